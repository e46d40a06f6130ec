// Stand-in for the game client's map description; not part of the bot.
package bot;

public class MapInfo {
	public int mapIndex;
}
