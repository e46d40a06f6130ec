// Stand-in for the game client's frame drawing; records what is drawn; not part of the bot.
package bot;

public class Panel {
	public static void draw(int x, int y, int w, int h, Graphics g) {
		g.lines.addElement(new StringBuffer("frame ").append(x).append(' ').append(y)
				.append(' ').append(w).append(' ').append(h).toString());
	}
}
