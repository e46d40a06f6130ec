// Stand-in for the game client's fonts; records what is drawn; not part of the auto.
package app.autoplay;

public class Fonts {
	public static Fonts main = new Fonts(6);
	public static Fonts small = new Fonts(5);
	private final int charWidth;

	private Fonts(int charWidth) {
		this.charWidth = charWidth;
	}

	public int stringWidth(String text) {
		return text.length() * charWidth;
	}

	public void drawString(GameGraphics g, String text, int x, int y, int anchor) {
		g.lines.addElement(new StringBuffer("text ").append(text).append(" at ").append(x)
				.append(' ').append(y).toString());
	}
}
