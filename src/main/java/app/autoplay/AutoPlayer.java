/*
 * Provides the shared machinery for automated game agents: zone switching, target and victim
 * selection, skill casting, drop pickup, party revival and reaction to danger nearby. Static lists
 * hold the flagged monsters, the tracked players and each attack's victims, and all agents share
 * them. The static initializer fills them through cinitclone(), and clears() nulls them, so the
 * list methods throw NullPointerException until cinitclone() runs again. Per agent, reset() seeds
 * fields from Character.get() before runCombatLogic() is driven from a subclass's run(). Each tick
 * it picks a locked player or a monster target, then a ready skill, then sends useSkill plus
 * sendAttack with selectedItems and selectedPlayers. Packet data arrives through setOpcode() and
 * setInput() before handleOpcode().
 */
package app.autoplay;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Subclasses change behavior here only through instanceof checks: Mage, Archer, Healer, Warrior
 * and Potion each take a different branch in zone cycling, threat checks, skill choice, pickup and
 * packet handling.
 */
public abstract class AutoPlayer {
	/**
	 * Starts at -1 after reset(). saveAction and useRestoreItem test it against fixed code ranges.
	 * In disabled mode chooseTarget replaces it with Screen.findScreenIndex(...) and skips its
	 * top-left ordering for codes 157–159.
	 */
	public int actionCode;
	/**
	 * Zone the agent is heading for. performAction moves or attacks only once Screen.zoneIndex
	 * equals it, and cycleZone and nextZone update it.
	 */
	public int targetIndex;
	/**
	 * When true, buildFlags returns -1, so every priority is allowed. chooseTarget also switches
	 * to its top-left ordering and rewrites actionCode instead of changing zone.
	 */
	public boolean disabled;
	/**
	 * Own position saved by attackTarget just before a new move target is set. The previous pair
	 * shifts into prevX/prevY.
	 */
	public int lastX;
	public int lastY;
	/**
	 * Position runCombatLogic walks back to when danger was seen and no new target was found. It
	 * is used only when both values are positive.
	 */
	private int prevX;
	private int prevY;
	public int zoneId;
	public long baseTime;
	public long lastUpdate;
	/**
	 * Cleared by reset(); nothing here reads it.
	 */
	public AutoPlayer nextAgent;
	public static boolean hasTarget;
	/**
	 * Skill runCombatLogic tries first. Its maxTargets also caps the group count in chooseTarget,
	 * so it must be set before chooseTarget's normal mode runs.
	 */
	public static Skill activeSkill;
	public static boolean busy;
	/**
	 * Monsters flagged by addTarget. hasThreatAround prunes dead, zero-priority and kind-0 entries
	 * from it as it scans.
	 */
	public static EntityList targetList;
	/**
	 * Other players tracked by trackPlayer: type 3, or linked to our id by partyId.
	 * isNearEnemyPlayer reads it.
	 */
	private static EntityList playerList;
	public static int counter;
	/**
	 * Together with cooldownStart, gives waitForRevive a 200 ms window in which it keeps returning
	 * early while a healer is expected.
	 */
	private static boolean cooldownActive;
	private static long cooldownStart;
	/**
	 * Victims of the current attack. They are rebuilt before each sendAttack, and broadcastTargets
	 * reads them, items first and players second.
	 */
	public static EntityList selectedItems;
	public static EntityList selectedPlayers;
	/**
	 * Time of the last completed skill attempt. A move target older than 5000 ms is chosen again,
	 * and chooseTarget's fallback needs more than 1 ms since it.
	 */
	protected long lastAttempt = 0;
	/**
	 * Throttles followPlayer to once per 1500 ms.
	 */
	protected long lastMove = 0;
	/**
	 * Throttles the item-257 check in runCombatLogic to once per 5000 ms, whether or not the item
	 * was found.
	 */
	protected long lastItemUse = 0;
	/**
	 * Records that setMode(3) was sent, so setMode(0) is sent only once after the locked target is
	 * lost.
	 */
	protected boolean modeSet = false;
	private static EntityList nearbyDrops;
	/**
	 * Coordinated party mode. It gates the leader/follower checks, the leader-based target radius
	 * and the targetName restriction.
	 */
	public boolean active;
	/**
	 * Time of the last zone request. switchZone and cycleZone return early when less than 1 ms has
	 * passed.
	 */
	public static long lastActionTime;
	private byte opcode;
	private ByteArrayInputStream inputBuffer;
	private DataInputStream inputStream;
	/**
	 * Last action code from 134–137, kept by saveAction. It is 134 after cinitclone() and 0 after
	 * clears().
	 */
	public static int defaultAction;

	/**
	 * Only codes 134 through 137 overwrite defaultAction. Any other code leaves the saved value as
	 * it is.
	 */
	public final void saveAction() {
		if (actionCode == 134
				|| actionCode == 135
				|| actionCode == 136
				|| actionCode == 137) {
			defaultAction = actionCode;
		}
	}

	/**
	 * Acts only on a loaded screen or on one of the listed screen ids. Then, only for action codes
	 * 134–138 or 162–165, it closes the dialog, waits 200 ms and uses item 257 if energy is still
	 * above zero.
	 */
	public final void useRestoreItem() {
		boolean isOnEntryScreen = false;
		short currentScreen = Screen.screenId;
		if (Screen.isLoaded(currentScreen)
				|| (currentScreen == 10
						|| currentScreen == 17
						|| currentScreen == 22
						|| currentScreen == 32
						|| currentScreen == 38
						|| currentScreen == 43
						|| currentScreen == 48)) {
			isOnEntryScreen = true;
		}
		if (!isOnEntryScreen) {
			return;
		}
		if ((actionCode >= 134 && actionCode <= 138)
				|| (actionCode >= 162 && actionCode <= 165)) {
			World.get().closeDialog();
			Delay.sleep(200L);
			if (Character.get().energy <= 0) {
				return;
			}
			Item restoreItem;
			// The id is checked again on the returned item, so a lookup that comes back with some
			// other item is not used.
			if ((restoreItem = Character.findItem(257)) != null
					&& restoreItem.info.id == 257) {
				System.out.println("Dùng hoàn lương chỉ thảo");
				Connection.get().useItem(restoreItem.slot);
				Delay.sleep(100L);
			}
			return;
		}
	}

	/**
	 * Bosses are always eligible. Other objects qualify only when kind is not 0, priority is not 3
	 * and maxHp differs from the template's. Any object with a priority already set keeps it and
	 * is listed. The contains check keeps the list free of duplicates.
	 */
	public static void addTarget(MapObject target) {
		if (target.isBoss || target.kind != 0 && target.priority != 3
				&& target.maxHp != target.template().maxHp) {
			// plain monsters get a priority from how far their hp exceeds the template's
			if (!target.isBoss && target.priority == 0) {
				// Example: template maxHp 500. 5000 gives priority 1, 50000 (or code 89) gives
				// priority 2, and 1500 returns here without listing the monster.
				if (target.maxHp == 10 * target.template().maxHp) {
					target.priority = 1;
				} else {
					if (target.maxHp != 100 * target.template().maxHp
							&& target.code != 89) {
						return;
					}
					target.priority = 2;
				}
			}
			if (!targetList.contains(target)) {
				targetList.addElement(target);
			}
		}
	}

	public static void removeTarget(MapObject target) {
		targetList.removeElement(target);
	}

	public static void clearTargets() {
		targetList.removeAllElements();
	}

	/**
	 * Keeps playerList equal to the other characters of type 3 or whose partyId is our id. A
	 * listed character that no longer qualifies is removed, and our own character is never listed.
	 */
	public static void trackPlayer(Character other) {
		if (other != Character.get()) {
			if (playerList.contains(other)) {
				if (other.type != 3 && other.partyId != Character.get().id) {
					playerList.removeElement(other);
					return;
				}
			} else if (other.type == 3 || other.partyId == Character.get().id) {
				playerList.addElement(other);
				// The alert fires only when a character is first added and stands within 300 px on
				// both axes.
				if (Checker.alertEnabled
						&& MathUtil.abs(Character.get().x - other.x) <= 300
						&& MathUtil.abs(Character.get().y - other.y) <= 300) {
					Checker.alert();
				}
			}
		}
	}

	public static void clearPlayers() {
		playerList.removeAllElements();
	}

	/**
	 * Copies the zone, time and skill state from the current character. posIndex -1 makes the next
	 * runCombatLogic start with a position scan. The onReset hook runs last, so overrides see the
	 * fields already set.
	 */
	public void reset() {
		actionCode = -1;
		targetIndex = -1;
		disabled = false;
		nextAgent = null;
		zoneId = Character.get().zoneId;
		baseTime = Character.get().baseTime;
		lastUpdate = System.currentTimeMillis();
		active = false;
		Utils.posIndex = -1;
		Utils.cursor = 0;
		hasTarget = Character.get().canRest;
		activeSkill = Character.get().currentSkill;
		onReset();
	}

	/**
	 * An override that does not call super leaves busy and Utils.startTime unchanged.
	 */
	protected void onReset() {
		busy = false;
		Utils.startTime = System.currentTimeMillis();
	}

	public final void setOpcode(byte opcode) {
		this.opcode = opcode;
	}

	/**
	 * Each call starts a fresh stream at the start of data, and handleOpcode then reads from it.
	 */
	public final void setInput(byte[] data) {
		inputBuffer = new ByteArrayInputStream(data);
		inputStream = new DataInputStream(inputBuffer);
	}

	/**
	 * The reads must follow the packet layout exactly, because each one advances the stream. An
	 * IOException, such as running out of bytes, is printed and the rest of the packet is ignored.
	 */
	protected final void handleOpcode() {
		try {
			switch (opcode) {
			case 15: {
				if (!Utils.pickupEnabled)
					break;
				// Skips 14 bytes (byte, two ints, two shorts, a byte) so that the next unsigned
				// byte is the only value kept. The trailing short is consumed too.
				inputStream.readByte();
				inputStream.readInt();
				inputStream.readInt();
				inputStream.readShort();
				inputStream.readShort();
				inputStream.readUnsignedByte();
				Utils.lastByte = inputStream.readUnsignedByte();
				inputStream.readShort();
				break;
			}
			case 16: {
				if (!(Utils.currentUi instanceof Potion))
					break;
				// The first byte indexes the character's items. When that slot holds an item, the
				// next byte becomes its slot before Potion.applyItem() runs.
				int index = inputStream.readUnsignedByte();
				Item item;
				if ((item = Character.get().items[index]) != null) {
					Potion.item = item;
					item.slot = inputStream.readUnsignedByte();
					Potion.applyItem();
				}
				break;
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static {
		Static.regClass(68);
		cinitclone();
	}

	/**
	 * Allocates every shared list anew and restores the defaults. It can be called after clears()
	 * to make the static methods usable again.
	 */
	public static void cinitclone() {
		targetList = new EntityList();
		playerList = new EntityList();
		cooldownStart = -1L;
		cooldownActive = false;
		selectedItems = new EntityList();
		selectedPlayers = new EntityList();
		nearbyDrops = new EntityList();
		lastActionTime = 0L;
		defaultAction = 134;
	}

	/**
	 * Counts as down on zero hp or on states 14 or 5. It is used for our own character and for
	 * others.
	 */
	protected static boolean isDown(Character target) {
		return target.hp <= 0 || target.state == 14 || target.state == 5;
	}

	protected static boolean isSelfDown() {
		return isDown(Character.get());
	}

	/**
	 * It continues when the requested screen is in 139–148 or when the current screen is outside
	 * that range. So only a current screen in 139–148 with another screen requested leads to
	 * approachPlayer.
	 */
	protected final void performAction(int screen, int zone, int targetX,
			int targetY) {
		if ((screen >= 139 && screen <= 148)
				|| Screen.screenId < 139
				|| Screen.screenId > 148) {

			if (Screen.screenId != screen) {
				// A screen that has not settled ends this call, after a 1 ms pause if it is
				// transitional, so the caller must retry. A settled screen waits 100 ms in both
				// zone cases and continues.
				if (!Screen.isSettled(screen)) {
					if (Screen.isTransitional(screen)) {
						try {
							Thread.sleep(1L);
						} catch (InterruptedException e) {
						}
					}
					return;
				} else {
					if (zone >= -1 && Screen.zoneIndex != zone) {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
						}
					} else {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
						}
					}
				}
			}

			if (!isSelfDown()) {
				// Zone -1 starts from the first entry of the index list (cursor reset) or cycles
				// from -1, which wraps to the last index. Zero or above switches directly, and
				// values below -1, such as the -2 from reviveOrRest, change nothing.
				if (zone == -1) {
					if (Utils.useIndexList) {
						Utils.cursor = 0;
						switchZone(targetIndex = Utils.indexList[0]);
					} else {
						cycleZone(zone);
					}
				} else if (zone >= 0) {
					switchZone(zone);
				}

				// Acts only in the target zone, with positive target coordinates, when we are not
				// already on them. Mage and Archer just walk there; the others look for a target
				// at that point.
				if (Screen.zoneIndex == targetIndex && targetX > 0
						&& targetY > 0
						&& (Character.get().x != targetX
						|| Character.get().y != targetY)) {
					if (this instanceof Mage || this instanceof Archer) {
						Character.move(targetX, targetY);
					} else {
						MapObject target = findTarget(targetX, targetY);
						attackTarget(target);
					}
				}
			}
		} else {
			approachPlayer();
		}
	}

	/**
	 * With buff 37 or 35 it drops to Screen.floorY at the current x. Otherwise it steps 400 px
	 * aside from a kind-13 character within 400 px on both axes (x 1000 goes to 600, x 300 goes to
	 * 700) and stops. It then waits at most about 5 ms.
	 */
	protected static void approachPlayer() {
		if (!isSelfDown()) {
			Character self = Character.get();
			if (Character.hasBuff(37) || Character.hasBuff(35)) {
				Character.move(self.x, Screen.floorY);
			} else {
				Character nearby;
				if ((nearby = World.findCharacter(13)) != null
						&& Math.abs(nearby.x - self.x) <= 400
						&& Math.abs(nearby.y - self.y) <= 400) {
					Character.move(
							nearby.x > 400 ? (nearby.x - 400)
									: (nearby.x + 400),
							nearby.y);
				}
				Connection.get().stop();
			}
			long start = System.currentTimeMillis();
			while (self.hp > 0 && System.currentTimeMillis() - start < 5L) {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * If another living party member has job 6, the first call only notifies and starts a 200 ms
	 * window, and calls inside that window return at once. The first call after it expires skips
	 * the healer check and goes on to revive or rest.
	 */
	protected static void waitForRevive(boolean waitForHealer) {
		Character self = Character.get();
		if (waitForHealer) {
			if (cooldownActive) {
				if (System.currentTimeMillis() - cooldownStart < 200L)
					return;
				cooldownActive = false;
			} else if (Character.autoRevive && World.party.size() > 0) {
				for (int i = 0; i < World.party.size(); i++) {
					PartyMember member;
					if ((member = (PartyMember) World.party.elementAt(i)).id == self.id)
						continue;
					if (member.character != null && member.character.hp > 0
							&& member.character.job.id == 6) {
						World.notify("Chờ hồi sinh!");
						cooldownStart = System.currentTimeMillis();
						cooldownActive = true;
						return;
					}
				}
			}
		}
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
		}
		// Targets and busy are reset before the request. Checker.blocking stays true only while
		// reviveParty, or rest plus the screen refresh, runs.
		targetList.removeAllElements();
		busy = false;
		Checker.blocking = true;
		if (Utils.useRevive && Character.get().reviveCount > 0) {
			Connection.get().reviveParty();
		} else {
			Connection.get().rest();
			Screen.refresh();
		}
		Checker.blocking = false;
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Does nothing if we are already in that zone. It needs either a kind-13 character not in
	 * state 15, walked to within 22 px, or one of screens 99, 103 or 134–137 plus skill 37 or 35,
	 * whose slot is sent. Otherwise skillSlot stays -1.
	 */
	protected static void switchZone(int selectedIndex) {
		if (Screen.zoneIndex != selectedIndex) {
			Character nearby = World.findCharacter(13);
			int skillSlot = -1;
			if (nearby == null || nearby.state == 15) {
				if (Screen.screenId != 99 && Screen.screenId != 103
						&& Screen.screenId != 134 && Screen.screenId != 135
						&& Screen.screenId != 136 && Screen.screenId != 137) {
					return;
				}
				if ((skillSlot = Character.findSkill(37)) < 0
						&& (skillSlot = Character.findSkill(35)) < 0) {
					return;
				}
			} else {
				if (Math.abs(nearby.x - Character.get().x) > 22
						|| Math.abs(nearby.y - Character.get().y) > 22) {
					Character.move(nearby.x, nearby.y);
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
					}
				}
			}
			if (System.currentTimeMillis() - lastActionTime < 1L) {
				return;
			}
			Connection.get().sendZone(selectedIndex, skillSlot);
			Screen.refresh();
			lastActionTime = System.currentTimeMillis();
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * In coordinated mode with a targetName set, only the character with that name changes zone.
	 */
	protected final void cycleZone(int currentIndex) {
		if (!active || Utils.targetName == null
				|| Character.get().name.equals(Utils.targetName)) {
			World world = World.get();
			Character nearby = World.findCharacter(13);
			int skillSlot = -1;
			if (nearby == null || nearby.state == 15) {
				if (Screen.screenId != 99 && Screen.screenId != 103
						&& Screen.screenId != 134 && Screen.screenId != 135
						&& Screen.screenId != 136 && Screen.screenId != 137) {
					// With no way to switch, the current zone becomes the target, so performAction
					// treats it as reached. The timestamp still advances.
					targetIndex = Screen.zoneIndex;
					lastActionTime = System.currentTimeMillis();
					return;
				}
				if ((skillSlot = Character.findSkill(37)) < 0
						&& (skillSlot = Character.findSkill(35)) < 0) {
					targetIndex = Screen.zoneIndex;
					lastActionTime = System.currentTimeMillis();
					return;
				}
			} else {
				if (Math.abs(nearby.x - Character.get().x) > 22
						|| Math.abs(nearby.y - Character.get().y) > 22) {
					Character.move(nearby.x, nearby.y);
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
					}
				}
			}
			if (System.currentTimeMillis() - lastActionTime < 1L) {
				return;
			}
			Connection.get().stop();
			Checker.clear();
			int nextIndex = -1;
			// Out-of-range input wraps: a negative value becomes the last index and one past the
			// end becomes 0, so cycleZone(-1) then picks index 0 in sequential mode.
			if (currentIndex < 0) {
				currentIndex = world.zoneCounts.length - 1;
			} else if (currentIndex >= world.zoneCounts.length) {
				currentIndex = 0;
			}
			if (this instanceof Healer) {
				// A Healer jumps to the next multiple of five. With 12 zones, 7 gives 10 and 11
				// gives 15 % 12 = 3.
				nextIndex = ((currentIndex / 5) + 1) * 5
						% world.zoneCounts.length;
			} else if (!Character.randomZone) {
				nextIndex = (currentIndex + 1) % world.zoneCounts.length;
			} else {
				// pick the least crowded of the other zones
				int minCount = -1;
				int cycleStart = (currentIndex + 1) % world.zoneCounts.length;
				// Walks every other zone once, starting after the current one, and ties keep the
				// first found. With counts [5,2,2,7] and current 0 it picks 1. With a single zone
				// the loop never runs and nextIndex stays -1.
				for (int i = cycleStart; i != currentIndex; i = (i + 1)
						% world.zoneCounts.length) {
					if (minCount == -1 || world.zoneCounts[i] < minCount) {
						nextIndex = i;
						minCount = world.zoneCounts[i];
					}
				}
			}
			Connection.get().sendZone(nextIndex, skillSlot);
			targetIndex = nextIndex;
			Screen.refresh();
			// The party leader also posts the chosen index in chat as text.
			if (isPartyLeader()) {
				Connection.get()
						.sendChat(new StringBuffer("khu ").append(nextIndex)
								.toString());
			}
			lastActionTime = System.currentTimeMillis();
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Code 202 with kind 8 is always rejected. A negative filterId accepts any other code.
	 */
	private static boolean isValidTarget(MapObject target, int filterId) {
		if (target.code == 202 && target.kind == 8) {
			return false;
		}
		return filterId < 0 || target.code == filterId;
	}

	// bit n of flags allows priority n; negative flags allow everything
	private static boolean matchesFlags(int priority, int flags) {
		return flags < 0 || (priority == 0 && (flags & 0x1) > 0)
				|| (priority == 1 && (flags & 0x2) > 0)
				|| (priority == 2 && (flags & 0x4) > 0)
				|| (priority == 3 && (flags & 0x8) > 0);
	}

	/**
	 * -1 when disabled, which matchesFlags treats as allowing everything. Otherwise the bits are
	 * 1, 2 and 4, so (true, false, true) gives 5. Bit 8 (priority 3) is never set here.
	 */
	public final int buildFlags(boolean allowPriority0, boolean allowPriority1,
			boolean allowPriority2) {
		if (disabled) {
			return -1;
		}
		int flags = 0;
		if (allowPriority0) {
			flags = 1;
		}
		if (allowPriority1) {
			flags |= 2;
		}
		if (allowPriority2) {
			flags |= 4;
		}
		return flags;
	}

	/**
	 * The target must not be in state 14, 5 or 15. Then it must be type 3, or we are; or both are
	 * type 1; or we form a 4/5 pair; or an id link ties us through partyId or allyId in either
	 * direction.
	 */
	protected static boolean canAttackPlayer(Character attacker, Character target) {
		return target.state != 14
				&& target.state != 5
				&& target.state != 15
				&& ((target.type == 3 || attacker.type == 3)
						|| (target.type == 1 && attacker.type == 1)
						|| (target.type == 5 && attacker.type == 4)
						|| (target.type == 4 && attacker.type == 5)
						|| (attacker.partyId >= 0 && attacker.partyId == target.id)
						|| (attacker.allyId >= 0 && attacker.allyId == target.id) || (target.partyId >= 0 && target.partyId == attacker.id));
	}

	protected final void attackTarget(MapObject target) {
		if (target != null) {
			int moveX = target.moveX;
			int moveY = target.moveY;
			Character self = Character.get();
			// On screens 35 and 37, certain move points are swapped for fixed nearby coordinates.
			// Only the walkability test uses the swapped point; moveTarget is still the target
			// itself.
			if (Screen.screenId == 35) {
				if (target.moveX == 1428 && target.moveY == 528) {
					moveX = 1452;
					moveY = 552;
				} else if (target.moveX == 1284 && target.moveY == 528) {
					moveX = 1308;
					moveY = 552;
				} else if (target.moveX == 1836 && target.moveY == 648) {
					moveX = 1812;
					moveY = 672;
				}
			} else if (Screen.screenId == 37) {
				if ((target.moveX == 876 || target.moveX == 900)
						&& target.moveY == 408) {
					moveX = 900;
					moveY = 432;
				} else if ((target.moveX == 828 || target.moveX == 852)
						&& target.moveY == 360) {
					moveX = 852;
					moveY = 384;
				} else if ((target.moveX == 924 || target.moveX == 876)
						&& target.moveY == 624) {
					moveX = 924;
					moveY = 648;
				} else if ((target.moveX == 732 && target.moveY == 600)
						|| (target.moveX == 756 && target.moveY == 576)) {
					moveX = 756;
					moveY = 600;
				}
			}
			// An unwalkable point clears moveTarget instead of keeping the old one. lastX/lastY
			// and prevX/prevY shift only on success.
			if (Character.isWalkable(moveX, moveY)) {
				prevX = lastX;
				prevY = lastY;
				lastX = self.x;
				lastY = self.y;
				self.moveTarget = target;
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			} else
				self.moveTarget = null;
		}
	}

	/**
	 * Walks to the target's x at ground level below it and locks it as the player target.
	 */
	protected static void followPlayer(Character target) {
		if (target != null) {
			Character self = Character.get();
			Character.move(target.x,
					Screen.groundY(target.x, target.y));
			self.lockedTarget = target;
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Every entry gets the channel at owner.index - 1, so owner.index counts from 1. Any exception
	 * is swallowed, and Character.targets then keeps its old value.
	 */
	public static void broadcastTargets(Channel owner) {
		try {
			if (selectedItems.size() > 0 || selectedPlayers.size() > 0) {
				Target[] targetList = new Target[selectedItems.size()
						+ selectedPlayers.size()];
				for (int i = 0; i < selectedItems.size(); i++) {
					targetList[i] = new Target();
					targetList[i].channel = World.channels[owner.index - 1];
					targetList[i].mapObject = (MapObject) selectedItems
							.elementAt(i);
				}
				for (int i = 0; i < selectedPlayers.size(); i++) {
					targetList[i + selectedItems.size()] = new Target();
					targetList[i + selectedItems.size()].channel = World.channels[owner.index - 1];
					targetList[i + selectedItems.size()].character = (Character) selectedPlayers
							.elementAt(i);
				}
				// With two or more targets the first is the destination. At most six more (indexes
				// 1–6) become waypoints for Navigator.moveAlong.
				if (targetList.length > 1) {
					Point destination = new Point();
					if (targetList[0].mapObject != null) {
						destination = new Point(targetList[0].mapObject.x,
								targetList[0].mapObject.y);
					} else if (targetList[0].character != null) {
						destination = new Point(targetList[0].character.x,
								targetList[0].character.y);
					}
					EntityList secondaryPoints = new EntityList();
					for (int i = 1; i < targetList.length; i++) {
						if (targetList[i].mapObject != null) {
							secondaryPoints.addElement(new Point(
									targetList[i].mapObject.x,
									targetList[i].mapObject.y));
						} else if (targetList[i].character != null) {
							secondaryPoints.addElement(new Point(
									targetList[i].character.x,
									targetList[i].character.y));
						}
						if (i > 5) {
							break;
						}
					}
					Navigator.moveAlong(secondaryPoints, destination, Character
							.get().getMapIndex());
				}
				Character.get().targets = targetList;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Requires coordinated mode, a non-empty party and our id on the first member.
	 */
	private boolean isPartyLeader() {
		return active && World.party.size() > 0
				&& ((PartyMember) World.party.firstElement()).id == Character
						.get().id;
	}

	protected final boolean isPartyFollower() {
		return active && World.party.size() > 0
				&& ((PartyMember) World.party.firstElement()).id != Character
						.get().id;
	}

	/**
	 * Index-list mode steps the cursor cyclically: with list [3,7,9] and cursor 2 it goes to 0 and
	 * zone 3. The leader announces the choice. Otherwise it cycles from the current zone.
	 */
	private void nextZone() {
		if (Utils.useIndexList) {
			Utils.cursor = (Utils.cursor + 1) % Utils.indexList.length;
			switchZone(targetIndex = Utils.indexList[Utils.cursor]);
			if (isPartyLeader()) {
				Connection.get().sendChat(
						new StringBuffer("khu ").append(targetIndex)
								.toString());
			}
		} else {
			cycleZone(Screen.zoneIndex);
		}
	}

	/**
	 * Any flags value of 4 or more disables the check, while -1 still runs it. An entry counts as
	 * a threat when it lies within 200 px horizontally and 100 px vertically of its move point and
	 * it is excluded: priority 3 for agents other than Healer or Mage, or a boss, priority-1 or
	 * priority-2 entry the flags do not cover.
	 */
	private boolean hasThreatAround(int flags, int x, int y) {
		if (flags >= 4) {
			return false;
		}
		for (int i = 0; i < targetList.size(); i++) {
			MapObject entry;
			if ((entry = (MapObject) targetList.elementAt(i)).priority == 0
					|| entry.hp <= 0 || entry.kind == 0) {
				// Stepping i back keeps the loop from skipping the element that shifts into the
				// removed slot.
				targetList.removeElement(entry);
				i--;
			} else {
				boolean exclude = false;
				if (entry.priority == 3) {
					if (!(this instanceof Healer) && !(this instanceof Mage)) {
						exclude = true;
					}
				} else if (!((!entry.isBoss || (flags & 6) == 6)
						&& (entry.priority != 1 || (flags & 2) != 0)
						&& (entry.priority != 2 || (flags & 4) != 0))) {
					exclude = true;
				}
				if (exclude) {
					int dx = MathUtil.abs(x - entry.moveX);
					int dy = MathUtil.abs(y - entry.moveY);
					if (dx <= 200 && dy <= 100) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Disabled unless avoidPlayers is on, and never used by a Healer. Any tracked player who is
	 * not down and is within 300 px on both axes counts.
	 */
	private boolean isNearEnemyPlayer(int x, int y) {
		if (!Character.avoidPlayers || this instanceof Healer) {
			return false;
		}
		for (int i = 0; i < playerList.size(); i++) {
			Character other = (Character) playerList.elementAt(i);
			if (!isDown(other)) {
				int dx = MathUtil.abs(x - other.x);
				int dy = MathUtil.abs(y - other.y);
				if (dx <= 300 && dy <= 300) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Searches a box around the point: half our width plus 10 px on each side, and half our height
	 * above it, plus 40 px for jobs 0, 1, 3 and 5. Below, it reaches half our height but never
	 * more than 30 px. The closest object by the larger axis gap wins, with kinds 0 and 1 skipped
	 * and hp ignored.
	 */
	protected static MapObject findTarget(int x, int y) {
		MapObject bestTarget = null;
		Character self = Character.get();
		int leftBound = x - self.halfWidth() - 10;
		int rightBound = x + self.halfWidth() + 10;
		int topBound = y
				- self.halfHeight()
				- ((self.job.id == 0 || self.job.id == 1
						|| self.job.id == 3 || self.job.id == 5) ? 40 : 0);
		int bottomBound = y + self.halfHeight();
		if (bottomBound > y + 30) {
			bottomBound = y + 30;
		}
		int bestDistance = -1;
		for (int i = 0; i < World.mapObjects.size(); i++) {
			MapObject entry = (MapObject) World.mapObjects.elementAt(i);
			int dx = Math.abs(x - entry.x);
			int dy = Math.abs(y - entry.y);
			int distance = dx > dy ? dx : dy;
			if (leftBound <= entry.x && entry.x <= rightBound
					&& topBound <= entry.y && entry.y <= bottomBound
					&& entry.kind != 0 && entry.kind != 1) {
				if (bestDistance == -1 || distance < bestDistance) {
					bestTarget = entry;
					bestDistance = distance;
				}
			}
		}
		return bestTarget;
	}

	/**
	 * Utils.xs and Utils.ys are parallel lists of standing points. Each one is tried once,
	 * starting at posIndex. The first safe point with a target found there is taken, and posIndex
	 * stays on it, so the next scan starts there.
	 */
	protected final void scanPositions(int flags, boolean canUseOtherZone) {
		if (Utils.posIndex < 0 || Utils.posIndex >= Utils.xs.size()) {
			Utils.posIndex = 0;
		}
		for (int tried = 0; tried < Utils.xs.size(); tried++) {
			int posX = (Integer) Utils.xs.elementAt(Utils.posIndex);
			int posY = (Integer) Utils.ys.elementAt(Utils.posIndex);
			MapObject target = findTarget(posX, posY);
			if (!hasThreatAround(flags, posX, posY)
					&& !isNearEnemyPlayer(posX, posY) && target != null
					&& !hasThreatAround(flags, target.x, target.y)) {
				prevX = Character.get().x;
				prevY = Character.get().y;
				Character.move(posX, posY);
				Character.get().moveTarget = target;
				Connection.get().selectTarget(target.id);
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
				return;
			}
			// Wrapping back to the first point means every point failed. The zone then changes if
			// allowed.
			if (++Utils.posIndex == Utils.xs.size()) {
				Utils.posIndex = 0;
				if (Character.autoZone && canUseOtherZone) {
					nextZone();
				}
			}
		}
	}

	/**
	 * Position-list mode lets scanPositions move us and returns whatever stands at our current
	 * spot. Otherwise it scans live map objects that the code filter, priority flags and threat
	 * checks allow, keeping them within 1000 px of a protected player when there is one.
	 */
	protected MapObject chooseTarget(Character self, int targetCode,
			int flags, Character protectedPlayer, boolean canUseOtherZone) {
		if (Utils.usePosList && Utils.xs.size() > 0) {
			scanPositions(flags, canUseOtherZone);
			return findTarget(self.x, self.y);
		}
		int originX = self.x;
		int originY = self.y;
		int bestX = -1;
		int bestDistance = -1;
		int bestScore = -1;
		MapObject bestTarget = null;
		EntityList objects = World.mapObjects;
		for (int i = 0; i < objects.size(); i++) {
			MapObject entry;
			if ((entry = (MapObject) objects.elementAt(i)) != null
					&& entry.hp > 0 && entry.kind != 0 && entry.kind != 1
					&& isValidTarget(entry, targetCode)
					&& matchesFlags(entry.priority, flags)) {
				if (protectedPlayer != null
						&& protectedPlayer.id != Character.get().id) {
					if (MathUtil.distance(entry.moveX, entry.moveY,
							protectedPlayer.x, protectedPlayer.y) > 1000) {
						continue;
					}
				}
				if (hasThreatAround(flags, entry.x, entry.y)
						|| isNearEnemyPlayer(entry.x, entry.y)) {
					continue;
				}
				if (this.disabled) {
					if (this.actionCode != 157 && this.actionCode != 158
							&& this.actionCode != 159) {
						// An entry replaces the current pick when it has a lower priority, a
						// smaller moveY, or the same moveY and a smaller moveX. For codes 157–159
						// only the first boss is taken.
						if (bestDistance == -1 || entry.priority < bestScore
								|| entry.moveY < bestDistance
								|| entry.moveY == bestDistance
								&& entry.moveX < bestX) {
							bestScore = entry.priority;
							bestDistance = entry.moveY;
							bestX = entry.moveX;
							bestTarget = entry;
						}
					} else if (entry.isBoss) {
						bestTarget = entry;
						break;
					}
				} else {
					if (Utils.maxDistance != -1
							&& MathUtil.distance(Utils.originX, Utils.originY,
									entry.moveX, entry.moveY) > Utils.maxDistance) {
						continue;
					}
					// The count includes the entry itself and every allowed object within 100 px
					// horizontally and 50 px vertically, capped at the active skill's maxTargets.
					int nearbyCount = 0;
					for (int j = 0; j < objects.size(); j++) {
						MapObject neighbor;
						if ((neighbor = (MapObject) objects.elementAt(j)) == null
								|| neighbor.hp <= 0 || neighbor.kind == 0
								|| neighbor.kind == 1
								|| !isValidTarget(neighbor, targetCode)
								|| !matchesFlags(neighbor.priority, flags)
								|| MathUtil.abs(neighbor.x - entry.x) > 100
								|| MathUtil.abs(neighbor.y - entry.y) > 50) {
							continue;
						}
						nearbyCount++;
					}
					if (nearbyCount > activeSkill.maxTargets) {
						nearbyCount = activeSkill.maxTargets;
					}
					// priority ranks first, the size of the group it stands in second
					int score = entry.priority << 4 | nearbyCount & 0xF;
					int distance = (protectedPlayer != null && protectedPlayer.id != Character
							.get().id) ? MathUtil.distance(
							protectedPlayer.x, protectedPlayer.y,
							entry.moveX, entry.moveY) : MathUtil.distance(
							originX, originY, entry.moveX, entry.moveY);
					if (score > bestScore
							|| (score == bestScore && distance < bestDistance)) {
						bestScore = score;
						bestDistance = distance;
						bestTarget = entry;
						continue;
					}
				}
			}
		}
		if (bestTarget != null) {
			attackTarget(bestTarget);
			return bestTarget;
		}
		// With nothing found and no drop waiting, disabled mode takes a new action code and
		// forgets lastX/lastY. Normal mode may move to the next zone.
		if (System.currentTimeMillis() - lastAttempt > 1L
				&& !hasDropToPick()) {
			if (this.disabled) {
				int nextAction = Screen.findScreenIndex(Screen.screenId);
				if (nextAction >= 0) {
					this.actionCode = nextAction;
				}
				this.lastY = -1;
				this.lastX = -1;
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			} else if (canUseOtherZone && Character.autoZone)
				nextZone();
		}
		return null;
	}

	/**
	 * Returns the first qualifying character in list order, not the nearest. It must be alive, not
	 * excluded, named as a monster by NameUtil, and clear of threats. It must also be type 1, in
	 * our party, or we must have less than 15 energy.
	 */
	protected final Character findNearbyPlayer(Character self, int flags) {
		for (int i = 0; i < World.characters.size(); i++) {
			Character other;
			if ((other = (Character) World.characters.elementAt(i)) != null
					&& !isDown(other)
					&& !hasThreatAround(flags, other.x, other.y)
					&& !isNearEnemyPlayer(other.x, other.y)
					&& !Utils.isExcluded(other.name)
					&& NameUtil.isMonster(other.name)
					&& (other.type == 1 || other.partyId == self.id || self.energy < 15)) {
				return other;
			}
		}
		return null;
	}

	/**
	 * Uses the same box as findTarget, but it reaches the extra 40 px below as well and has no 30
	 * px cap. Only attackable characters that are not down or excluded count, and the result is
	 * stored as lockedTarget even when null.
	 */
	protected static Character findClosestPlayer(Character self) {
		int originY = self.y;
		int originX = self.x;
		Character bestTarget = null;
		Character player = Character.get();
		int leftBound = originX - player.halfWidth() - 10;
		int rightBound = originX + player.halfWidth() + 10;
		int topBound = originY
				- player.halfHeight()
				- ((player.job.id == 0 || player.job.id == 1
						|| player.job.id == 3 || player.job.id == 5) ? 40 : 0);
		int bottomBound = originY
				+ player.halfHeight()
				+ ((player.job.id == 0 || player.job.id == 1
						|| player.job.id == 3 || player.job.id == 5) ? 40 : 0);
		int bestDistance = -1;
		for (int i = 0; i < World.characters.size(); i++) {
			Character entry = (Character) World.characters.elementAt(i);
			int dx = Math.abs(originX - entry.x);
			int dy = Math.abs(originY - entry.y);
			int distance = dx > dy ? dx : dy;
			if (leftBound <= entry.x && entry.x <= rightBound
					&& topBound <= entry.y && entry.y <= bottomBound
					&& !isDown(entry) && canAttackPlayer(player, entry)
					&& !Utils.isExcluded(entry.name)) {
				if (bestDistance == -1 || distance < bestDistance) {
					bestTarget = entry;
					bestDistance = distance;
				}
			}
		}
		self.lockedTarget = bestTarget;
		return bestTarget;
	}

	protected final void runCombatLogic(int filterId, int flags) {
		Character self = Character.get();
		if (isCasting()) {
			return;
		}
		// The first party member's character becomes the protected player that keeps target choice
		// within 1000 px of it.
		Character leader = (active && World.party.size() > 0) ? ((PartyMember) World.party
				.firstElement()).character : null;
		boolean hasTargetName = active && Utils.targetName != null;
		// With a targetName in coordinated mode, only that character, and only while
		// Checker.isSafe(), may change zone.
		boolean allowAttack = !hasTargetName
				|| (self.name.equals(Utils.targetName) && Checker.isSafe());
		MapObject moveTarget = self.moveTarget;
		Character lockedTarget = self.lockedTarget;
		// The lock is replaced when it is missing, excluded, or a non-monster we cannot attack.
		// findNearbyPlayer is tried first and findClosestPlayer after it.
		if (Utils.autoAttack
				&& (lockedTarget == null || Utils.isExcluded(lockedTarget.name) || (!NameUtil
						.isMonster(lockedTarget.name) && !canAttackPlayer(
						self, lockedTarget)))
				&& (lockedTarget = findNearbyPlayer(self, flags)) == null) {
			lockedTarget = findClosestPlayer(self);
		}
		boolean engaged = lockedTarget != null
				&& NameUtil.isMonster(lockedTarget.name);
		if (lockedTarget == null && this.modeSet) {
			Connection.get().setMode(0);
			this.modeSet = false;
		}
		// The timestamp advances even when no item 257 is found, so the inventory lookup also runs
		// at most once per 5 s.
		if (Utils.autoAttack && self.energy >= 5
				&& System.currentTimeMillis() - this.lastItemUse > 5000L) {
			Item restoreItem;
			if ((restoreItem = Character.findItem(257)) != null
					&& restoreItem.info.id == 257) {
				Connection.get().useItem(restoreItem.slot);
			}
			this.lastItemUse = System.currentTimeMillis();
		}
		// posIndex is negative only until the first scan after reset(), so this early return
		// happens once per reset.
		if (Utils.usePosList && Utils.xs.size() > 0 && Utils.posIndex < 0) {
			scanPositions(flags, allowAttack);
			return;
		}
		boolean panic = false;
		// Danger near us or near the move target costs a 500 ms pause. It then leads to a zone
		// change when allowed, or else to dropping the target and marking panic.
		if (hasThreatAround(flags, self.x, self.y)
				|| isNearEnemyPlayer(self.x, self.y)
				|| (moveTarget != null && hasThreatAround(flags,
						moveTarget.x, moveTarget.y))) {
			sleep(500L);
			World.notify("Né");
			if (Character.autoZone && allowAttack) {
				nextZone();
				return;
			}
			panic = true;
			moveTarget = null;
		}
		// The move target is chosen again when it is gone, no longer valid or allowed, or when the
		// last skill attempt is more than 5 s old.
		if (moveTarget == null
				|| moveTarget.kind == 0
				|| !isValidTarget(moveTarget, filterId)
				|| !matchesFlags(moveTarget.priority, flags)
				|| System.currentTimeMillis() - this.lastAttempt > 5000L) {
			moveTarget = chooseTarget(self, filterId, flags, leader,
					allowAttack);
		}
		if (moveTarget == null && panic && this.prevX > 0 && this.prevY > 0) {
			Character.move(this.prevX, this.prevY);
		}
		// A job-6 agent checks only its first kind-4 skill. When it is ready, the agent walks to
		// the first dead member more than 50 px away, sends the revive and marks the skill used.
		// It then returns, so no attack happens this tick.
		if (Character.autoRevive && World.party.size() > 0
				&& self.job.id == 6 && self.hp > 0) {
			for (int i = 0; i < self.skills.size(); i++) {
				Skill skill;
				if ((skill = (Skill) self.skills.elementAt(i)) != null
						&& skill.info.kind == 4) {
					if (skill.isReady()) {
						for (int j = 0; j < World.party.size(); j++) {
							PartyMember member;
							if ((member = (PartyMember) World.party
									.elementAt(j)).id != self.id) {
								if (member.character != null
										&& member.character.hp <= 0) {
									Character deadMember = member.character;
									int distX = Math.abs(self.x
											- deadMember.x);
									int distY = Math.abs(self.y
											- deadMember.y);
									if (distX > 50 || distY > 50) {
										Character.move(deadMember.x,
												deadMember.y);
									}
									sleep(500L);
									Connection.get().reviveMember(member.id);
									skill.lastUsed = System.currentTimeMillis();
									skill.pending = true;
									self.useSkill(
											World.skillDefs[skill.info.id],
											0);
									sleep(1000L);
									return;
								}
							}
						}
					}
					break;
				}
			}
		}
		// When there is no target, or a priority-0 target while the flags want priority 1 or 2, it
		// switches to the first tracked monster of a wanted priority.
		if (Character.lootEnabledOther && !this.disabled) {
			if (moveTarget == null
					|| (moveTarget.priority == 0 && (flags & 0x6) != 0)) {
				boolean needPriority1 = (flags & 0x2) != 0;
				boolean needPriority2 = (flags & 0x4) != 0;
				for (int i = 0; i < targetList.size(); i++) {
					MapObject entry;
					if ((entry = (MapObject) targetList.elementAt(i)).hp <= 0
							|| entry.kind == 0
							|| entry.kind == 1
							|| hasThreatAround(flags, entry.x, entry.y)
							|| isNearEnemyPlayer(entry.x, entry.y)
							|| !isValidTarget(entry, filterId)) {
						continue;
					}
					if (needPriority1 && entry.priority == 1
							|| needPriority2 && entry.priority == 2) {
						moveTarget = entry;
						attackTarget(entry);
						break;
					}
				}
			}
		}
		if (activeSkill != null) {
			Skill skill = activeSkill;
			// Only when the active skill is not ready, and casting is allowed or the agent is a
			// Warrior, is another skill searched for. A skill counts as ready 300 ms before its
			// cooldown ends.
			if (!skill.isReady()
					&& (Character.canCast || this instanceof Warrior)) {
				for (int i = 0; i < self.skills.size(); i++) {
					Skill candidate;
					if ((candidate = (Skill) self.skills.elementAt(i)) != null
							&& System.currentTimeMillis() - candidate.lastUsed >= candidate.cooldown - 300L) {
						boolean usable;
						if (candidate.info.kind == 2) {
							usable = false;
							// Summon skills 67–72 need no pet and autoSummon on. Skill 31 needs
							// allowSkill31. Skill 15 needs the hp threshold off, or hp below it
							// while canRest. Skill 6 needs canRest.
							if ((self.pet == null && Character.autoSummon
									|| candidate.info.id < 67 || candidate.info.id > 72)
									&& (Character.allowSkill31 || candidate.info.id != 31)
									&& (candidate.info.id != 15
											|| !Character.hpThresholdEnabled
											|| self.hp < self.maxHp * Character.hpThresholdPercent / 100
											&& self.canRest)
									&& (candidate.info.id != 6 || self.canRest)) {
								// a buff is recast only once its effect is about to run out
								usable = true;
								int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
								for (int j = 0; j < self.buffs.size(); j++) {
									Buff buff;
									if ((buff = (Buff) self.buffs.elementAt(j)) != null
											&& (buff.info.id == candidate.info.effectId
													|| candidate.info.id == 58 && buff.info.kind == 7)
											&& buff.duration - (nowSeconds - buff.startTime) >= 2) {
										usable = false;
										break;
									}
								}
							}
						} else {
							// The whole choice is negated. Against a priority-0 target above half
							// hp, a kind-3 skill is usable unless it is skill 4 with hp at or
							// above the threshold. Otherwise only skills 7, 16, 25, 34 and 43
							// qualify, and only with a target that is not a half-dead priority-0
							// one. Skills 7/16 also need an undebuffed target, 25/34 a slowable
							// one and 43 a bindable one.
							usable = !(candidate.info.kind == 3 && moveTarget != null
									&& moveTarget.priority == 0
									&& moveTarget.hp > moveTarget.maxHp / 2
									? candidate.info.id == 4
											&& (!Character.hpThresholdEnabled
													|| self.hp >= self.maxHp * Character.hpThresholdPercent / 100)
									: candidate.info.id != 7 && candidate.info.id != 16
											&& candidate.info.id != 25 && candidate.info.id != 34
											&& candidate.info.id != 43
											|| moveTarget == null
											|| moveTarget.priority == 0
											&& moveTarget.hp < moveTarget.maxHp / 2
											|| (candidate.info.id == 7 || candidate.info.id == 16)
											&& moveTarget.debuffed
											|| (candidate.info.id == 25 || candidate.info.id == 34)
											&& !moveTarget.slowable
											|| candidate.info.id == 43 && !moveTarget.bindable);
						}
						if (usable) {
							skill = candidate;
							sleep(500L);
							break;
						}
					}
				}
			}
			// Kind-2 skills are cast on ourselves and confirmed. A cast still on cooldown is only
			// marked pending.
			if (skill.info.kind == 2) {
				if (System.currentTimeMillis() - skill.lastUsed >= skill.cooldown) {
					skill.lastUsed = System.currentTimeMillis();
					Connection.get().useSkill(skill.info.id);
					Connection.get().confirm();
					if (!Utils.silentCast) {
						self.useSkill(World.skillDefs[skill.info.id], 0);
					}
				} else {
					skill.pending = true;
				}
			} else if (Utils.autoAttack && lockedTarget != null
					&& !isDown(lockedTarget)
					&& (engaged || canAttackPlayer(self, lockedTarget))) {
				if (engaged) {
					// Ranged kinds 1 and 3 follow a target beyond range plus 30 px, at most once
					// every 1500 ms.
					if ((skill.info.kind == 1 || skill.info.kind == 3)
							&& (MathUtil.abs(self.x - lockedTarget.x) > skill.rangeX + 30
									|| MathUtil.abs(self.y - lockedTarget.y) > skill.rangeY + 30)
							&& System.currentTimeMillis() - this.lastMove > 1500L) {
						followPlayer(lockedTarget);
						this.lastMove = System.currentTimeMillis();
					}
					if (lockedTarget.partyId != self.id && lockedTarget.type != 3) {
						this.modeSet = true;
						Connection.get().setMode(3);
					}
				}
				int rangeX = skill.rangeX;
				int rangeY = skill.rangeY;
				selectedItems.removeAllElements();
				selectedPlayers.removeAllElements();
				selectedPlayers.addElement(lockedTarget);
				for (int i = 0; i < World.characters.size()
						&& selectedItems.size() + selectedPlayers.size() < skill.maxTargets; i++) {
					Character other;
					if ((other = (Character) World.characters.elementAt(i)).hp > 0
							&& other.state != 14 && other.state != 5 && other.state != 15
							&& !other.equals(lockedTarget)
							&& (other.type == 3 || self.type == 3
									|| other.type == 1 && self.type == 1
									|| self.partyId >= 0 && self.partyId == other.id
									|| self.allyId >= 0 && self.allyId == other.id
									|| other.partyId == self.id)
							&& !Utils.isExcluded(other.name)
							&& lockedTarget.x - rangeX <= other.x
							&& other.x <= lockedTarget.x + rangeX
							&& lockedTarget.y - rangeY <= other.y
							&& other.y <= lockedTarget.y + rangeY) {
						selectedPlayers.addElement(other);
					}
				}
				for (int i = 0; i < World.mapObjects.size()
						&& selectedItems.size() + selectedPlayers.size() < skill.maxTargets; i++) {
					MapObject entry;
					if ((entry = (MapObject) World.mapObjects.elementAt(i)) != null
							&& entry.kind != 0
							&& entry.kind != 1
							&& lockedTarget.x - rangeX <= entry.x
							&& entry.x <= lockedTarget.x + rangeX
							&& lockedTarget.y - rangeY <= entry.y
							&& entry.y <= lockedTarget.y + rangeY
							&& matchesFlags(entry.priority, flags)
							&& (filterId == -1 || entry.code == filterId)) {
						selectedItems.addElement(entry);
					}
				}
				if (System.currentTimeMillis() - skill.lastUsed >= skill.cooldown) {
					skill.lastUsed = System.currentTimeMillis();
					Connection.get().useSkill(skill.info.id);
					Connection.get().sendAttack(selectedItems, selectedPlayers, 2);
					if (!Utils.silentCast) {
						self.useSkill(World.skillDefs[skill.info.id], 0);
					}
				} else {
					skill.pending = true;
				}
			} else {
				// Monster branch: stops without updating lastAttempt when the target no longer
				// fits the filter. It also stops when a kind-1 or kind-3 skill cannot reach its
				// move point, and then clears moveTarget so a new one is chosen.
				if (moveTarget == null || filterId != -1 && moveTarget.code != filterId
						|| !matchesFlags(moveTarget.priority, flags)) {
					return;
				}
				if ((skill.info.kind == 1 || skill.info.kind == 3)
						&& (MathUtil.abs(self.x - moveTarget.moveX) > skill.rangeX + 30
								|| MathUtil.abs(self.y - moveTarget.moveY) > skill.rangeY + 30)) {
					self.moveTarget = null;
					return;
				}
				int rangeX = skill.rangeX;
				int rangeY = skill.rangeY;
				selectedItems.removeAllElements();
				selectedPlayers.removeAllElements();
				// The main target goes first, then allowed monsters within 100×50 px of its move
				// point, then hostile characters in skill range. All are capped at maxTargets and
				// sent with mode 1.
				selectedItems.addElement(moveTarget);
				for (int i = 0; i < World.mapObjects.size()
						&& selectedItems.size() + selectedPlayers.size() < skill.maxTargets; i++) {
					MapObject entry;
					if ((entry = (MapObject) World.mapObjects.elementAt(i)) != null
							&& entry.kind != 0
							&& entry.kind != 1 && !entry.equals(moveTarget)
							&& moveTarget.moveX - 100 <= entry.moveX
							&& entry.moveX <= moveTarget.moveX + 100
							&& moveTarget.moveY - 50 <= entry.moveY
							&& entry.moveY <= moveTarget.moveY + 50
							&& matchesFlags(entry.priority, flags)
							&& (filterId == -1 || entry.code == filterId)) {
						selectedItems.addElement(entry);
					}
				}
				for (int i = 0; i < World.characters.size()
						&& selectedItems.size() + selectedPlayers.size() < skill.maxTargets; i++) {
					Character other;
					if ((other = (Character) World.characters.elementAt(i)).hp > 0
							&& other.state != 14 && other.state != 5 && other.state != 15
							&& (other.type == 3 || self.type == 3
									|| other.type == 1 && self.type == 1
									|| self.partyId >= 0 && self.partyId == other.id
									|| self.allyId >= 0 && self.allyId == other.id
									|| other.partyId == self.id)
							&& !Utils.isExcluded(other.name)
							&& moveTarget.x - rangeX <= other.x
							&& other.x <= moveTarget.x + rangeX
							&& moveTarget.y - rangeY <= other.y
							&& other.y <= moveTarget.y + rangeY) {
						selectedPlayers.addElement(other);
					}
				}
				if (System.currentTimeMillis() - skill.lastUsed >= skill.cooldown) {
					skill.lastUsed = System.currentTimeMillis();
					Connection.get().useSkill(skill.info.id);
					Connection.get().sendAttack(selectedItems, selectedPlayers, 1);
					if (!Utils.silentCast) {
						self.useSkill(World.skillDefs[skill.info.id], 0);
					}
				} else {
					skill.pending = true;
				}
			}
			this.lastAttempt = System.currentTimeMillis();
		}
	}

	/**
	 * Always false for a Healer or while paused. Allowed drops are food 218 for job 1, kind 19, or
	 * wanted items when the party has more than two members or the item is pickable with its buff
	 * active. A negative search range means no distance limit.
	 */
	protected boolean hasDropToPick() {
		if (this instanceof Healer || Utils.paused) {
			return false;
		}
		Character self = Character.get();
		int searchRange = Utils.searchRange < 0 ? -1 : Utils.searchRange;
		for (int i = 0; i < World.drops.size(); i++) {
			Drop drop;
			if (!(drop = (Drop) World.drops.elementAt(i)).collected) {
				boolean isFood = self.job.id == 1 && drop.info.id == 218;
				boolean allowed = isFood
						|| drop.info.kind == 19
						|| (Utils.isWanted(drop.info) && (Character.partySize() > 2 || (drop.info.pickable && Character
								.hasBuff(drop.info.id))));
				if (!allowed) {
					continue;
				}
				if (searchRange >= 0
						&& MathUtil.distance(self.x, self.y, drop.x, drop.y) >= searchRange) {
					continue;
				}
				if (!isNearEnemyPlayer(drop.x, drop.y)) {
					return true;
				}
			}
		}
		return false;
	}

	protected final void pickUpDrops(int itemId) {
		if (Utils.paused) {
			return;
		}
		Character self = Character.get();
		if (isCasting()) {
			return;
		}
		nearbyDrops.removeAllElements();
		// These flags come from the zone, nearby and boss settings and decide which monsters count
		// as threats around each drop.
		int zoneFlags = buildFlags(Character.randomZone,
				Character.avoidNearby, Character.avoidBoss);
		for (int i = 0; i < World.drops.size(); i++) {
			Drop drop;
			if (!(drop = (Drop) World.drops.elementAt(i)).collected) {
				boolean isFood = self.job.id == 1 && drop.info.id == 218;
				// Unlike hasDropToPick, kind 19 alone is not enough here. The drop must be food,
				// or else be wanted, match itemId or be a kind-26 drop for a Potion in mode 4, and
				// also pass the party-size/kind-19/buff test.
				boolean allowed = isFood
						|| (Utils.isWanted(drop.info)
								|| drop.info.id == itemId
								|| this instanceof Potion
								&& Potion.mode == 4 && drop.info.kind == 26)
						&& (Character.partySize() > 2 || drop.info.kind == 19
								|| drop.info.pickable && Character.hasBuff(
										drop.info.id));
				if (!allowed) {
					continue;
				}
				if (hasThreatAround(zoneFlags, drop.x, drop.y)
						|| isNearEnemyPlayer(drop.x, drop.y)) {
					continue;
				}
				if (Utils.searchRange < 0
						|| MathUtil.distance(self.x, self.y, drop.x, drop.y) < Utils.searchRange) {
					nearbyDrops.addElement(drop);
				}
			}
		}
		if (nearbyDrops.size() > 0) {
			int startX = self.x;
			int startY = self.y;
			MapObject targetObject = self.moveTarget;
			pickLoop: for (int i = 0; i < nearbyDrops.size(); i++) {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
				Drop drop;
				Character.move((drop = (Drop) nearbyDrops.elementAt(i)).x,
						Screen.groundY(drop.x, drop.y));
				self.pendingDrop = drop;
				// Up to four pick requests per drop, ending early once its state is 2 or it is
				// collected. A busy Checker ends the attempts for this drop only.
				for (int attempts = 0; attempts < 4 && drop.state != 2
						&& !drop.collected; attempts++) {
					Connection.get().pickItem(drop.pickupCode);
					if (Checker.isBusy()) {
						break;
					}
					// danger or death stops picking up altogether
					if (isNearEnemyPlayer(self.x, self.y) || self.hp <= 0) {
						break pickLoop;
					}
				}
				// The drop is marked collected even when the pickup failed, so neither method
				// offers it again.
				drop.collected = true;
				drop.collectedAt = System.currentTimeMillis();
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			// After a 500 ms settle, we walk back to where the pickup began and restore the
			// previous move target.
			Character.move(startX, startY);
			self.moveTarget = targetObject;
		}
	}

	/**
	 * Off screen 22, it asks performAction to go there without a zone change and returns, so the
	 * caller must call again. On screen 22, a pet opens window 12; otherwise the first ready skill
	 * among 67–72 is cast and confirmed.
	 */
	protected final void reviveOrRest() {
		if (Screen.screenId != 22) {
			performAction(22, -2, -1, -1);
			return;
		}
		Character self;
		if ((self = Character.get()).pet != null) {
			World.openWindow(12, 3, 0);
			Checker.cancel();
			return;
		}
		for (int i = 0; i < self.skills.size(); i++) {
			Skill skill;
			if ((skill = (Skill) self.skills.elementAt(i)) != null
					&& skill.isReady()
					&& skill.info.id >= 67
					&& skill.info.id <= 72) {
				Connection.get().useSkill(skill.info.id);
				Connection.get().confirm();
				Checker.cancel();
				break;
			}
		}
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * True only while canRest holds, hp is below max, and some buff of kind 12 is active.
	 * runCombatLogic and pickUpDrops then skip their work.
	 */
	protected static boolean isCasting() {
		Character self;
		if ((self = Character.get()).canRest && self.hp < self.maxHp) {
			for (int i = 0; i < self.buffs.size(); i++) {
				Buff buff;
				if ((buff = (Buff) self.buffs.elementAt(i)) != null
						&& buff.info.kind == 12) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Body of one agent step, supplied by each subclass.
	 */
	protected abstract void run();

	/**
	 * The interruption is swallowed, and Thread.sleep clears the thread's interrupt status when it
	 * throws, so callers never see it.
	 */
	public static void sleep(long duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Nulls the shared lists. addTarget, trackPlayer, runCombatLogic and the rest then throw
	 * NullPointerException until cinitclone() runs. cooldownStart and defaultAction get 0 here,
	 * not the -1 and 134 that cinitclone sets.
	 */
	public static void clears() {
		hasTarget = false;
		activeSkill = null;
		busy = false;
		targetList = null;
		playerList = null;
		counter = 0;
		cooldownActive = false;
		cooldownStart = 0L;
		selectedItems = null;
		selectedPlayers = null;
		nearbyDrops = null;
		lastActionTime = 0L;
		defaultAction = 0;
	}

	public String toString() {
		return "";
	}
}
