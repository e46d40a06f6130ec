// Stand-in for the game client's pause helper; not part of the bot.
package bot;

public class Delay {
	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
