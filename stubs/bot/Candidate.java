// Stand-in for the game client's target marker; not part of the bot.
package bot;

public class Candidate {
	public MapInfo map;
	public Monster monster;
	public Player player;
}
