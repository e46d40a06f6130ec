/*
 * Drives automated play: it chooses monsters or players to hit, avoids spots near queued threats
 * or listed players, revives party members, changes zones and picks up drops. The static lists are
 * shared by every instance: pendingList holds queued threat monsters, avoidList holds players to
 * keep away from, and selectedList and extraList hold the monsters and players sent with one cast.
 * fightStep is the main per-tick routine. It resolves a player target, dodges, calls pickTarget or
 * seekTarget for a monster, then chooses a skill and sends it with its target lists. moveToward,
 * switchZone, cycleZone and nextCycle change state or zone, and pickUpDrops walks to loot and
 * returns. cinitclone builds the static lists and clears nulls them, so cinitclone must run again
 * after clears before any list-using method is called.
 */
package bot;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public abstract class BaseBot {
	/**
	 * When true, fightStep takes the first party entry as leader, isPartyLeader and
	 * isPartyFollower can return true, and cycleZone may be gated on the target name.
	 */
	public boolean active;
	/**
	 * Compared against 134 to 138, 157 to 159 and 162 to 165, and set from GameState.findSlot when
	 * pickTarget finds nothing while stopped.
	 */
	public int actionCode;
	public int targetId;
	/**
	 * When true, buildFlags returns -1 (no priority filter) and pickTarget orders monsters by
	 * position instead of by score.
	 */
	public boolean stopped;
	public int targetX;
	public int targetY;
	/**
	 * Position to walk back to after a dodge that found no new target; seekTarget and moveToTarget
	 * fill it.
	 */
	private int savedX;
	private int savedY;
	public int mapId;
	public long lastTick;
	public long timestamp;
	public BaseBot currentTarget;
	public static boolean autoMode;
	public static Skill currentSkill;
	public static boolean idleFlag;
	/**
	 * Monsters queued by queueTarget; hasNearbyThreat removes dead, state 0 or priority 0 entries
	 * as it scans.
	 */
	public static ObjectList pendingList;
	/**
	 * Players that updateDangerList marks as relation 3 or in the local player's party;
	 * isNearEnemyPlayer keeps away from them.
	 */
	private static ObjectList avoidList;
	public static int counter;
	/**
	 * Together with cooldownStart, holds waitForRevive's 200 ms wait once a party member of job 6
	 * is seen.
	 */
	private static boolean cooldownActive;
	private static long cooldownStart;
	/**
	 * Monsters sent with the current cast; publishTargets also reads it.
	 */
	public static ObjectList selectedList;
	/**
	 * Players sent with the current cast; in the player-target branch of fightStep its first
	 * element is always the target player.
	 */
	public static ObjectList extraList;
	/**
	 * Time of the last cast attempt; fightStep forces a new pick after 5000 ms without one.
	 */
	protected long lastAttack = 0;
	protected long lastMove = 0;
	protected long lastItemUse = 0;
	/**
	 * Set when fightStep sends flag mode 3, so flag mode 0 is sent only once after the player
	 * target is gone.
	 */
	protected boolean flagModeSet = false;
	/**
	 * Drops collected by pickUpDrops for one pickup run; it is cleared at the start of each run.
	 */
	private static ObjectList candidateList;
	/**
	 * Time of the last zone change; switchZone and cycleZone refuse a new change within 1 ms of
	 * it.
	 */
	public static long lastSwitch;
	/**
	 * Chooses the branch in handlePacket; setPacketType and setData must both be called before
	 * handlePacket.
	 */
	private byte packetType;
	private ByteArrayInputStream byteStream;
	private DataInputStream dataStream;
	public static int lastAction;
	static {
		// The registration runs first, then cinitclone builds the lists that the static methods
		// need.
		Static.regClass(68);
		cinitclone();
	}
	public BaseBot() {
	}
	/**
	 * Only codes 134 to 137 are stored; any other code leaves lastAction unchanged.
	 */
	public final void rememberAction() {
		if (this.actionCode == 134 || this.actionCode == 135
				|| this.actionCode == 136 || this.actionCode == 137) {
			lastAction = this.actionCode;
		}
	}
	/**
	 * Runs only in a listed state (or one GameState.isSpecialState accepts) with actionCode in
	 * 134..138 or 162..165. It syncs the world, waits 200 ms, then uses item 257 when potionCount
	 * is above zero.
	 */
	public final void usePotion() {
		int state = GameState.currentState;
		if ((GameState.isSpecialState(state) || state == 10 || state == 17
				|| state == 22 || state == 32 || state == 38 || state == 43
				|| state == 48)
				&& (this.actionCode >= 134 && this.actionCode <= 138
						|| this.actionCode >= 162 && this.actionCode <= 165)) {
			GameWorld.instance().sync();
			Delay.pause(200L);
			if (Player.current().potionCount > 0) {
				Item item;
				// The id is checked again because the lookup result is only used when its id is
				// exactly 257.
				if ((item = Player.findItem(257)) != null && item.info.id == 257) {
					System.out.println("Dùng hoàn lương chỉ thảo");
					Network.instance().useItem(item.slot);
					Delay.pause(100L);
				}
			}
		}
	}
	
	/**
	 * A monster qualifies if it is aggro, or if its state is nonzero, its priority is not 3 and
	 * its threat is not one threatUnit. A non-aggro monster at priority 0 gets priority 1 at
	 * threat 10 units and priority 2 at threat 100 units or type 89; otherwise it is dropped. With
	 * threatUnit 5, threat 50 gives priority 1, threat 500 gives priority 2, and threat 20 is not
	 * queued.
	 */
	public static void queueTarget(Monster monster) {
		if (monster.aggro || monster.state != 0 && monster.priority != 3
				&& monster.threat != monster.info().threatUnit) {
			if (!monster.aggro && monster.priority == 0) {
				if (monster.threat == 10 * monster
						.info().threatUnit) {
					monster.priority = 1;
				} else {
					if (monster.threat != 100
							* monster.info().threatUnit && monster.typeId != 89) {
						return;
					}
					monster.priority = 2;
				}
			}
			// The contains check keeps a monster from being queued twice.
			if (!pendingList.contains(monster)) {
				pendingList.addElement(monster);
			}
			
		}
	}
	
	public static void removeTarget(Monster monster) {
		pendingList.removeElement(monster);
	}
	
	public static void clearTargets() {
		pendingList.removeAllElements();
	}
	
	/**
	 * Membership follows the rule "relation 3 or partyId equal to the local id". A listed player
	 * who no longer matches is removed, and a new match is added. The local player is never
	 * listed.
	 */
	public static void updateDangerList(Player player) {
		if (player != Player.current()) {
			if (avoidList.contains(player)) {
				if (player.relation == 3
						|| player.partyId == Player.current().id) {
					return;
				}
				avoidList.removeElement(player);
			} else if (player.relation == 3
					|| player.partyId == Player.current().id) {
				avoidList.addElement(player);
				// Only on a new addition, and only when watchNearby is on and the player is within
				// 300 on both axes, is the nearby alert raised.
				if (Checker.watchNearby
						&& MathUtil.abs(
								Player.current().posX - player.posX) <= 300
						&& MathUtil.abs(
								Player.current().posY - player.posY) <= 300) {
					Checker.alertNearby();
				}
			}
		}
		
	}
	
	public static void clearAvoidList() {
		avoidList.removeAllElements();
	}
	
	protected abstract void doTick();
	
	public String toString() {
		return "";
	}
	
	/**
	 * Resets per-run fields and copies home map, start time, auto-play and default skill from the
	 * current player. pathIndex -1 makes the next fightStep in path mode start with seekTarget.
	 */
	public void resetState() {
		this.actionCode = -1;
		this.targetId = -1;
		this.stopped = false;
		this.currentTarget = null;
		this.mapId = Player.current().homeMap;
		this.lastTick = Player.current().startTime;
		this.timestamp = System.currentTimeMillis();
		this.active = false;
		Util.pathIndex = -1;
		Util.channelIndex = 0;
		autoMode = Player.current().autoPlay;
		currentSkill = Player.current().defaultSkill;
		this.resetDelay();
	}
	
	protected void resetDelay() {
		idleFlag = false;
		Util.lastReset = System.currentTimeMillis();
	}
	
	public final void setPacketType(byte type) {
		this.packetType = type;
	}
	
	/**
	 * Wraps the bytes in a fresh stream, and handlePacket then reads from its start.
	 */
	public final void setData(byte[] data) {
		this.byteStream = new ByteArrayInputStream(data);
		this.dataStream = new DataInputStream(this.byteStream);
	}
	
	public static void cinitclone() {
		pendingList = new ObjectList();
		avoidList = new ObjectList();
		cooldownActive = false;
		cooldownStart = -1L;
		selectedList = new ObjectList();
		extraList = new ObjectList();
		candidateList = new ObjectList();
		lastSwitch = 0L;
		lastAction = 134;
	}
	
	/**
	 * After this every list is null, so queueTarget, fightStep and the other list users throw
	 * until cinitclone runs.
	 */
	public static void clears() {
		autoMode = false;
		currentSkill = null;
		idleFlag = false;
		pendingList = null;
		avoidList = null;
		counter = 0;
		cooldownActive = false;
		cooldownStart = 0L;
		selectedList = null;
		extraList = null;
		candidateList = null;
		lastSwitch = 0L;
		lastAction = 0;
	}
	
	/**
	 * Reads must follow the packet's field order exactly. Type 15 is read only while a window is
	 * open and keeps its second unsigned byte in lastIndex. Type 16 is read only while a
	 * TradeWindow is current: it reads an item index and then that item's new slot. Other types
	 * are ignored, and read failures are printed.
	 */
	protected final void handlePacket() {
		try {
			switch (this.packetType) {
			case 15:
				if (!Util.windowOpen) {
					break;
				}
				this.dataStream.readByte();
				this.dataStream.readInt();
				this.dataStream.readInt();
				this.dataStream.readShort();
				this.dataStream.readShort();
				this.dataStream.readUnsignedByte();
				Util.lastIndex = this.dataStream.readUnsignedByte();
				this.dataStream.readShort();
				break;
			case 16:
				Item item;
				// The item index is read only when the window check passes, so nothing is consumed
				// for other windows.
				if (Util.currentWindow instanceof TradeWindow
						&& (item = Player.current().items[this.dataStream
								.readUnsignedByte()]) != null) {
					TradeWindow.selectedItem = item;
					item.slot = this.dataStream.readUnsignedByte();
					TradeWindow.refreshSlot();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Dead, or in state 14 or 5.
	 */
	protected static boolean isPlayerBusy(Player player) {
		return player.hp <= 0 || player.state == 14 || player.state == 5;
	}
	
	protected static boolean isLocalBusy() {
		return isPlayerBusy(Player.current());
	}
	
	/**
	 * Walks toward a target state, zone and point. It proceeds when the requested state is in
	 * 139..148 or the current state is outside that range; otherwise, while in 139..148 and asked
	 * for a state outside it, it only calls waitForIdle. zone -1 picks the first listed channel or
	 * cycles zones, zone 0 and above switches to that zone, and -2 or lower leaves the zone alone.
	 */
	protected final void moveToward(int state, int zone, int x, int y) {
		if (state >= 139 && state <= 148 || GameState.currentState < 139
				|| GameState.currentState > 148) {
			if (GameState.currentState != state) {
				// When the state cannot change yet, the call returns without moving and leaves the
				// retry to the next call.
				if (!GameState.canChange(state)) {
					if (GameState.isWaiting(state)) {
						try {
							Thread.sleep(1L);
						} catch (InterruptedException e) {
						}
					}
					
					return;
				}
				
				if (zone >= -1 && GameState.currentMap != zone) {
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
			
			if (!isPlayerBusy(Player.current())) {
				if (zone == -1) {
					if (Util.useList) {
						Util.channelIndex = 0;
						// Only the zone -1 paths set targetId here, but the arrival check below
						// compares against targetId, so with zone 0 or above it uses whatever
						// targetId already holds.
						this.targetId = Util.channelIds[0];
						switchZone(this.targetId);
					} else {
						this.cycleZone(zone);
					}
				} else if (zone >= 0) {
					switchZone(zone);
				}
				
				// Coordinates at or below zero mean no destination point.
				if (GameState.currentMap == this.targetId && x > 0
						&& y > 0) {
					// Standing on the point counts as arrived.
					if (Player.current().posX == x
							&& Player.current().posY == y) {
						return;
					}
					
					// Walker and Flyer go straight to the point; other bots aim at a monster near
					// it, and moveToTarget does nothing when none is found.
					if (!(this instanceof Walker)
							&& !(this instanceof Flyer)) {
						Monster monster = findTargetAt(x, y);
						this.moveToTarget(monster);
					} else {
						Player.moveTo(x, y);
					}
				}
				
			}
		} else {
			waitForIdle();
		}
	}
	
	/**
	 * With buff 37 or 35 it moves to homeY in its own column. Otherwise it steps 400 pixels
	 * sideways from player 13 if that player is within 400 on both axes, and then always stops
	 * moving. It then waits at most 5 ms while alive. With player 13 at x 1000 the move goes to x
	 * 600, and at x 300 it goes to x 700.
	 */
	protected static void waitForIdle() {
		Player me;
		if (!isPlayerBusy(me = Player.current())) {
			if (Player.hasBuff(37) || Player.hasBuff(35)) {
				Player.moveTo(me.posX, GameState.homeY);
			} else {
				Player guide;
				if ((guide = GameWorld.findPlayer(13)) != null
						&& Math.abs(guide.posX - me.posX) <= 400
						&& Math.abs(guide.posY - me.posY) <= 400) {
					Player.moveTo(
							guide.posX > 400 ? guide.posX - 400
									: guide.posX + 400,
							guide.posY);
				}
				
				Network.instance().stopMove();
			}
			long start = System.currentTimeMillis();
			
			while (me.hp > 0
					&& System.currentTimeMillis() - start < 5L) {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			}
			
		}
	}
	
	/**
	 * With waitForHealer, a living party member of job 6 other than the local player starts a 200
	 * ms hold. Calls inside it return at once, and the first call after it clears the hold and
	 * sends the cast request.
	 */
	protected static void waitForRevive(boolean waitForHealer) {
		Player me = Player.current();
		if (waitForHealer) {
			if (cooldownActive) {
				if (System.currentTimeMillis() - cooldownStart < 200L) {
					return;
				}
				
				cooldownActive = false;
			} else if (Player.partyMode
					&& GameWorld.playerEntries.size() > 0) {
				for (int index = 0; index < GameWorld.playerEntries
						.size(); ++index) {
					PlayerEntry entry;
					if ((entry = (PlayerEntry) GameWorld.playerEntries
							.elementAt(index)).playerId != me.id
							&& entry.player != null && entry.player.hp > 0
							&& entry.player.job.id == 6) {
						GameWorld.showMessage("Chờ hồi sinh!");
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
		
		// Queued threats are dropped before the cast.
		pendingList.removeAllElements();
		idleFlag = false;
		// Checker.blocking is set only for the duration of the cast request and reset right after.
		Checker.blocking = true;
		// The MP skill is used when enabled and MP is left; otherwise the attack is sent and the
		// game state reset.
		if (Util.useMpSkill && me.mp > 0) {
			Network.instance().castHeal();
		} else {
			Network.instance().castAttack();
			GameState.reset();
		}
		
		Checker.blocking = false;
		
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
		}
		
	}
	
	/**
	 * With player 13 present and not in state 15, it walks to within 22 pixels of that player and
	 * sends skill slot -1. Without it, the change needs state 99, 103 or 134..137 and a slot for
	 * skill 37 or, failing that, 35. Unlike cycleZone, this does not set targetId.
	 */
	protected static void switchZone(int zone) {
		if (GameState.currentMap != zone) {
			Player guide = GameWorld.findPlayer(13);
			int skillSlot = -1;
			if (guide != null && guide.state != 15) {
				if (Math.abs(
						guide.posX - Player.current().posX) > 22
						|| Math.abs(guide.posY
								- Player.current().posY) > 22) {
					Player.moveTo(guide.posX, guide.posY);
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
					}
				}
			} else {
				if (GameState.currentState != 99
						&& GameState.currentState != 103
						&& GameState.currentState != 134
						&& GameState.currentState != 135
						&& GameState.currentState != 136
						&& GameState.currentState != 137) {
					return;
				}
				
				if ((skillSlot = Player.findSkillSlot(37)) < 0
						&& (skillSlot = Player.findSkillSlot(35)) < 0) {
					return;
				}
			}
			
			// Less than 1 ms since the last change blocks a repeat change.
			if (System.currentTimeMillis() - lastSwitch < 1L) {
				return;
			}
			Network.instance().changeMap(zone, skillSlot);
			GameState.reset();
			lastSwitch = System.currentTimeMillis();
			
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
			
		}
	}
	/**
	 * Runs only when the bot is inactive, no target name is set, or the local name equals it. The
	 * guide and skill checks match switchZone, but a failure here pins targetId to the current map
	 * and stamps lastSwitch.
	 */
	protected final void cycleZone(int zone) {
		if (!this.active || Util.targetName == null
				|| Player.current().name.equals(Util.targetName)) {
			GameWorld world = GameWorld.instance();
			Player guide = GameWorld.findPlayer(13);
			int skillSlot = -1;
			if (guide != null && guide.state != 15) {
				if (Math.abs(
						guide.posX - Player.current().posX) > 22
						|| Math.abs(guide.posY
								- Player.current().posY) > 22) {
					Player.moveTo(guide.posX, guide.posY);
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
					}
				}
			} else {
				if (GameState.currentState != 99
						&& GameState.currentState != 103
						&& GameState.currentState != 134
						&& GameState.currentState != 135
						&& GameState.currentState != 136
						&& GameState.currentState != 137) {
					this.targetId = GameState.currentMap;
					lastSwitch = System.currentTimeMillis();
					return;
				}
				
				if ((skillSlot = Player.findSkillSlot(37)) < 0
						&& (skillSlot = Player.findSkillSlot(35)) < 0) {
					this.targetId = GameState.currentMap;
					lastSwitch = System.currentTimeMillis();
					return;
				}
			}
			
			if (System.currentTimeMillis() - lastSwitch < 1L) {
				return;
			}
			Network.instance().stopMove();
			Checker.resetChecker();
			int next = -1;
			// An out-of-range zone wraps: a negative value becomes the last index and a value past
			// the end becomes 0.
			if (zone < 0) {
				zone = world.zoneLoad.length - 1;
			} else if (zone >= world.zoneLoad.length) {
				zone = 0;
			}
			
			if (this instanceof Hunter) {
				// Hunter jumps to the start of the next block of five zones. With 20 zones, zone 7
				// gives 10; with 12 zones, zone 11 gives 15 % 12 = 3.
				next = (zone / 5 + 1) * 5 % world.zoneLoad.length;
			} else if (!Player.smartMode) {
				next = (zone + 1) % world.zoneLoad.length;
			} else {
				// pick the least loaded of the other zones
				int lowest = -1;
				// Scans every other zone once, starting after the current one and wrapping. A
				// strictly lower load replaces the pick, so ties keep the first one found.
				for (int candidate = (zone + 1) % world.zoneLoad.length; candidate != zone; candidate = (candidate + 1) % world.zoneLoad.length) {
					if (lowest == -1 || world.zoneLoad[candidate] < lowest) {
						next = candidate;
						lowest = world.zoneLoad[candidate];
					}
				}
			}
			Network.instance().changeMap(next, skillSlot);
			this.targetId = next;
			GameState.reset();
			// The party leader announces the new zone in chat as the text "khu " followed by the
			// zone number.
			if (this.isPartyLeader()) {
				Network.instance()
						.sendChat(new StringBuffer("khu ").append(next)
								.toString());
			}
			
			lastSwitch = System.currentTimeMillis();
			
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Type 202 in state 8 is always rejected; a negative typeId accepts every other type.
	 */
	private static boolean isValidTarget(Monster monster, int typeId) {
		return !(monster.typeId == 202 && monster.state == 8)
				&& (typeId < 0 || monster.typeId == typeId);
	}
	
	// true when no filter is given or the flag bit of the priority is set
	private static boolean matchesFlags(int priority, int flags) {
		// Only priorities 0 to 3 can pass a filter. With flags 5 (bits 1 and 4), priorities 0 and
		// 2 pass, and 1 and 3 fail.
		return !(flags >= 0 && (priority != 0 || (flags & 1) <= 0) && (priority != 1
				|| (flags & 2) <= 0) && (priority != 2 || (flags & 4) <= 0)
						&& (priority != 3 || (flags & 8) <= 0));
	}
	
	/**
	 * Bit 1, 2 and 4 stand for the three arguments; true, false, true gives 5. A stopped bot
	 * returns -1, which matchesFlags treats as no filter.
	 */
	public final int buildFlags(boolean first, boolean second, boolean third) {
		if (this.stopped) {
			return -1;
		}
		int flags = 0;
		if (first) {
			flags = 1;
		}
		
		if (second) {
			flags |= 2;
		}
		
		if (third) {
			flags |= 4;
		}
		
		return flags;
	}
	
	/**
	 * The other player must not be in state 14, 5 or 15. Then one link must hold: either side has
	 * relation 3, both have relation 1, the pair is relation 4 and 5 in either order, or a party
	 * or ally id of one side names the other.
	 */
	protected static boolean canAttack(Player attacker, Player other) {
		return other.state != 14 && other.state != 5 && other.state != 15
				&& (other.relation == 3 || attacker.relation == 3
						|| other.relation == 1
								&& attacker.relation == 1
						|| other.relation == 5
								&& attacker.relation == 4
						|| other.relation == 4
								&& attacker.relation == 5
						|| attacker.partyId >= 0
								&& attacker.partyId == other.id
						|| attacker.allyId >= 0
								&& attacker.allyId == other.id
						|| other.partyId >= 0
								&& other.partyId == attacker.id);
	}
	/**
	 * Does not move by itself. It checks the standing spot and records the monster as the player's
	 * target, or clears the target when the spot is not walkable. In state 35, spawn (1428, 528)
	 * is checked as (1452, 552).
	 */
	protected final void moveToTarget(Monster monster) {
		if (monster != null) {
			int x = monster.spawnX;
			int y = monster.spawnY;
			Player me = Player.current();
			// fixed standing spots for some spawn points on maps 35 and 37
			if (GameState.currentState == 35) {
				if (monster.spawnX == 1428 && monster.spawnY == 528) {
					x = 1452;
					y = 552;
				} else if (monster.spawnX == 1284 && monster.spawnY == 528) {
					x = 1308;
					y = 552;
				} else if (monster.spawnX == 1836 && monster.spawnY == 648) {
					x = 1812;
					y = 672;
				}
			} else if (GameState.currentState == 37) {
				if ((monster.spawnX == 876 || monster.spawnX == 900)
						&& monster.spawnY == 408) {
					x = 900;
					y = 432;
				} else if ((monster.spawnX == 828 || monster.spawnX == 852)
						&& monster.spawnY == 360) {
					x = 852;
					y = 384;
				} else if ((monster.spawnX == 924 || monster.spawnX == 876)
						&& monster.spawnY == 624) {
					x = 924;
					y = 648;
				} else if ((monster.spawnX == 732 && monster.spawnY == 600)
						|| monster.spawnX == 756 && monster.spawnY == 576) {
					x = 756;
					y = 600;
				}
			}
			
			if (Player.isWalkable(x, y)) {
				// The previous target point becomes the saved return point, and the current
				// position becomes the new target point.
				this.savedX = this.targetX;
				this.savedY = this.targetY;
				this.targetX = me.posX;
				this.targetY = me.posY;
				me.targetMonster = monster;
				
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			} else {
				me.targetMonster = null;
			}
			
		}
	}
	/**
	 * Moves to the player's column at ground height for that spot and records the player as the
	 * local target.
	 */
	protected static void followPlayer(Player player) {
		if (player != null) {
			Player me = Player.current();
			Player.moveTo(player.posX, GameState.groundY(player.posX,
					player.posY));
			me.targetPlayer = player;
			
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
			
		}
	}
	
	/**
	 * Builds one Candidate per selected monster, then per extra player, all tagged with map
	 * mapIndex - 1. With two or more, it moves along up to six further positions starting from the
	 * first candidate, then stores the array on the current player. Any exception is swallowed,
	 * and the stored array is left unchanged when it fails before the store.
	 */
	public static void publishTargets(MapInfo mapInfo) {
		try {
			if (selectedList.size() > 0 || extraList.size() > 0) {
				Candidate candidate;
				Candidate[] candidates = new Candidate[selectedList.size()
				                                       + extraList.size()];
				int index;
				for (index = 0; index < selectedList.size(); ++index) {
					candidate = candidates[index] = new Candidate();
					candidate.map = GameWorld.maps[mapInfo.mapIndex - 1];
					candidate.monster = (Monster) selectedList.elementAt(index);
				}
				
				for (index = 0; index < extraList.size(); ++index) {
					candidate = candidates[index + selectedList.size()] = new Candidate();
					candidate.map = GameWorld.maps[mapInfo.mapIndex - 1];
					candidate.player = (Player) extraList.elementAt(index);
				}
				
				if (candidates.length > 1) {
					Position start = new Position();
					if (candidates[0].monster != null) {
						start = new Position(candidates[0].monster.posX,
								candidates[0].monster.posY);
					} else if (candidates[0].player != null) {
						start = new Position(candidates[0].player.posX,
								candidates[0].player.posY);
					}
					
					ObjectList points = new ObjectList();
					
					for (int next = 1; next < candidates.length; ++next) {
						if (candidates[next].monster != null) {
							points.addElement(
									new Position(candidates[next].monster.posX,
											candidates[next].monster.posY));
						} else if (candidates[next].player != null) {
							points.addElement(
									new Position(candidates[next].player.posX,
											candidates[next].player.posY));
						}
						
						// The check comes after the add, so candidates 1 through 6 are pathed and
						// the rest ignored.
						if (next > 5) {
							break;
						}
					}
					
					Mover.moveAlong(points, start,
							Player.current().walkStep());
				}
				
				Player.current().candidates = candidates;
			}
		} catch (Exception e) {
		}
		
	}
	/**
	 * Leader means the first party entry is the local player; inactive bots are never leader or
	 * follower.
	 */
	private boolean isPartyLeader() {
		return this.active && GameWorld.playerEntries.size() > 0
				&& ((PlayerEntry) GameWorld.playerEntries
						.firstElement()).playerId == Player.current().id;
	}
	protected final boolean isPartyFollower() {
		return this.active && GameWorld.playerEntries.size() > 0
				&& ((PlayerEntry) GameWorld.playerEntries
						.firstElement()).playerId != Player.current().id;
	}
	/**
	 * In list mode the channel index advances circularly: with three channels, index 2 goes to 0.
	 * Otherwise zones are cycled from the current map.
	 */
	private void nextCycle() {
		if (Util.useList) {
			Util.channelIndex = (Util.channelIndex + 1) % Util.channelIds.length;
			this.targetId = Util.channelIds[Util.channelIndex];
			switchZone(this.targetId);
			if (this.isPartyLeader()) {
				Network.instance().sendChat(new StringBuffer("khu ").append(this.targetId).toString());
			}
		} else {
			this.cycleZone(GameState.currentMap);
		}
	}
	/**
	 * True when some queued monster that must be avoided has its spawn within 200 horizontally and
	 * 100 vertically of the point. A flags value of 4 or more turns the check off.
	 */
	private boolean hasNearbyThreat(int flags, int x, int y) {
		if (flags >= 4) {
			return false;
		}
		
		for (int index = 0; index < pendingList.size(); ++index) {
			Monster monster;
			if ((monster = (Monster) pendingList.elementAt(index)).priority != 0
					&& monster.hp > 0 && monster.state != 0) {
				boolean avoid;
				// Priority 3 is avoided by every bot except Hunter and Walker.
				if (monster.priority == 3) {
					avoid = !(this instanceof Hunter || this instanceof Walker);
				} else {
					// Other priorities are avoided unless the filter allows them. With flags 2, an
					// aggro priority 1 monster is avoided, a non-aggro one is not, and any
					// priority 2 monster is.
					avoid = !((!monster.aggro || (flags & 6) == 6)
							&& (monster.priority != 1 || (flags & 2) != 0)
							&& (monster.priority != 2 || (flags & 4) != 0));
				}
				if (avoid && MathUtil.abs(x - monster.spawnX) <= 200
						&& MathUtil.abs(y - monster.spawnY) <= 100) {
					return true;
				}
			} else {
				// Stale entries are removed in place, and the index is stepped back so the shifted
				// element is not skipped.
				pendingList.removeElement(monster);
				--index;
			}
		}
		
		return false;
	}
	/**
	 * Off unless checkAllies is set, and always off for Hunter. Otherwise it is true when any
	 * listed player who is not busy is within 300 on both axes.
	 */
	private boolean isNearEnemyPlayer(int x, int y) {
		if (!Player.checkAllies || this instanceof Hunter) {
			return false;
		}
		
		for (int index = 0; index < avoidList.size(); ++index) {
			Player player;
			if (!isPlayerBusy(player = (Player) avoidList
					.elementAt(index))
					&& MathUtil.abs(x - player.posX) <= 300
					&& MathUtil.abs(y - player.posY) <= 300) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Searches a box around the point: half width plus 10 to each side, half height above (plus 40
	 * more for jobs 0, 1, 3 and 5), and half height below capped at 30. It returns the monster
	 * nearest by the larger axis distance, skipping states 0 and 1. Ties keep the earlier monster.
	 */
	protected static Monster findTargetAt(int x, int y) {
		Monster nearest = null;
		Player me = Player.current();
		int left = x - me.halfWidth() - 10;
		int right = x + me.halfWidth() + 10;
		int top = y - me.halfHeight() - (me.job.id != 0
				&& me.job.id != 1 && me.job.id != 3
				&& me.job.id != 5 ? 0 : 40);
		int bottom;
		if ((bottom = y + me.halfHeight()) > y + 30) {
			bottom = y + 30;
		}
		int nearestDistance = -1;
		
		for (int index = 0; index < GameWorld.monsters.size(); ++index) {
			Monster monster = (Monster) GameWorld.monsters.elementAt(
					index);
			int dx = Math.abs(x - monster.posX);
			int dy = Math.abs(y - monster.posY);
			int distance = dx > dy ? dx : dy;
			if (left <= monster.posX && monster.posX <= right && top <= monster.posY
					&& monster.posY <= bottom
					&& monster.state != 0 && monster.state != 1
					&& (nearestDistance == -1 || distance < nearestDistance)) {
				nearest = monster;
				nearestDistance = distance;
			}
		}
		
		return nearest;
	}

	/**
	 * Tries path points in order from pathIndex, at most one full pass. A point is used when it
	 * and the monster found near it are both clear of threats and avoided players. pathIndex is
	 * not advanced on success, so the next call retries the same point.
	 */
	protected final void seekTarget(int flags, boolean canSwitch) {
		if (Util.pathIndex < 0 || Util.pathIndex >= Util.pathX.size()) {
			Util.pathIndex = 0;
		}
		
		for (int tried = 0; tried < Util.pathX.size(); ++tried) {
			int x = ((Integer) Util.pathX.elementAt(Util.pathIndex))
			.intValue();
			int y = ((Integer) Util.pathY.elementAt(Util.pathIndex))
			.intValue();
			Monster monster = findTargetAt(x, y);
			if (!this.hasNearbyThreat(flags, x, y) && !this.isNearEnemyPlayer(x, y)
					&& monster != null
					&& !this.hasNearbyThreat(flags, monster.posX, monster.posY)) {
				// The position before the move becomes the return point for a later dodge.
				this.savedX = Player.current().posX;
				this.savedY = Player.current().posY;
				Player.moveTo(x, y);
				Player.current().targetMonster = monster;
				Network.instance().attackMonster(monster.monsterId);
				
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
				return;
			}
			
			// It returns after attacking, or after one pass over the path. With autoNext and
			// canSwitch set, reaching the path's end also moves on to the next zone.
			if (++Util.pathIndex == Util.pathX.size()) {
				Util.pathIndex = 0;
				if (Player.autoNext && canSwitch) {
					this.nextCycle();
				}
			}
		}
		
	}
	/**
	 * Path mode delegates to seekTarget and returns whatever monster stands at the player's
	 * position. Otherwise each monster that is alive, not in state 0 or 1, valid, allowed by the
	 * flags, within 1000 of a non-local leader, and clear of threats is ranked. If none is found,
	 * the fallback may set actionCode or switch zones.
	 */
	protected Monster pickTarget(Player player, int typeId, int flags,
			Player leader, boolean canSwitch) {
		if (Util.pathMode && Util.pathX.size() > 0) {
			this.seekTarget(flags, canSwitch);
			return findTargetAt(player.posX, player.posY);
		}
		int playerY = player.posY;
		int playerX = player.posX;
		int bestKey = -1;
		int bestX = -1;
		int bestScore = -1;
		Monster best = null;
		ObjectList monsters = GameWorld.monsters;
		Monster chosen = null;
		
		for (int index = 0; index < monsters.size(); ++index) {
			Monster monster;
			if ((monster = (Monster) monsters.elementAt(index)) != null
					&& monster.hp > 0
					&& monster.state != 0 && monster.state != 1
					&& isValidTarget(monster, typeId)
					&& matchesFlags(monster.priority, flags)
					&& (leader == null
							|| leader.id == Player.current().id
							|| MathUtil.distance(monster.spawnX,
									monster.spawnY, leader.posX,
									leader.posY) <= 1000)
					&& !this.hasNearbyThreat(flags, monster.posX, monster.posY)
					&& !this.isNearEnemyPlayer(monster.posX, monster.posY)) {
				if (this.stopped) {
					// A stopped bot with action 157 to 159 takes the first aggro monster. Any
					// other stopped bot keeps replacing its pick with a monster of lower priority,
					// smaller spawn y, or equal spawn y and smaller spawn x.
					if (this.actionCode != 157
							&& this.actionCode != 158
							&& this.actionCode != 159) {
						if (bestKey == -1
								|| monster.priority < bestScore
								|| monster.spawnY < bestKey
								|| monster.spawnY == bestKey
										&& monster.spawnX < bestX) {
							bestScore = monster.priority;
							bestKey = monster.spawnY;
							bestX = monster.spawnX;
							best = monster;
						}
					} else if (monster.aggro) {
						chosen = monster;
						break;
					}
				} else if (Util.maxDistance == -1 || MathUtil
						.distance(Util.centerX, Util.centerY,
								monster.spawnX, monster.spawnY) <= Util.maxDistance) {
					// Neighbours are counted within 100 by 50 of the monster, including the
					// monster itself, using the same filters. currentSkill must be non-null here
					// because its target cap is read.
					int neighbours = 0;
					
					for (int other = 0; other < monsters.size(); ++other) {
						Monster nearby;
						if ((nearby = (Monster) monsters.elementAt(other)) != null
								&& nearby.hp > 0
								&& nearby.state != 0
								&& nearby.state != 1
								&& isValidTarget(nearby, typeId)
								&& matchesFlags(nearby.priority, flags)
								&& MathUtil.abs(nearby.posX - monster.posX) <= 100
								&& MathUtil.abs(nearby.posY - monster.posY) <= 50) {
							++neighbours;
						}
					}
					
					if (neighbours > currentSkill.maxTargets) {
						neighbours = currentSkill.maxTargets;
					}
					
					// priority in the high bits, nearby count in the low four
					int score = monster.priority << 4 | neighbours & 15;
					// Distance is measured from the leader when the leader is another player, and
					// from the given player otherwise; on equal score the nearer monster wins.
					int distance = leader != null && leader.id != Player.current().id
							? MathUtil.distance(leader.posX, leader.posY,
									monster.spawnX, monster.spawnY)
							: MathUtil.distance(playerX, playerY,
									monster.spawnX, monster.spawnY);
					
					if (score > bestScore
							|| score == bestScore && distance < bestKey) {
						bestScore = score;
						bestKey = distance;
						best = monster;
					}
				}
			}
		}
		
		if (chosen == null) {
			chosen = best;
		}
		
		if (chosen != null) {
			this.moveToTarget(chosen);
			return chosen;
		}
		
		// With no target and nothing to loot, a stopped bot takes the slot for its current state
		// and clears its target point; otherwise it moves to the next zone when allowed.
		if (System.currentTimeMillis() - this.lastAttack > 1L
				&& !this.hasDropToPick()) {
			if (this.stopped) {
				int slot;
				if ((slot = GameState.findSlot(GameState.currentState)) >= 0) {
					this.actionCode = slot;
				}
				
				this.targetY = -1;
				this.targetX = -1;
				
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			} else if (canSwitch && Player.autoNext) {
				this.nextCycle();
			}
		}
		
		return null;
	}
	/**
	 * Returns the first player in world order who is not busy, clear of threats and avoided
	 * players, not ignored, on the ally list, and either relation 1, in the local party, or seen
	 * while potionCount is below 15.
	 */
	protected final Player findAttackable(Player me, int flags) {
		for (int index = 0; index < GameWorld.players.size(); ++index) {
			Player player;
			if ((player = (Player) GameWorld.players.elementAt(index)) != null
					&& !isPlayerBusy(player)
					&& !this.hasNearbyThreat(flags, player.posX, player.posY)
					&& !this.isNearEnemyPlayer(player.posX, player.posY)
					&& !Util.isIgnored(player.name)
					&& Allies.isAlly(player.name) && (player.relation == 1
							|| player.partyId == me.id || me.potionCount < 15)) {
				return player;
			}
		}
		
		return null;
	}
	/**
	 * Same box as findTargetAt, but the extra 40 pixels are added below as well and nothing is
	 * capped. The result, null included, is stored as the player's target.
	 */
	protected static Player findNearestPlayer(Player player) {
		int y = player.posY;
		int x = player.posX;
		Player nearest = null;
		Player me = Player.current();
		int left = x - me.halfWidth() - 10;
		int right = x + me.halfWidth() + 10;
		int top = y - me.halfHeight() - (me.job.id != 0
				&& me.job.id != 1 && me.job.id != 3
				&& me.job.id != 5 ? 0 : 40);
		int bottom = y + me.halfHeight()
				+ (me.job.id != 0 && me.job.id != 1
						&& me.job.id != 3 && me.job.id != 5 ? 0
								: 40);
		int nearestDistance = -1;
		
		for (int index = 0; index < GameWorld.players.size(); ++index) {
			Player other = (Player) GameWorld.players.elementAt(
					index);
			int dx = Math.abs(x - other.posX);
			int dy = Math.abs(y - other.posY);
			int distance = dx > dy ? dx : dy;
			if (left <= other.posX && other.posX <= right && top <= other.posY
					&& other.posY <= bottom
					&& !isPlayerBusy(other) && canAttack(me, other)
					&& !Util.isIgnored(other.name)
					&& (nearestDistance == -1 || distance < nearestDistance)) {
				nearest = other;
				nearestDistance = distance;
			}
		}
		
		player.targetPlayer = nearest;
		return nearest;
	}
	
	/**
	 * One tick of combat. It is skipped entirely while hasSkillActive holds.
	 */
	protected final void fightStep(int typeId, int flags) {
		Player me = Player.current();
		if (hasSkillActive()) {
			return;
		}
		Player leader = this.active
				&& GameWorld.playerEntries.size() > 0
				? ((PlayerEntry) GameWorld.playerEntries
						.firstElement()).player : null;
		// By operator precedence, Checker.isSafe only matters when a target name is set and equals
		// the local name.
		boolean canSwitch = !this.active || Util.targetName == null
				|| me.name.equals(Util.targetName)
				&& Checker.isSafe();
		Monster target = me.targetMonster;
		Player targetPlayer = me.targetPlayer;
		
		// With autoPotion on, a missing, ignored, or non-ally unattackable player target is
		// replaced by findAttackable, and then by findNearestPlayer when that finds none.
		if (Util.autoPotion && (targetPlayer == null
				|| Util.isIgnored(targetPlayer.name)
				|| !Allies.isAlly(targetPlayer.name)
				&& !canAttack(me, targetPlayer))
				&& (targetPlayer = this.findAttackable(me, flags))
				== null) {
			targetPlayer = findNearestPlayer(me);
		}
		
		boolean allyTarget = targetPlayer != null && Allies.isAlly(targetPlayer.name);
		
		if (targetPlayer == null && this.flagModeSet) {
			Network.instance().setFlagMode(0);
			this.flagModeSet = false;
		}
		
		// Item 257 is tried at most every 5000 ms once potionCount reaches 5; the timer restarts
		// even when no such item is found.
		if (Util.autoPotion && me.potionCount >= 5
				&& System.currentTimeMillis() - this.lastItemUse > 5000L) {
			Item item;
			if ((item = Player.findItem(257)) != null
					&& item.info.id == 257) {
				Network.instance().useItem(item.slot);
			}
			
			this.lastItemUse = System.currentTimeMillis();
		}
		
		if (Util.pathMode && Util.pathX.size() > 0 && Util.pathIndex < 0) {
			this.seekTarget(flags, canSwitch);
			return;
		}
		
		boolean dodged = false;
		// A threat or avoided player near the player or the current target makes it pause 500 ms
		// and show a message. It then either changes zone and ends the tick, or drops the target
		// and marks the tick as dodged.
		if (this.hasNearbyThreat(flags, me.posX, me.posY)
				|| this.isNearEnemyPlayer(me.posX, me.posY)
				|| target != null
				&& this.hasNearbyThreat(flags, target.posX, target.posY)) {
			sleepMillis(500L);
			GameWorld.showMessage("Né");
			if (Player.autoNext && canSwitch) {
				this.nextCycle();
				return;
			}
			
			dodged = true;
			target = null;
		}
		
		// A new pick is made when the target is gone, in state 0, filtered out, or more than 5000
		// ms have passed since the last cast.
		if (target == null || target.state == 0
				|| !isValidTarget(target, typeId)
				|| !matchesFlags(target.priority, flags)
				|| System.currentTimeMillis() - this.lastAttack > 5000L) {
			target = this.pickTarget(me, typeId, flags, leader, canSwitch);
		}
		
		// A dodge with no replacement target walks back to the saved point.
		if (target == null && dodged && this.savedX > 0
				&& this.savedY > 0) {
			Player.moveTo(this.savedX, this.savedY);
		}
		
		// revive a dead party member with a ready kind 4 skill
		if (Player.partyMode
				&& GameWorld.playerEntries.size() > 0
				&& me.job.id == 6
				&& me.hp > 0) {
			for (int skillIndex = 0; skillIndex < me.skills.size(); ++skillIndex) {
				Skill skill;
				if ((skill = (Skill) me.skills
						.elementAt(skillIndex)) != null
						&& skill.info.kind == 4) {
					// Only the first kind 4 skill is considered; the break below ends the scan
					// whether it was ready or not.
					if (skill.isReady()) {
						for (int entryIndex = 0; entryIndex < GameWorld.playerEntries
								.size(); ++entryIndex) {
							PlayerEntry entry;
							if ((entry = (PlayerEntry) GameWorld.playerEntries
									.elementAt(entryIndex)).playerId != me.id
									&& entry.player != null
									&& entry.player.hp <= 0) {
								Player dead = entry.player;
								if (Math.abs(me.posX - dead.posX) > 50
										|| Math.abs(me.posY - dead.posY) > 50) {
									Player.moveTo(dead.posX, dead.posY);
								}
								
								// Walks to within 50 of the dead member, waits, sends the party
								// request, casts, and waits 1000 ms before ending the tick.
								sleepMillis(500L);
								Network.instance().requestParty(entry.playerId);
								skill.lastUse = System.currentTimeMillis();
								skill.pending = true;
								me.useSkill(GameWorld.skillTable[skill.info.id], 0);
								sleepMillis(1000L);
								return;
							}
						}
					}
					break;
				}
			}
		}
		
		// With autoLoot on and a bot that is not stopped, a missing target, or a priority 0 target
		// under an elite or boss filter, is swapped for the first queued priority 1 or 2 monster
		// the filter allows.
		if (Player.autoLoot && !this.stopped
				&& (target == null
						|| target.priority == 0
						&& (flags & 6) != 0)) {
			boolean wantElite = (flags & 2) != 0;
			boolean wantBoss = (flags & 4) != 0;
			
			for (int index = 0; index < pendingList.size(); ++index) {
				Monster monster;
				if ((monster = (Monster) pendingList.elementAt(index)).hp > 0
						&& monster.state != 0 && monster.state != 1
						&& !this.hasNearbyThreat(flags, monster.posX, monster.posY)
						&& !this.isNearEnemyPlayer(monster.posX, monster.posY)
						&& isValidTarget(monster, typeId)
						&& (wantElite && monster.priority == 1
								|| wantBoss && monster.priority == 2)) {
					target = monster;
					this.moveToTarget(monster);
					break;
				}
			}
		}
		
		if (currentSkill != null) {
			Skill skill = currentSkill;
			// Once the current skill is on cooldown, a skill that is ready or within 300 ms of
			// ready is taken in its place, but only with autoSkill on or for a Support bot.
			if (!skill.isReady() && (Player.autoSkill
					|| this instanceof Support)) {
				for (int skillIndex = 0; skillIndex < me.skills.size(); ++skillIndex) {
					Skill candidate;
					if ((candidate = (Skill) me.skills
							.elementAt(skillIndex)) != null
							&& System.currentTimeMillis()
							- candidate.lastUse >= candidate.cooldownMs - 300L) {
						if (candidate.info.kind == 2) {
							// Kind 2 skills are filtered. Ids 67 to 72 need no guild and
							// allowNoTarget, id 31 needs allowRoulette, and id 6 needs autoPlay.
							// Id 15 under lowHpMode needs autoPlay and HP below the threshold:
							// with maxHp 1000 and threshold 40, HP under 400.
							if (!((me.guild == null && Player.allowNoTarget
									|| candidate.info.id < 67
									|| candidate.info.id > 72)
									&& (Player.allowRoulette || candidate.info.id != 31)
									&& (candidate.info.id != 15
											|| !Player.lowHpMode
											|| me.hp < me.maxHp * Player.healThreshold / 100
													&& me.autoPlay)
									&& (candidate.info.id != 6 || me.autoPlay))) {
								continue;
							}
							// skip buffs that still have at least two seconds left
							int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
							boolean stillActive = false;
							for (int buffIndex = 0; buffIndex < me.buffs.size(); ++buffIndex) {
								Buff buff;
								// Skill 58 counts any kind 7 buff as its own.
								if ((buff = (Buff) me.buffs.elementAt(buffIndex)) != null
										&& (buff.info.code == candidate.info.code
												|| candidate.info.id == 58
														&& buff.info.kind == 7)
										&& buff.duration - (nowSeconds - buff.startSec) >= 2) {
									stillActive = true;
									break;
								}
							}
							if (stillActive) {
								continue;
							}
						} else {
							boolean skip;
							// A kind 3 skill against a priority 0 target with hp above half its
							// threat is skipped only for id 4, unless lowHpMode is on and HP is
							// below the threshold.
							if (candidate.info.kind == 3 && target != null
									&& target.priority == 0
									&& target.hp > target.threat / 2) {
								skip = candidate.info.id == 4
										&& (!Player.lowHpMode
												|| me.hp >= me.maxHp * Player.healThreshold / 100);
							} else {
								// Otherwise only ids 7, 16, 25, 34 and 43 are used, and only on a
								// target that is not a priority 0 monster under half its threat. 7
								// and 16 skip a stunned target, 25 and 34 need a frozen one, and
								// 43 needs a marked one.
								skip = candidate.info.id != 7 && candidate.info.id != 16
										&& candidate.info.id != 25 && candidate.info.id != 34
										&& candidate.info.id != 43
										|| target == null
										|| target.priority == 0 && target.hp < target.threat / 2
										|| (candidate.info.id == 7 || candidate.info.id == 16)
												&& target.stunned
										|| (candidate.info.id == 25 || candidate.info.id == 34)
												&& !target.frozen
										|| candidate.info.id == 43 && !target.marked;
							}
							if (skip) {
								continue;
							}
						}
						
						skill = candidate;
						sleepMillis(500L);
						break;
					}
				}
			}
			
			// Kind 2 skills are cast without a target list; while on cooldown they are only marked
			// pending.
			if (skill.info.kind == 2) {
				if (System.currentTimeMillis()
						- skill.lastUse >= skill.cooldownMs) {
					skill.lastUse = System.currentTimeMillis();
					Network.instance().startSkill(skill.info.id);
					Network.instance().confirmUse();
					if (!Util.skipUse) {
						me.useSkill(GameWorld.skillTable[skill.info.id], 0);
					}
				} else {
					skill.pending = true;
				}
			} else if (Util.autoPotion && targetPlayer != null
					&& !isPlayerBusy(targetPlayer)
					&& (allyTarget || canAttack(me, targetPlayer))) {
				if (allyTarget) {
					// Melee kinds 1 and 3 follow an ally who is more than 30 past the skill range,
					// at most once every 1500 ms.
					if ((skill.info.kind == 1 || skill.info.kind == 3)
							&& (MathUtil.abs(me.posX - targetPlayer.posX) > skill.rangeX + 30
									|| MathUtil.abs(me.posY - targetPlayer.posY) > skill.rangeY + 30)
							&& System.currentTimeMillis() - this.lastMove > 1500L) {
						followPlayer(targetPlayer);
						this.lastMove = System.currentTimeMillis();
					}
					
					if (targetPlayer.partyId != me.id
							&& targetPlayer.relation != 3) {
						this.flagModeSet = true;
						Network.instance().setFlagMode(3);
					}
				}
				
				// The target player goes first in extraList. Other players, then monsters, inside
				// the skill range around that player are added until the combined count reaches
				// maxTargets. With maxTargets 3, at most two more are added.
				int rangeX = skill.rangeX;
				int rangeY = skill.rangeY;
				selectedList.removeAllElements();
				extraList.removeAllElements();
				extraList.addElement(targetPlayer);
				
				for (int index = 0; index < GameWorld.players.size()
						&& selectedList.size() + extraList.size()
						< skill.maxTargets; ++index) {
					Player other;
					if ((other = (Player) GameWorld.players
							.elementAt(index)).hp > 0
							&& other.state != 14 && other.state != 5
							&& other.state != 15 && !other.equals(targetPlayer)
							&& (other.relation == 3
									|| me.relation == 3
									|| other.relation == 1 && me.relation == 1
									|| me.partyId >= 0 && me.partyId == other.id
									|| me.allyId >= 0 && me.allyId == other.id
									|| other.partyId == me.id)
							&& !Util.isIgnored(other.name)
							&& targetPlayer.posX - rangeX <= other.posX
							&& other.posX <= targetPlayer.posX + rangeX
							&& targetPlayer.posY - rangeY <= other.posY
							&& other.posY <= targetPlayer.posY + rangeY) {
						extraList.addElement(other);
					}
				}
				
				for (int index = 0; index < GameWorld.monsters.size()
						&& selectedList.size() + extraList.size()
						< skill.maxTargets; ++index) {
					Monster monster;
					if ((monster = (Monster) GameWorld.monsters
							.elementAt(index)) != null
							&& monster.state != 0
							&& monster.state != 1
							&& targetPlayer.posX - rangeX <= monster.posX
							&& monster.posX <= targetPlayer.posX + rangeX
							&& targetPlayer.posY - rangeY <= monster.posY
							&& monster.posY <= targetPlayer.posY + rangeY
							&& matchesFlags(monster.priority, flags)
							&& (typeId == -1 || monster.typeId == typeId)) {
						selectedList.addElement(monster);
					}
				}
				
				if (System.currentTimeMillis()
						- skill.lastUse >= skill.cooldownMs) {
					skill.lastUse = System.currentTimeMillis();
					Network.instance().startSkill(skill.info.id);
					Network.instance().sendTargets(
							selectedList, extraList, 2);
					if (!Util.skipUse) {
						me.useSkill(GameWorld.skillTable[skill.info.id], 0);
					}
				} else {
					skill.pending = true;
				}
			} else {
				// The monster branch ends the tick without updating lastAttack when the target is
				// missing or filtered out.
				if (target == null || typeId != -1 && target.typeId != typeId
						|| !matchesFlags(target.priority, flags)) {
					return;
				}
				
				// Beyond range plus 30 from the target's spawn, the target is dropped so the next
				// tick picks again.
				if ((skill.info.kind == 1 || skill.info.kind == 3)
						&& (MathUtil.abs(me.posX - target.spawnX) > skill.rangeX + 30
								|| MathUtil.abs(me.posY - target.spawnY) > skill.rangeY + 30)) {
					me.targetMonster = null;
					return;
				}
				
				int rangeX = skill.rangeX;
				int rangeY = skill.rangeY;
				selectedList.removeAllElements();
				extraList.removeAllElements();
				// The target goes first. Other monsters with spawns within 100 by 50 of its spawn
				// are added, then players inside the skill range of its position, up to maxTargets
				// in total.
				selectedList.addElement(target);
				
				for (int index = 0; index < GameWorld.monsters.size()
						&& selectedList.size() + extraList.size()
						< skill.maxTargets; ++index) {
					Monster monster;
					if ((monster = (Monster) GameWorld.monsters
							.elementAt(index)) != null
							&& monster.state != 0
							&& monster.state != 1 && !monster.equals(target)
							&& target.spawnX - 100 <= monster.spawnX
							&& monster.spawnX <= target.spawnX + 100
							&& target.spawnY - 50 <= monster.spawnY
							&& monster.spawnY <= target.spawnY + 50
							&& matchesFlags(monster.priority, flags)
							&& (typeId == -1 || monster.typeId == typeId)) {
						selectedList.addElement(monster);
					}
				}
				
				for (int index = 0; index < GameWorld.players.size()
						&& selectedList.size() + extraList.size()
						< skill.maxTargets; ++index) {
					Player other;
					if ((other = (Player) GameWorld.players
							.elementAt(index)).hp > 0
							&& other.state != 14 && other.state != 5
							&& other.state != 15
							&& (other.relation == 3
									|| me.relation == 3
									|| other.relation == 1 && me.relation == 1
									|| me.partyId >= 0 && me.partyId == other.id
									|| me.allyId >= 0 && me.allyId == other.id
									|| other.partyId == me.id)
							&& !Util.isIgnored(other.name)
							&& target.posX - rangeX <= other.posX
							&& other.posX <= target.posX + rangeX
							&& target.posY - rangeY <= other.posY
							&& other.posY <= target.posY + rangeY) {
						extraList.addElement(other);
					}
				}
				
				if (System.currentTimeMillis()
						- skill.lastUse >= skill.cooldownMs) {
					skill.lastUse = System.currentTimeMillis();
					Network.instance().startSkill(skill.info.id);
					Network.instance().sendTargets(
							selectedList, extraList, 1);
					if (!Util.skipUse) {
						me.useSkill(GameWorld.skillTable[skill.info.id], 0);
					}
				} else {
					skill.pending = true;
				}
			}
			
			// Reached after any cast attempt that did not return early, so it also marks pending
			// casts.
			this.lastAttack = System.currentTimeMillis();
		}
	}
	
	/**
	 * Hunter bots, and any bot while stopAttack is set, never report drops. A drop counts when it
	 * is unpicked and of one of these kinds: item 218 for job 1, any kind 19, or a wanted item
	 * with a party above 2 or a lootable item whose buff the player has. It must also be within
	 * rangeLimit when that is set, and away from avoided players.
	 */
	protected boolean hasDropToPick() {
		if (!(this instanceof Hunter) && !Util.stopAttack) {
			Player me = Player.current();
			int limit = Util.rangeLimit < 0 ? -1 : Util.rangeLimit;
			
			for (int index = 0; index < GameWorld.drops
					.size(); ++index) {
				Drop drop;
				if (!(drop = (Drop) GameWorld.drops
						.elementAt(index)).picked
						&& (me.job.id == 1 && drop.info.id == 218
								|| drop.info.kind == 19
								|| Util.isWanted(drop.info)
										&& (Player.partySize() > 2
												|| drop.info.lootable
														&& Player.hasBuff(drop.info.id)))
						&& (limit < 0
								|| MathUtil.distance(me.posX,
										me.posY, drop.x, drop.y) < limit)
						&& !this.isNearEnemyPlayer(drop.x, drop.y)) {
					return true;
				}
			}
			return false;
		}
		
		return false;
	}
	
	/**
	 * Drop rules differ from hasDropToPick. Kind 19 only waives the party or buff condition and
	 * still needs a wanted item, itemId, or a kind 26 item in TradeWindow mode 4. Drops near
	 * threats are also skipped.
	 */
	protected final void pickUpDrops(int itemId) {
		if (!Util.stopAttack) {
			Player me = Player.current();
			if (!hasSkillActive()) {
				candidateList.removeAllElements();
				int flags = this.buildFlags(
						Player.smartMode, Player.blockRanged, Player.blockMagic);
				
				for (int index = 0; index < GameWorld.drops.size(); ++index) {
					Drop drop;
					if (!(drop = (Drop) GameWorld.drops
							.elementAt(index)).picked
							&& (me.job.id == 1 && drop.info.id == 218
									|| (Util.isWanted(drop.info)
											|| drop.info.id == itemId
											|| this instanceof TradeWindow
													&& TradeWindow.mode == 4
													&& drop.info.kind == 26)
											&& (Player.partySize() > 2
													|| drop.info.kind == 19
													|| drop.info.lootable
															&& Player.hasBuff(drop.info.id)))
							&& !this.hasNearbyThreat(flags, drop.x, drop.y)
							&& !this.isNearEnemyPlayer(drop.x, drop.y)
							&& (Util.rangeLimit < 0
									|| MathUtil.distance(me.posX, me.posY,
											drop.x, drop.y) < Util.rangeLimit)) {
						candidateList.addElement(drop);
					}
				}
				
				if (candidateList.size() > 0) {
					int startX = me.posX;
					int startY = me.posY;
					Monster savedTarget = me.targetMonster;
					int index = 0;
					
					pickLoop:
					while (index < candidateList.size()) {
						try {
							Thread.sleep(10L);
						} catch (InterruptedException e) {
						}
						
						Drop drop = (Drop) candidateList.elementAt(index);
						Player.moveTo(drop.x, GameState.groundY(drop.x, drop.y));
						me.targetDrop = drop;
						
						// Up to four pickup requests are sent per drop. A busy check ends them
						// early, and a nearby avoided player or death aborts the whole run.
						for (int attempt = 0; attempt < 4 && drop.pickState != 2
								&& !drop.picked; ++attempt) {
							Network.instance().pickUp(drop.dropId);
							if (Checker.isBusyCheck()) {
								break;
							}
							if (this.isNearEnemyPlayer(me.posX, me.posY) || me.hp <= 0) {
								break pickLoop;
							}
						}
						
						// Every visited drop is marked picked whether or not the pickup succeeded,
						// so it is not tried again.
						drop.picked = true;
						drop.pickedTime = System.currentTimeMillis();
						++index;
					}
					
					// After the run, aborted or not, it waits 500 ms, walks back to the start and
					// restores the previous monster target.
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
					}
					
					Player.moveTo(startX, startY);
					me.targetMonster = savedTarget;
				}
			}
		}
		
	}
	
	/**
	 * Outside state 22 it only heads there, with zone -2 (no zone change) and no point. In state
	 * 22 a guild opens window 12; otherwise the first ready skill with id 67 to 72 is cast and the
	 * dialog closed.
	 */
	protected final void handleTownState() {
		if (GameState.currentState != 22) {
			this.moveToward(22, -2, -1, -1);
			return;
		}
		Player me = Player.current();
		if (me.guild != null) {
			GameWorld.openWindow(12, 3, 0);
			Checker.closeDialog();
			return;
		}
		for (int index = 0; index < me.skills.size(); ++index) {
			Skill skill;
			if ((skill = (Skill) me.skills.elementAt(index)) != null
					&& skill.isReady()
					&& skill.info.id >= 67 && skill.info.id <= 72) {
				Network.instance().startSkill(skill.info.id);
				Network.instance().confirmUse();
				Checker.closeDialog();
				break;
			}
		}
		
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * True while auto-playing below full HP with a kind 12 buff on; fightStep and pickUpDrops then
	 * do nothing.
	 */
	protected static boolean hasSkillActive() {
		Player me;
		if ((me = Player.current()).autoPlay
				&& me.hp < me.maxHp) {
			for (int index = 0; index < me.buffs.size(); ++index) {
				Buff buff;
				if ((buff = (Buff) me.buffs.elementAt(index)) != null
						&& buff.info.kind == 12) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * An interrupt ends the sleep early and is swallowed, and Thread.sleep leaves the interrupt
	 * status cleared when it throws.
	 */
	public static void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		
	}
}
