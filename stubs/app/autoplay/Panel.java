// Stand-in for the game client's frame drawing; records what is drawn; not part of the auto.
package app.autoplay;

public class Panel {
	public static void drawFrame(int x, int y, int w, int h, GameGraphics g) {
		g.lines.addElement(new StringBuffer("frame ").append(x).append(' ').append(y)
				.append(' ').append(w).append(' ').append(h).toString());
	}
}
