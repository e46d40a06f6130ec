package app.autoplay;

public final class Constants {
	public static final int LOGIN_MODE = 46;
	public static final int LOGIN_SUB = 0;
	public static final String PLAYER_NAMES = "doithu1,doithu2";
}
