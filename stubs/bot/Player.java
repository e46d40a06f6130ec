// Stand-in for the game client's players (the own one and the others on the map); not part of the bot.
package bot;

public class Player {
	public static Player local;
	public static boolean partyMode;
	public static boolean autoSkill;
	public static boolean allowNoTarget;
	public static boolean allowRoulette;
	public static int healThreshold;
	public static boolean lowHpMode;
	public static boolean smartMode;
	public static boolean blockRanged;
	public static boolean blockMagic;
	public static boolean autoNext;
	public static boolean checkAllies;
	public static boolean autoLoot;
	public int id;
	public int templateId;
	public String name = "";
	public int relation;
	public int partyId = -1;
	public int allyId = -1;
	public int posX;
	public int posY;
	public int width = 24;
	public int height = 48;
	public int hp = 100;
	public int maxHp = 100;
	public int mp;
	public int state;
	public int potionCount;
	public int homeMap;
	public long startTime;
	public boolean autoPlay;
	public Job job = new Job();
	public Player guild;
	public Skill defaultSkill;
	public ObjectList skills = new ObjectList();
	public ObjectList buffs = new ObjectList();
	public Item[] items = new Item[32];
	public Monster targetMonster;
	public Player targetPlayer;
	public Drop targetDrop;
	public Candidate[] candidates;
	public Skill.Info lastCast;

	public static class Job {
		public int id;
	}

	public static Player current() {
		return local;
	}

	public static void moveTo(int x, int y) {
		local.posX = x;
		local.posY = y;
		Network.instance().request("moveTo", x, y);
	}

	public static Item findItem(int id) {
		for (int i = 0; i < local.items.length; i++) {
			if (local.items[i] != null && local.items[i].info.id == id) {
				return local.items[i];
			}
		}
		return null;
	}

	public static boolean hasBuff(int id) {
		for (int i = 0; i < local.buffs.size(); i++) {
			if (((Buff) local.buffs.elementAt(i)).info.id == id) {
				return true;
			}
		}
		return false;
	}

	public static int findSkillSlot(int id) {
		for (int i = 0; i < local.skills.size(); i++) {
			if (((Skill) local.skills.elementAt(i)).info.id == id) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isWalkable(int x, int y) {
		return x >= 0 && y >= 0 && x <= GameState.width && y <= GameState.height;
	}

	public static int partySize() {
		return GameWorld.playerEntries.size();
	}

	public void useSkill(Skill.Info def, int frame) {
		lastCast = def;
	}

	public int walkStep() {
		return GameState.currentMap;
	}

	public int halfWidth() {
		return width / 2;
	}

	public int halfHeight() {
		return height / 2;
	}

	public String toString() {
		return name;
	}
}
