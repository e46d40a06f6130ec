// Stand-in for the game client's bot controller and its board; not part of the bot.
package bot;

public class Controller {
	public static Session session = new Session();
	public static View board = new View();
	public static int halts;

	public static class Session {
		public boolean stopRequested;
		public long stopTime;
	}

	public static class View {
		public int resets;

		public void reset() {
			resets++;
		}
	}

	public static void halt() {
		halts++;
	}
}
