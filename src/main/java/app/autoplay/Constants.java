/*
 * Holds the arena screen and zone numbers and a comma-separated list of names.
 */
package app.autoplay;

public final class Constants {
	public static final int ARENA_SCREEN = 46;
	public static final int ARENA_ZONE = 0;
	public static final String PLAYER_NAMES = "doithu1,doithu2";
}
