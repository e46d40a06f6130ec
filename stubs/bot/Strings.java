// Stand-in for the game client's text overrides; not part of the bot.
package bot;

public class Strings {
	public static String overrideMessage;
}
