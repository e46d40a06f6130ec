// Stand-in for the game client's items lying on the ground; not part of the auto.
package app.autoplay;

public class Drop {
	public Item.Info info = new Item.Info();
	public int x;
	public int y;
	public int state;
	public int pickupCode;
	public boolean collected;
	public long collectedAt;
}
