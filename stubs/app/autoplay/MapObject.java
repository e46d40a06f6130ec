// Stand-in for the game client's monsters and other objects on the screen; not part of the auto.
package app.autoplay;

public class MapObject {
	public int id;
	public int kind;
	public int code;
	public int priority;
	public boolean isBoss;
	public boolean alive = true;
	public int hp = 100;
	public int maxHp = 100;
	public int x;
	public int y;
	public int moveX;
	public int moveY;
	public boolean debuffed;
	public boolean slowable;
	public boolean bindable;
	private final Template template = new Template();

	public static class Template {
		public int maxHp = 100;
	}

	public Template template() {
		return template;
	}

	public String toString() {
		return new StringBuffer("m").append(id).append('/').append(code).toString();
	}
}
