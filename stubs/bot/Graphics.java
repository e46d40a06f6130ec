// Stand-in for the game client's graphics: keeps what is drawn as text lines, renders nothing; not part of the bot.
package bot;

public class Graphics {
	public final ObjectList lines = new ObjectList();
}
