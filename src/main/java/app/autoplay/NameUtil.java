/*
 * Reports whether a name is present in the one shared, static friends list.
 */
package app.autoplay;

public final class NameUtil {
	public static EntityList friends = new EntityList();

	public static boolean isMonster(String name) {
		return friends.contains(name);
	}
}
