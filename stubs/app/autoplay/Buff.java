// Stand-in for the game client's effects on a character; not part of the auto.
package app.autoplay;

public class Buff {
	public Info info = new Info();
	public int duration;
	public int startTime;

	public static class Info {
		public int id;
		public int kind;
	}
}
