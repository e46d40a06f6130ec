// Stand-in for the game client's auto controller and its panel; not part of the auto.
package app.autoplay;

public class Controller {
	public static Status status = new Status();
	public static View panel = new View();
	public static int clears;

	public static class Status {
		public boolean pending;
		public long since;
	}

	public static class View {
		public int refreshes;

		public void refresh() {
			refreshes++;
		}
	}

	public static void clearAll() {
		clears++;
	}
}
