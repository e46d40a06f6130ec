// Stand-in for the game client's engine; not part of the auto.
package app.autoplay;

public class Engine {
	private static final Engine engine = new Engine();
	public int controlMode;

	public static Engine getInstance() {
		return engine;
	}
}
