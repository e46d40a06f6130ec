// Stand-in for the game client's texts; not part of the auto.
package app.autoplay;

public class Texts {
	public static String bannerText = "Auto";
}
