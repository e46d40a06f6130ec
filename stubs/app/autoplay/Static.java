// Stand-in for the game client's class registry; not part of the auto.
package app.autoplay;

public class Static {
	public static EntityList classes = new EntityList();

	public static void regClass(int id) {
		classes.addElement(Integer.valueOf(id));
	}
}
