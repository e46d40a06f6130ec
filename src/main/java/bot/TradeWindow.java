/*
 * All instances share one static selected item, and refreshSlot sends a use request for that
 * item's slot.
 */
package bot;

public abstract class TradeWindow extends BaseBot {
	public static Item selectedItem;
	public static int mode;

	public static void refreshSlot() {
		Network.instance().useItem(selectedItem.slot);
	}
}
