// Stand-in for the game client's current screen (map) and its zone; not part of the auto.
package app.autoplay;

public class Screen {
	public static short screenId;
	public static int zoneIndex;
	public static int floorY;
	public static int width = 2400;
	public static int height = 1200;
	public static int[] loaded = new int[0];
	public static int[] route = new int[0];
	public static int refreshes;

	private static int indexOf(int[] list, int id) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isLoaded(int id) {
		return indexOf(loaded, id) >= 0;
	}

	// the client travels to screen id
	public static boolean isSettled(int id) {
		screenId = (short) id;
		return true;
	}

	public static boolean isTransitional(int id) {
		return false;
	}

	public static void refresh() {
		refreshes++;
	}

	public static int groundY(int x, int y) {
		return y;
	}

	public static int findScreenIndex(int id) {
		return indexOf(route, id);
	}
}
