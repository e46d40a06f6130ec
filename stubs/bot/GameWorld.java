// Stand-in for the game client's world state (what is on the map); not part of the bot.
package bot;

public class GameWorld {
	private static final GameWorld world = new GameWorld();
	public static ObjectList playerEntries = new ObjectList();
	public static ObjectList monsters = new ObjectList();
	public static ObjectList players = new ObjectList();
	public static ObjectList drops = new ObjectList();
	public static Skill.Info[] skillTable = new Skill.Info[128];
	public static MapInfo[] maps = new MapInfo[0];
	public static Timer timer = new Timer();
	public int[] zoneLoad = new int[1];
	public int syncs;

	public static class Timer {
		public int start;
		public int limit;
	}

	public static GameWorld instance() {
		return world;
	}

	public void sync() {
		syncs++;
	}

	public static void showMessage(String text) {
		System.out.println(text);
	}

	public static Player findPlayer(int templateId) {
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			if (p.templateId == templateId) {
				return p;
			}
		}
		return null;
	}

	public static void openWindow(int id, int tab, int item) {
		Network.instance().request("openWindow", id, tab, item);
	}

	public static void selectPlayer(int slot) {
		Network.instance().request("selectPlayer", slot);
	}

	public static void setState(int menu, int item, int arg) {
		Network.instance().request("setState", menu, item, arg);
	}

	public static Timer getTimer() {
		return timer;
	}
}
