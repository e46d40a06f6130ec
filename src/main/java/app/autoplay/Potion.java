/*
 * All instances share one static item, and applyItem sends a use request for that item's current
 * slot.
 */
package app.autoplay;

public abstract class Potion extends AutoPlayer {
	public static Item item;
	public static int mode;

	public static void applyItem() {
		Connection.get().useItem(item.slot);
	}
}
