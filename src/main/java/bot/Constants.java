/*
 * Holds a target state number, a sub value and a comma-separated list of names.
 */
package bot;

public final class Constants {
	public static final int TARGET_STATE = 46;
	public static final int TARGET_SUB = 0;
	public static final String TARGET_NAMES = "doithu1,doithu2";
}
