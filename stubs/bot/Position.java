// Stand-in for the game client's point; not part of the bot.
package bot;

public class Position {
	public int x;
	public int y;

	public Position() {
	}

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
