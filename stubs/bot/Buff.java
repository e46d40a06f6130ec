// Stand-in for the game client's effects on a player; not part of the bot.
package bot;

public class Buff {
	public Info info = new Info();
	public int duration;
	public int startSec;

	public static class Info {
		public int id;
		public int kind;
		public int code;
	}
}
