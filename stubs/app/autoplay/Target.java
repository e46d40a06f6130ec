// Stand-in for the game client's target marker; not part of the auto.
package app.autoplay;

public class Target {
	public Channel channel;
	public MapObject mapObject;
	public Character character;
}
