// Stand-in for the game client's class registry; not part of the bot.
package bot;

public class Static {
	public static ObjectList classes = new ObjectList();

	public static void regClass(int id) {
		classes.addElement(Integer.valueOf(id));
	}
}
