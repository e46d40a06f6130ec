// Stand-in for the game client's watch on dialogs and nearby players; not part of the auto.
package app.autoplay;

public class Checker {
	public static boolean alertEnabled;
	public static boolean blocking;
	public static boolean busy;
	public static boolean safe = true;
	public static boolean ok = true;
	public static int alerts;

	public static void alert() {
		alerts++;
		System.out.println("alert");
	}

	public static void clear() {
		busy = false;
	}

	public static void cancel() {
		busy = false;
	}

	public static boolean isBusy() {
		return busy;
	}

	public static boolean isSafe() {
		return safe;
	}

	public static boolean isOk() {
		return ok;
	}
}
