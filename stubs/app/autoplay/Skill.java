// Stand-in for the game client's learnt skills; not part of the auto.
package app.autoplay;

public class Skill {
	public Info info = new Info();
	public long lastUsed;
	public long cooldown;
	public boolean pending;
	public int rangeX;
	public int rangeY;
	public int maxTargets = 1;

	public static class Info {
		public int id;
		public int kind;
		public int effectId;
	}

	// no use pending, or the cooldown of its last use has run out
	public boolean isReady() {
		return !pending || System.currentTimeMillis() - lastUsed >= cooldown;
	}
}
