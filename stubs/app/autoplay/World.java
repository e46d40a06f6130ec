// Stand-in for the game client's world state (what is on the screen); not part of the auto.
package app.autoplay;

public class World {
	private static final World world = new World();
	public static EntityList party = new EntityList();
	public static EntityList mapObjects = new EntityList();
	public static EntityList characters = new EntityList();
	public static EntityList drops = new EntityList();
	public static Skill.Info[] skillDefs = new Skill.Info[128];
	public static Channel[] channels = new Channel[0];
	public static Timer timer = new Timer();
	public int[] zoneCounts = new int[1];
	public boolean dialogOpen;

	public static class Timer {
		public int start;
		public int limit;
	}

	public static World get() {
		return world;
	}

	public void closeDialog() {
		dialogOpen = false;
	}

	public static void notify(String text) {
		System.out.println(text);
	}

	public static Character findCharacter(int templateId) {
		for (int i = 0; i < characters.size(); i++) {
			Character c = (Character) characters.elementAt(i);
			if (c.templateId == templateId) {
				return c;
			}
		}
		return null;
	}

	public static void openWindow(int id, int tab, int item) {
		Connection.get().request("openWindow", id, tab, item);
	}

	public static void resetSlot(int slot) {
		Connection.get().request("resetSlot", slot);
	}

	public static void sendCommand(int menu, int item, int arg) {
		Connection.get().request("sendCommand", menu, item, arg);
	}

	public static Timer getTimer() {
		return timer;
	}
}
