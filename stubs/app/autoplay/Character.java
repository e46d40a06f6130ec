// Stand-in for the game client's characters (the own one and the others on the screen); not part of the auto.
package app.autoplay;

public class Character {
	public static Character self;
	public static boolean autoRevive;
	public static boolean canCast;
	public static boolean autoSummon;
	public static boolean allowSkill31;
	public static int hpThresholdPercent;
	public static boolean hpThresholdEnabled;
	public static boolean randomZone;
	public static boolean avoidNearby;
	public static boolean avoidBoss;
	public static boolean avoidPlayers;
	public static boolean autoZone;
	public static boolean lootEnabledOther;
	public int id;
	public int templateId;
	public String name = "";
	public int type;
	public int partyId = -1;
	public int allyId = -1;
	public int x;
	public int y;
	public int width = 24;
	public int height = 48;
	public int hp = 100;
	public int maxHp = 100;
	public int energy;
	public int state;
	public int zoneId;
	public long baseTime;
	public boolean canRest;
	public int reviveCount;
	public Job job = new Job();
	public Character pet;
	public Skill currentSkill;
	public EntityList skills = new EntityList();
	public EntityList buffs = new EntityList();
	public Item[] items = new Item[32];
	public MapObject moveTarget;
	public Character lockedTarget;
	public Drop pendingDrop;
	public Target[] targets;
	public Skill.Info lastCast;

	public static class Job {
		public int id;
	}

	public static Character get() {
		return self;
	}

	public static void move(int x, int y) {
		self.x = x;
		self.y = y;
		Connection.get().request("move", x, y);
	}

	public static Item findItem(int id) {
		for (int i = 0; i < self.items.length; i++) {
			if (self.items[i] != null && self.items[i].info.id == id) {
				return self.items[i];
			}
		}
		return null;
	}

	public static boolean hasBuff(int id) {
		for (int i = 0; i < self.buffs.size(); i++) {
			if (((Buff) self.buffs.elementAt(i)).info.id == id) {
				return true;
			}
		}
		return false;
	}

	public static int findSkill(int id) {
		for (int i = 0; i < self.skills.size(); i++) {
			if (((Skill) self.skills.elementAt(i)).info.id == id) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isWalkable(int x, int y) {
		return x >= 0 && y >= 0 && x <= Screen.width && y <= Screen.height;
	}

	public static int partySize() {
		return World.party.size();
	}

	public void useSkill(Skill.Info def, int frame) {
		lastCast = def;
	}

	public int halfWidth() {
		return width / 2;
	}

	public int halfHeight() {
		return height / 2;
	}

	public int getMapIndex() {
		return Screen.zoneIndex;
	}

	public String toString() {
		return name;
	}
}
