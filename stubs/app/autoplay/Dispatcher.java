// Stand-in for the game client's queue of scheduled autos; not part of the auto.
package app.autoplay;

public class Dispatcher {
	private static final Dispatcher dispatcher = new Dispatcher();
	public final EntityList queue = new EntityList();

	public static Dispatcher getInstance() {
		return dispatcher;
	}

	public void clearQueue() {
		queue.removeAllElements();
	}
}
