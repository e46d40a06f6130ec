/*
 * Process-wide static state for the bot: the running window in currentWindow, toggles, channel and
 * path lists, and the wanted-item and ignored-name filters. Output goes through one PrintStream on
 * standard output. stopAll logs the current window and clears it, which callers read as the end of
 * a run.
 */
package bot;

import java.io.PrintStream;

public final class Util {
	public static BaseBot currentWindow;
	public static int pathIndex = -1;
	public static int channelIndex;
	public static long lastReset;
	public static boolean windowOpen;
	public static int lastIndex;
	public static boolean useList;
	public static int[] channelIds = new int[0];
	public static boolean useMpSkill;
	public static String targetName;
	public static boolean skipUse;
	public static boolean autoPotion;
	public static boolean stopAttack;
	public static int rangeLimit = -1;
	public static boolean pathMode;
	public static ObjectList pathX = new ObjectList();
	public static ObjectList pathY = new ObjectList();
	public static int maxDistance = -1;
	public static int centerX;
	public static int centerY;
	public static ObjectList wantedItems = new ObjectList();
	public static ObjectList ignoredNames = new ObjectList();
	public static final PrintStream logger = new PrintStream(System.out);

	public static boolean isWanted(Item.Info info) {
		return wantedItems.contains(Integer.valueOf(info.id));
	}

	public static boolean isIgnored(String name) {
		return ignoredNames.contains(name);
	}

	/**
	 * Cuts s at every occurrence of sep and keeps empty fields. For example, "doithu1,doithu2"
	 * with "," gives two names, and "a," gives a and an empty string.
	 */
	public static String[] split(String s, String sep) {
		ObjectList parts = new ObjectList();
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
		logger.println(msg);
	}

	/**
	 * A null currentWindow is logged as "null" by String.valueOf. Nulling the field afterwards is
	 * what ends a loop that runs while it is set.
	 */
	public static void stopAll() {
		log(new StringBuffer(String.valueOf(currentWindow)).append(" xong").toString());
		currentWindow = null;
	}
}
