// Stand-in for the game client's settings; not part of the bot.
package bot;

public class Config {
	public static int idleTimer;
	public static boolean overlayHidden;
}
