/*
 * Process-wide static state for the auto-player: the running task in currentUi, toggles, scan and
 * position lists, and the wanted-item and excluded-name filters. Output goes through one
 * PrintStream on standard output. A task finishes through complete, which logs it and clears
 * currentUi, and callers treat a null currentUi as the end of a run.
 */
package app.autoplay;

import java.io.PrintStream;

public final class Utils {
	public static AutoPlayer currentUi;
	public static int posIndex = -1;
	public static int cursor;
	public static long startTime;
	public static boolean pickupEnabled;
	public static int lastByte;
	public static boolean useIndexList;
	public static int[] indexList = new int[0];
	public static boolean useRevive;
	public static String targetName;
	public static boolean silentCast;
	public static boolean autoAttack;
	public static boolean paused;
	public static int searchRange = -1;
	public static boolean usePosList;
	public static EntityList xs = new EntityList();
	public static EntityList ys = new EntityList();
	public static int maxDistance = -1;
	public static int originX;
	public static int originY;
	public static EntityList wantedItems = new EntityList();
	public static EntityList excludedNames = new EntityList();
	public static final Monitor monitor = new Monitor();

	/**
	 * A PrintStream over standard output whose check only flushes buffered text.
	 */
	public static final class Monitor extends PrintStream {
		Monitor() {
			super(System.out);
		}

		public void check() {
			flush();
		}
	}

	public static boolean isWanted(Item.Info info) {
		return wantedItems.contains(Integer.valueOf(info.id));
	}

	public static boolean isExcluded(String name) {
		return excludedNames.contains(name);
	}

	/**
	 * Cuts s at every occurrence of sep and keeps empty fields. For example, "a,,b" with "," gives
	 * a, an empty string and b. A string without sep comes back as one element, and a trailing sep
	 * adds a final empty string.
	 */
	public static String[] split(String s, String sep) {
		EntityList parts = new EntityList();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) >= 0) {
			parts.addElement(s.substring(start, end));
			start = end + sep.length();
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static void log(String msg) {
		monitor.println(msg);
	}

	/**
	 * String.valueOf prints a null currentUi as "null". Clearing currentUi after the log line is
	 * what stops a loop that runs while it is non-null.
	 */
	public static void complete() {
		log(new StringBuffer(String.valueOf(currentUi)).append(" xong").toString());
		currentUi = null;
	}
}
