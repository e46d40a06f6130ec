// Stand-in for the game client's pause helper; not part of the auto.
package app.autoplay;

public class Delay {
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
