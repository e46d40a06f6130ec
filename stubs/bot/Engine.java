// Stand-in for the game client's engine; not part of the bot.
package bot;

public class Engine {
	private static final Engine engine = new Engine();
	public int mode;

	public static Engine getInstance() {
		return engine;
	}
}
