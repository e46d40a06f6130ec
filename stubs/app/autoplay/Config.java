// Stand-in for the game client's settings; not part of the auto.
package app.autoplay;

public class Config {
	public static boolean enabled;
	public static int idleTicks;
	public static boolean hideBanner;
}
