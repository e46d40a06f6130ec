// Stand-in for the game client's items (in the bag and on the ground); not part of the auto.
package app.autoplay;

public class Item {
	public Info info = new Info();
	public int slot;

	public static class Info {
		public int id;
		public int kind;
		public boolean pickable;
	}
}
