// Stand-in for the game client's monsters on the map; not part of the bot.
package bot;

public class Monster {
	public int monsterId;
	public int state;
	public int typeId;
	public int priority;
	public boolean aggro;
	public boolean alive = true;
	public int hp = 100;
	public int threat = 100;
	public int posX;
	public int posY;
	public int spawnX;
	public int spawnY;
	public boolean stunned;
	public boolean frozen;
	public boolean marked;
	private final Info info = new Info();

	public static class Info {
		public int threatUnit = 100;
	}

	public Info info() {
		return info;
	}

	public String toString() {
		return new StringBuffer("m").append(monsterId).append('/').append(typeId).toString();
	}
}
