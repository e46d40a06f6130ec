/*
 * Reports whether a name is present in the one shared, static names list.
 */
package bot;

public final class Allies {
	public static ObjectList names = new ObjectList();

	public static boolean isAlly(String name) {
		return names.contains(name);
	}
}
