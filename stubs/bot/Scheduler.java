// Stand-in for the game client's scheduler of bots; not part of the bot.
package bot;

public class Scheduler {
	private static final Scheduler scheduler = new Scheduler();
	public int reschedules;

	public static Scheduler get() {
		return scheduler;
	}

	public void reschedule() {
		reschedules++;
	}
}
