// Stand-in for the game client's screen and pointer input; not part of the bot.
package bot;

public class Board {
	public static int screenWidth = 480;
	public static int screenHeight = 320;
	public static int centerX = 240;
	public static boolean pointerDown;
	public static boolean pointerLocked;
	public static int pressX;
	public static int pressY;
	public static int pointerX;
	public static int pointerY;
	public static Position[] recentTouches;
	public static boolean[] keyHeld = new boolean[10];
	public static boolean[] keyPressed = new boolean[10];

	public static boolean isPointerIn(int x, int y, int w, int h) {
		return MathUtil.inRect(x, y, w, h, pointerX, pointerY);
	}

	public static void drawIcon(int x, int y, Graphics g) {
		g.lines.addElement(new StringBuffer("icon ").append(x).append(' ').append(y).toString());
	}
}
