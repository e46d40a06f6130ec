// Stand-in for the game client's fonts; records what is drawn; not part of the bot.
package bot;

public class Fonts {
	public static Fonts title = new Fonts(6);
	public static Fonts body = new Fonts(5);
	private final int charWidth;

	private Fonts(int charWidth) {
		this.charWidth = charWidth;
	}

	public int stringWidth(String text) {
		return text.length() * charWidth;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.lines.addElement(new StringBuffer("text ").append(text).append(" at ").append(x)
				.append(' ').append(y).toString());
	}
}
