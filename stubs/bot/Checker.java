// Stand-in for the game client's watch on dialogs and nearby players; not part of the bot.
package bot;

public class Checker {
	public static boolean watchNearby;
	public static boolean blocking;
	public static boolean busy;
	public static boolean safe = true;
	public static boolean ready = true;
	public static int alerts;

	public static void alertNearby() {
		alerts++;
		System.out.println("alert");
	}

	public static void resetChecker() {
		busy = false;
	}

	public static void closeDialog() {
		busy = false;
	}

	public static boolean isBusyCheck() {
		return busy;
	}

	public static boolean isSafe() {
		return safe;
	}

	public static boolean isReady() {
		return ready;
	}
}
