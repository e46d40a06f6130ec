// Stand-in for the game client's screen and pointer input; not part of the auto.
package app.autoplay;

public class Board {
	public static int width = 480;
	public static int height = 320;
	public static int centerX = 240;
	public static boolean pointerPressed;
	public static boolean inputLocked;
	public static int pressX;
	public static int pressY;
	public static int pointerX;
	public static int pointerY;
	public static Point[] positions;
	public static boolean[] keyHeld = new boolean[10];
	public static boolean[] keyPressed = new boolean[10];

	public static boolean pointerInRect(int x, int y, int w, int h) {
		return MathUtil.inRect(x, y, w, h, pointerX, pointerY);
	}

	public static void drawMarker(int x, int y, GameGraphics g) {
		g.lines.addElement(new StringBuffer("marker ").append(x).append(' ').append(y).toString());
	}
}
