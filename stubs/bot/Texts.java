// Stand-in for the game client's texts; not part of the bot.
package bot;

public class Texts {
	public static String warning = "Auto";
}
