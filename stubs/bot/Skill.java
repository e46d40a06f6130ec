// Stand-in for the game client's learnt skills; not part of the bot.
package bot;

public class Skill {
	public Info info = new Info();
	public long lastUse;
	public long cooldownMs;
	public boolean pending;
	public int rangeX;
	public int rangeY;
	public int maxTargets = 1;

	public static class Info {
		public int id;
		public int kind;
		public int code;
	}

	// still waiting on the cooldown of its last use
	public boolean isReady() {
		return pending && System.currentTimeMillis() - lastUse < cooldownMs;
	}
}
