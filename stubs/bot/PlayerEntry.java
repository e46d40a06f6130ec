// Stand-in for the game client's party list entries; not part of the bot.
package bot;

public class PlayerEntry {
	public int playerId;
	public Player player;
}
