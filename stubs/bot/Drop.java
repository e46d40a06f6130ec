// Stand-in for the game client's items lying on the ground; not part of the bot.
package bot;

public class Drop {
	public Item.Info info = new Item.Info();
	public int dropId;
	public int x;
	public int y;
	public int pickState;
	public boolean picked;
	public long pickedTime;
}
