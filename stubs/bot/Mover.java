// Stand-in for the game client's path drawing between targets; not part of the bot.
package bot;

public class Mover {
	public static ObjectList points;
	public static Position start;
	public static int step;

	public static void moveAlong(ObjectList points, Position start, int step) {
		Mover.points = points;
		Mover.start = start;
		Mover.step = step;
	}
}
