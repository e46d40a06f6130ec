// Stand-in for the game client's bot settings; not part of the bot.
package bot;

public class Settings {
	public static boolean enabled;
}
