// Stand-in for the game client's text overrides; not part of the auto.
package app.autoplay;

public class Strings {
	public static String bannerOverride;
}
