// Stand-in for the game client's integer maths; not part of the bot.
package bot;

public class MathUtil {
	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	public static int sqrt(int value) {
		return (int) Math.sqrt(value);
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		return sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public static boolean inRect(int x, int y, int w, int h, int px, int py) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	// whole degrees 1..360, y growing downwards: straight right is 360
	public static int angle(int dx, int dy) {
		int degrees = ((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))) + 360) % 360;
		return degrees == 0 ? 360 : degrees;
	}
}
