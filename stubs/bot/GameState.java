// Stand-in for the game client's current state (map screen) and map; not part of the bot.
package bot;

public class GameState {
	public static int currentState;
	public static int currentMap;
	public static int homeY;
	public static int width = 2400;
	public static int height = 1200;
	public static int[] special = new int[0];
	public static int[] slots = new int[0];
	public static int resets;

	private static int indexOf(int[] list, int id) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isSpecialState(int state) {
		return indexOf(special, state) >= 0;
	}

	// the client travels to state id
	public static boolean canChange(int state) {
		currentState = state;
		return true;
	}

	public static boolean isWaiting(int state) {
		return false;
	}

	public static void reset() {
		resets++;
	}

	public static int groundY(int x, int y) {
		return y;
	}

	public static int findSlot(int state) {
		return indexOf(slots, state);
	}
}
