// Stand-in for the game client's channel; not part of the auto.
package app.autoplay;

public class Channel {
	public int index;
}
