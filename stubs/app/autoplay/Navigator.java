// Stand-in for the game client's path drawing between targets; not part of the auto.
package app.autoplay;

public class Navigator {
	public static EntityList points;
	public static Point start;
	public static int mapIndex;

	public static void moveAlong(EntityList points, Point start, int mapIndex) {
		Navigator.points = points;
		Navigator.start = start;
		Navigator.mapIndex = mapIndex;
	}
}
