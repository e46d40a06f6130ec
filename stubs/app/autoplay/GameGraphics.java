// Stand-in for the game client's graphics: keeps what is drawn as text lines, renders nothing; not part of the auto.
package app.autoplay;

public class GameGraphics {
	public final EntityList lines = new EntityList();
}
