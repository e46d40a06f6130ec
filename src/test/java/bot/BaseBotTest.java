/*
 * JUnit tests drive Support, the arena and hang-nine tasks, and HintOverlay, then compare the
 * request strings recorded on Network and the lines drawn on Graphics. GameWorld, Util, Player,
 * Checker and GameState hold their data in statics, so scene resets every one the tests touch
 * before each test. Helpers put skills, monsters and players straight into GameWorld's lists. Each
 * test then asserts the exact requests, in order, that the code under test is expected to send.
 */
package bot;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BaseBotTest {
	private Player me;
	private Skill attack;

	/**
	 * cinitclone rebuilds BaseBot's static lists, as the last test confirms. Each following line
	 * clears one more static so that no earlier test's monsters, requests or toggles leak in.
	 */
	@BeforeEach
	void scene() {
		BaseBot.cinitclone();
		GameWorld.monsters.removeAllElements();
		GameWorld.players.removeAllElements();
		GameWorld.drops.removeAllElements();
		GameWorld.playerEntries.removeAllElements();
		GameWorld.instance().zoneLoad = new int[3];
		Network.instance().requests.removeAllElements();
		Player.partyMode = Player.autoSkill = Player.autoNext = false;
		Player.autoLoot = Player.checkAllies = false;
		Player.smartMode = true;
		Util.autoPotion = Util.windowOpen = Util.useMpSkill = Util.pathMode = false;
		Util.pathX.removeAllElements();
		Util.pathY.removeAllElements();
		Util.currentWindow = null;
		Util.wantedItems.removeAllElements();
		Allies.names.removeAllElements();
		Checker.watchNearby = true;
		Checker.alerts = 0;
		Controller.session = new Controller.Session();
		GameState.currentState = 30;
		GameState.currentMap = 0;
		// The local player stands at (100, 200), and later tests measure distances from here. The
		// default skill is kind 1, reaches 150 across and 100 down, and hits up to three targets.
		me = new Player();
		me.id = 1;
		me.name = "toi";
		me.posX = 100;
		me.posY = 200;
		Player.local = me;
		attack = skill(2, 1);
		me.defaultSkill = attack;
	}

	/**
	 * Adds the skill to the player and to GameWorld.skillTable at its id, so id must be a valid
	 * index into that table.
	 */
	private Skill skill(int id, int kind) {
		Skill skill = new Skill();
		skill.info.id = id;
		skill.info.kind = kind;
		skill.rangeX = 150;
		skill.rangeY = 100;
		skill.maxTargets = 3;
		me.skills.addElement(skill);
		GameWorld.skillTable[id] = skill.info;
		return skill;
	}

	/**
	 * Position and spawn start equal, and every monster the tests build is in state 2.
	 */
	private static Monster monster(int id, int code, int priority, int x, int y) {
		Monster monster = new Monster();
		monster.monsterId = id;
		monster.state = 2;
		monster.typeId = code;
		monster.priority = priority;
		monster.posX = monster.spawnX = x;
		monster.posY = monster.spawnY = y;
		GameWorld.monsters.addElement(monster);
		return monster;
	}

	/**
	 * Ids start at 5 and rise with GameWorld.players, so they never equal the local id 1.
	 */
	private static Player character(int templateId, String name, int x, int y) {
		Player other = new Player();
		other.id = GameWorld.players.size() + 5;
		other.templateId = templateId;
		other.name = name;
		other.posX = x;
		other.posY = y;
		GameWorld.players.addElement(other);
		return other;
	}

	/**
	 * Matching actionCode to the current state skips Support.doTick's moveToward branch, which
	 * fires whenever the two differ.
	 */
	private Support support() {
		Support support = new Support();
		support.actionCode = GameState.currentState;
		support.targetId = GameState.currentMap;
		return support;
	}

	private static ObjectList requests() {
		return Network.instance().requests;
	}

	/**
	 * The first tick should attack only the type-199 monster at dx 50 and ignore the type-200 one
	 * at dx 500. The null entry must not break the scan.
	 */
	@Test
	void hangNineFightsItsGroupThenClearsTheThreeScreensInTurn() {
		GameState.currentState = 157;
		Monster prey = monster(1, 199, 0, 150, 200);
		Monster other = monster(2, 200, 0, 600, 200);
		GameWorld.monsters.addElement(null);
		HangNineLevel task = new HangNineLevel();
		Util.currentWindow = task;
		task.doTick();
		assertEquals(List.of("startSkill 2", "sendTargets [m1/199] [] 1"), requests());
		// Once both monsters are dead, a fresh task should show states 157, 158, 158, 159, 159
		// after its ticks. currentWindow must be null by then, so the six-pass cap is never hit.
		prey.hp = 0;
		other.hp = 0;
		task = new HangNineLevel();
		Util.currentWindow = task;
		ObjectList screens = new ObjectList();
		for (int i = 0; i < 6 && Util.currentWindow != null; i++) {
			task.doTick();
			screens.addElement(Integer.valueOf(GameState.currentState));
		}
		assertNull(Util.currentWindow);
		assertEquals(List.of(157, 158, 158, 159, 159), screens);
	}

	/**
	 * A job-6 local player in partyMode with a kind-4 skill must first ask to revive the dead
	 * entry 30 away. That leaves the skill pending and recorded as lastCast, and fightStep must
	 * send the same request.
	 */
	@Test
	void hangNineAndTheCombatAutoReviveADeadPlayerEntry() {
		GameState.currentState = 157;
		monster(1, 199, 0, 150, 200);
		me.job.id = 6;
		Player.partyMode = true;
		Skill revive = skill(9, 4);
		Player dead = character(3, "ban", 130, 200);
		dead.hp = 0;
		PlayerEntry member = new PlayerEntry();
		member.playerId = dead.id;
		member.player = dead;
		GameWorld.playerEntries.addElement(member);
		new HangNineLevel().doTick();
		assertEquals(List.of("requestParty " + dead.id), requests());
		assertTrue(revive.pending);
		assertSame(revive.info, me.lastCast);
		requests().removeAllElements();
		support().fightStep(-1, 1);
		assertEquals(List.of("requestParty " + dead.id), requests());
	}

	/**
	 * From state 22 the task should reach TARGET_STATE in one tick and be ready after the next.
	 * Two ticks each in states 110 and 160 add the four requests below.
	 */
	@Test
	void loseTravelsRegistersAcceptsAndAsksToStopWhenDownInTheArena() {
		GameState.currentState = 22;
		character(0, "", 100, 200);
		LoseTask task = new LoseTask();
		task.nextCycle();
		task.doTick();
		assertEquals(Constants.TARGET_STATE, GameState.currentState);
		task.doTick();
		assertTrue(task.ready);
		GameState.currentState = 110;
		task.doTick();
		task.doTick();
		GameState.currentState = 160;
		task.doTick();
		task.doTick();
		assertEquals(List.of("setState 5 1 0", "selectPlayer 0", "setState 0 1 0",
				"sendPacket 11212 1000"), requests());
		// With the player down, Settings.enabled set and started true, one tick must set
		// stopRequested and clear started. Scheduler's reschedules must rise by exactly one.
		me.hp = 0;
		Settings.enabled = true;
		task.started = true;
		int reschedules = Scheduler.get().reschedules;
		task.doTick();
		assertTrue(Controller.session.stopRequested);
		assertFalse(task.started);
		assertEquals(reschedules + 1, Scheduler.get().reschedules);
	}

	/**
	 * doithu2 is one of Constants.TARGET_NAMES and stands 30 to the right. The first two ticks
	 * should select player 0, set state 0 3 0 and challenge that name with packet 11211.
	 */
	@Test
	void winChallengesAcceptsAndFightsTheListedOpponent59sIntoTheMatch() {
		GameState.currentState = 22;
		character(0, "", 100, 200);
		character(3, "doithu2", 130, 200);
		WinTask task = new WinTask();
		task.nextCycle();
		task.doTick();
		task.doTick();
		assertEquals(List.of("selectPlayer 0", "setState 0 3 0", "sendPacket 11211 doithu2"), requests());
		GameState.currentState = 110;
		task.doTick();
		task.doTick();
		GameState.currentState = 160;
		task.doTick();
		// Requests are cleared so the test can show a tick in state 160 sending nothing. Only
		// after BaseBot.sleepMillis(59000L) do the skill and targets for doithu2 go out.
		requests().removeAllElements();
		task.doTick();
		assertTrue(requests().isEmpty());
		BaseBot.sleepMillis(59000L);
		task.doTick();
		assertEquals(List.of("startSkill 2", "sendTargets [] [doithu2] 2"), requests());
	}

	/**
	 * With monsters at dx 60 and dx 400 and a null entry, the nearer monster is attacked and kept
	 * in targetMonster.
	 */
	@Test
	void warriorAttacksTheMonsterItChooses() {
		Monster near = monster(1, 5, 0, 160, 200);
		monster(2, 5, 0, 500, 200);
		GameWorld.monsters.addElement(null);
		support().doTick();
		assertEquals(List.of("startSkill 2", "sendTargets [m1/5] [] 1"), requests());
		assertSame(near, me.targetMonster);
	}

	/**
	 * The lone monster at dx 20 loses to the pair at 600 and 620, so a crowd outranks distance. A
	 * priority-1 monster at dx 900 then wins, so priority outranks a crowd, and the pick is stored
	 * in targetMonster.
	 */
	@Test
	void pickTargetRanksPriorityThenCrowdThenDistance() {
		Support support = support();
		monster(1, 5, 0, 120, 200);
		Monster crowd = monster(2, 5, 0, 600, 200);
		monster(3, 5, 0, 620, 200);
		assertSame(crowd, support.pickTarget(me, -1, 7, null, false));
		Monster elite = monster(4, 5, 1, 1000, 200);
		assertSame(elite, support.pickTarget(me, -1, 7, null, false));
		assertSame(elite, me.targetMonster);
	}

	/**
	 * With one path point and no monster, pickTarget must return null within five seconds, so the
	 * path is walked once and never loops. A monster on (500, 200) is then moved to and attacked.
	 */
	@Test
	void aPathIsScannedOnceAndTheTargetAtAPointTaken() {
		Support support = support();
		Util.pathMode = true;
		Util.pathX.addElement(Integer.valueOf(500));
		Util.pathY.addElement(Integer.valueOf(200));
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> support.pickTarget(me, -1, 7, null, false)));
		Monster prey = monster(1, 5, 0, 500, 200);
		assertSame(prey, support.pickTarget(me, -1, 7, null, false));
		assertEquals(List.of("moveTo 500 200", "attackMonster 1"), requests());
	}

	/**
	 * Results of 5 and 2 show the middle argument maps to bit 2 and the outer two to bits 4 and 1.
	 * Flag 5 rejects the priority-1 monster and 2 admits it, and with all bits it still beats a
	 * priority-3 one at dx 20.
	 */
	@Test
	void flagsLetOnlyTheirPrioritiesThrough() {
		Support support = support();
		assertEquals(5, support.buildFlags(true, false, true));
		assertEquals(2, support.buildFlags(false, true, false));
		Monster elite = monster(1, 5, 1, 150, 200);
		assertNull(support.pickTarget(me, -1, 5, null, false));
		assertSame(elite, support.pickTarget(me, -1, 2, null, false));
		monster(2, 5, 3, 120, 200);
		assertSame(elite, support.pickTarget(me, -1, 7, null, false));
		// A priority-0 monster at 600 sits beside priority-3 ones at 610 and 620. With flag 1 the
		// pick is the priority-0 pair at 1000 and 1010 instead. A stopped bot gets -1 from
		// buildFlags.
		GameWorld.monsters.removeAllElements();
		monster(3, 5, 0, 600, 200);
		monster(4, 5, 3, 610, 200);
		monster(5, 5, 3, 620, 200);
		Monster pair = monster(6, 5, 0, 1000, 200);
		monster(7, 5, 0, 1010, 200);
		assertSame(pair, support.pickTarget(me, -1, 1, null, false));
		support.stopped = true;
		assertEquals(-1, support.buildFlags(false, false, false));
	}

	/**
	 * After one call with flag 1, the stale entry, which has no spawn point, is pruned and only
	 * the elite remains. The elite spawning at (500, 300) keeps the prey at (300, 200) out of
	 * flag-1 picks, though flag 5 still returns it. At spawn x 501 the prey is free, so the guard
	 * reaches dx 200 and no further.
	 */
	@Test
	void threatsInTheTargetListGuardTheirAreaAndStaleOnesArePruned() {
		Support support = support();
		Monster prey = monster(1, 5, 0, 300, 200);
		Monster elite = new Monster();
		elite.state = 2;
		elite.priority = 1;
		elite.spawnX = 500;
		elite.spawnY = 300;
		Monster stale = new Monster();
		stale.state = 2;
		BaseBot.pendingList.addElement(stale);
		BaseBot.pendingList.addElement(elite);
		assertNull(support.pickTarget(me, -1, 1, null, false));
		assertEquals(List.of(elite), BaseBot.pendingList);
		assertSame(prey, support.pickTarget(me, -1, 5, null, false));
		elite.spawnX = 501;
		assertSame(prey, support.pickTarget(me, -1, 1, null, false));
	}

	/**
	 * A template-13 npc stands on the player, and a priority-3 threat sits 50 away in pendingList.
	 * With autoNext on, fightStep must stop moving, change from map 0 to map 1 and update
	 * targetId.
	 */
	@Test
	void aThreatBesideTheWarriorMakesItChangeZone() {
		Player.autoNext = true;
		character(13, "npc", 100, 200);
		Monster guard = monster(1, 5, 3, 150, 200);
		BaseBot.pendingList.addElement(guard);
		Support support = support();
		support.fightStep(-1, 1);
		assertEquals(List.of("stopMove", "changeMap 1 -1"), requests());
		assertEquals(1, support.targetId);
	}

	/**
	 * Zone loads are {5, 9, 2, 4}. Without smartMode, zone 3 steps on and wraps to 0. With it,
	 * zone 0 moves to zone 2, which has the lowest load, 2. Each change sends stopMove and then
	 * changeMap.
	 */
	@Test
	void cycleZoneTakesTheNextOrTheLeastCrowdedZone() {
		character(13, "npc", 100, 200);
		GameWorld.instance().zoneLoad = new int[] { 5, 9, 2, 4 };
		Support support = support();
		Player.smartMode = false;
		support.cycleZone(3);
		assertEquals(0, support.targetId);
		Player.smartMode = true;
		support.cycleZone(0);
		assertEquals(2, support.targetId);
		assertEquals(List.of("stopMove", "changeMap 0 -1", "stopMove", "changeMap 2 -1"), requests());
	}

	/**
	 * The marked monster exists only in pendingList, not in GameWorld.monsters. With autoLoot and
	 * flags 3 it is still chosen and attacked.
	 */
	@Test
	void markedMonstersAreLootedWhenNothingElseIsChosen() {
		Player.autoLoot = true;
		Monster marked = new Monster();
		marked.monsterId = 9;
		marked.state = 2;
		marked.typeId = 5;
		marked.priority = 1;
		marked.posX = marked.spawnX = 150;
		marked.posY = marked.spawnY = 200;
		BaseBot.pendingList.addElement(marked);
		support().fightStep(-1, 3);
		assertSame(marked, me.targetMonster);
		assertEquals(List.of("startSkill 2", "sendTargets [m9/5] [] 1"), requests());
	}

	/**
	 * The default skill is pending with a 60-second cooldown just started, so it cannot fire. The
	 * shield's code 30 matches a 100-second buff begun now, so nothing is sent. Without the buff,
	 * the shield is started and confirmed.
	 */
	@Test
	void aBuffSkillIsCastOnlyOnceItsEffectRunsOut() {
		Player.autoSkill = true;
		attack.pending = true;
		attack.lastUse = System.currentTimeMillis();
		attack.cooldownMs = 60000L;
		Skill shield = skill(20, 2);
		shield.info.code = 30;
		Buff buff = new Buff();
		buff.info.code = 30;
		buff.duration = 100;
		buff.startSec = (int) (System.currentTimeMillis() / 1000L);
		me.buffs.addElement(buff);
		monster(1, 5, 0, 150, 200);
		Support support = support();
		support.fightStep(-1, 1);
		assertTrue(requests().isEmpty());
		me.buffs.removeAllElements();
		support.fightStep(-1, 1);
		assertEquals(List.of("startSkill 20", "confirmUse"), requests());
	}

	/**
	 * With autoPotion on, a relation-1 player named in Allies.names 40 away is expected to trigger
	 * flag mode 3 and targets sent with that name.
	 */
	@Test
	void autoAttackFightsBesideAListedFriend() {
		Util.autoPotion = true;
		Allies.names.addElement("ban");
		Player friend = character(3, "ban", 140, 200);
		friend.relation = 1;
		support().fightStep(-1, 1);
		assertEquals(List.of("setFlagMode 3", "startSkill 2", "sendTargets [] [ban] 2"), requests());
	}

	/**
	 * Only item id 300 is wanted. With three player entries, pickUpDrops should walk to the drop,
	 * send pickUp 77 four times and walk back to (100, 200). Only the wanted drop is marked
	 * picked.
	 */
	@Test
	void wantedDropsArePickedUpAndTheWarriorWalksBack() {
		Util.wantedItems.addElement(Integer.valueOf(300));
		for (int i = 0; i < 3; i++) {
			GameWorld.playerEntries.addElement(new PlayerEntry());
		}
		Drop wanted = new Drop();
		wanted.info.id = 300;
		wanted.x = 140;
		wanted.y = 200;
		wanted.dropId = 77;
		Drop other = new Drop();
		other.info.id = 301;
		GameWorld.drops.addElement(wanted);
		GameWorld.drops.addElement(other);
		Support support = support();
		assertTrue(support.hasDropToPick());
		support.pickUpDrops(-1);
		assertEquals(List.of("moveTo 140 200", "pickUp 77", "pickUp 77", "pickUp 77",
				"pickUp 77", "moveTo 100 200"), requests());
		assertTrue(wanted.picked);
		assertFalse(other.picked);
		assertFalse(support.hasDropToPick());
		// With checkAllies on, a wanted drop at x 1000 beside a relation-3 player in the danger
		// list is no longer counted.
		Player.checkAllies = true;
		Drop far = new Drop();
		far.info.id = 300;
		far.x = 1000;
		GameWorld.drops.addElement(far);
		Player enemy = character(3, "dich", 1000, 200);
		enemy.relation = 3;
		BaseBot.updateDangerList(enemy);
		assertFalse(support.hasDropToPick());
	}

	/**
	 * A repeated queueTarget is ignored, and removeTarget and clearTargets empty pendingList.
	 * clearAvoidList forgets the player, so adding it again raises a second alert.
	 */
	@Test
	void hostEventsKeepTheTargetAndPlayerLists() {
		Monster elite = new Monster();
		elite.state = 2;
		elite.threat = 1000;
		BaseBot.queueTarget(elite);
		BaseBot.queueTarget(elite);
		assertEquals(List.of(elite), BaseBot.pendingList);
		BaseBot.removeTarget(elite);
		assertTrue(BaseBot.pendingList.isEmpty());
		BaseBot.queueTarget(elite);
		BaseBot.clearTargets();
		assertTrue(BaseBot.pendingList.isEmpty());
		Player enemy = character(3, "dich", 150, 200);
		enemy.relation = 3;
		BaseBot.updateDangerList(enemy);
		BaseBot.clearAvoidList();
		BaseBot.updateDangerList(enemy);
		assertEquals(2, Checker.alerts);
	}

	/**
	 * The traced results are as follows. threat 1000 at priority 0 becomes 1, 10000 becomes 2, and
	 * type 89 at 300 becomes 2. Type-5 targets at 300 and 100, and a target already at priority 3,
	 * are not queued. The aggro target at 100 joins on its second call, with priority still 0.
	 */
	@Test
	void queueTargetPromotesByHpMultiple() {
		Monster elite = target(1000, 5, 0);
		Monster boss = target(10000, 5, 0);
		Monster code89 = target(300, 89, 0);
		Monster odd = target(300, 5, 0);
		target(100, 5, 0);
		target(1000, 5, 3);
		Monster named = target(100, 5, 0);
		named.aggro = true;
		BaseBot.queueTarget(named);
		assertEquals(List.of(elite, boss, code89, named), BaseBot.pendingList);
		assertEquals(1, elite.priority);
		assertEquals(2, boss.priority);
		assertEquals(2, code89.priority);
		assertEquals(0, odd.priority);
		assertEquals(0, named.priority);
	}

	/**
	 * Builds a state-2 monster, stores maxHp in threat and queues it, leaving GameWorld.monsters
	 * untouched.
	 */
	private static Monster target(int maxHp, int code, int priority) {
		Monster target = new Monster();
		target.state = 2;
		target.threat = maxHp;
		target.typeId = code;
		target.priority = priority;
		BaseBot.queueTarget(target);
		return target;
	}

	/**
	 * A relation-3 player 250 away on both axes alerts once, and a second call removes it.
	 * Relation 0 does not add it, so the next relation-3 call adds it and alerts again. A player
	 * at dx 301, and the local player, add no alert.
	 */
	@Test
	void updateDangerListTogglesAndAlertsOnlyWhenANearbyPlayerIsAdded() {
		Player enemy = character(3, "dich", 350, 450);
		enemy.relation = 3;
		BaseBot.updateDangerList(enemy);
		BaseBot.updateDangerList(enemy);
		assertEquals(1, Checker.alerts);
		enemy.relation = 0;
		BaseBot.updateDangerList(enemy);
		enemy.relation = 3;
		BaseBot.updateDangerList(enemy);
		assertEquals(2, Checker.alerts);
		Player far = character(3, "xa", 401, 200);
		far.relation = 3;
		BaseBot.updateDangerList(far);
		me.relation = 3;
		BaseBot.updateDangerList(me);
		assertEquals(2, Checker.alerts);
	}

	/**
	 * Packet 15's payload is a byte, two ints, two shorts, a byte and then the byte 200. lastIndex
	 * changes only once windowOpen is set, and it reads 200 rather than -56, so that byte is taken
	 * unsigned.
	 */
	@Test
	void packetsSetTheLastByteAndMoveAnItemToItsNewSlot() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeInt(2);
		out.writeInt(3);
		out.writeShort(4);
		out.writeShort(5);
		out.writeByte(6);
		out.writeByte(200);
		out.writeShort(8);
		Support support = support();
		support.setPacketType((byte) 15);
		support.setData(bytes.toByteArray());
		support.handlePacket();
		assertEquals(0, Util.lastIndex);
		Util.windowOpen = true;
		support.setData(bytes.toByteArray());
		support.handlePacket();
		assertEquals(200, Util.lastIndex);
		// Packet 16 with {4, 9} should move the item in slot 4 to slot 9 and use it only while a
		// TradeWindow is current. With the support current, the slot stays 0.
		Item item = new Item();
		me.items[4] = item;
		TradeWindow potion = new TradeWindow() {
			protected void doTick() {
			}
		};
		support.setPacketType((byte) 16);
		support.setData(new byte[] { 4, 9 });
		Util.currentWindow = support;
		support.handlePacket();
		assertEquals(0, item.slot);
		Util.currentWindow = potion;
		support.setData(new byte[] { 4, 9 });
		support.handlePacket();
		assertEquals(9, item.slot);
		assertEquals(List.of("useItem 9"), requests());
	}

	/**
	 * With potionCount 1, the item (id 257, slot 5) is used in state 22 but not in state 30. After
	 * remembering 136 and then 138, lastAction must still be 136.
	 */
	@Test
	void restoreItemIsUsedOnEntryScreensAndTheDefaultActionIsKept() {
		Item herb = new Item();
		herb.info.id = 257;
		herb.slot = 5;
		me.items[0] = herb;
		me.potionCount = 1;
		Support support = support();
		support.actionCode = 134;
		GameState.currentState = 30;
		support.usePotion();
		GameState.currentState = 22;
		support.usePotion();
		assertEquals(List.of("useItem 5"), requests());
		support.actionCode = 136;
		support.rememberAction();
		support.actionCode = 138;
		support.rememberAction();
		assertEquals(136, BaseBot.lastAction);
	}

	/**
	 * publishTargets must write one candidate per listed monster and player, monsters first, and
	 * attach the map to them. Mover's path starts at the monster's x of 150, and its first point
	 * has the player's y of 210.
	 */
	@Test
	void publishTargetsMarksEachTargetAndDrawsThePath() {
		MapInfo map = new MapInfo();
		map.mapIndex = 1;
		GameWorld.maps = new MapInfo[] { map };
		Monster monster = monster(1, 5, 0, 150, 200);
		Player player = character(3, "ban", 180, 210);
		BaseBot.selectedList.addElement(monster);
		BaseBot.extraList.addElement(player);
		BaseBot.publishTargets(map);
		assertEquals(2, me.candidates.length);
		assertSame(monster, me.candidates[0].monster);
		assertSame(player, me.candidates[1].player);
		assertSame(map, me.candidates[1].map);
		assertEquals(150, Mover.start.x);
		assertEquals(210, ((Position) Mover.points.elementAt(0)).y);
	}

	/**
	 * From state 30 the first call moves to 22. With skill 68 known it starts and confirms that
	 * skill, and once guild is set it opens window 12 3 0.
	 */
	@Test
	void theTownStepTravelsThenCallsBackThePetOrResummonsIt() {
		Support support = support();
		support.handleTownState();
		assertEquals(22, GameState.currentState);
		skill(68, 2);
		support.handleTownState();
		me.guild = new Player();
		support.handleTownState();
		assertEquals(List.of("startSkill 68", "confirmUse", "openWindow 12 3 0"), requests());
	}

	/**
	 * While a job-6 player is in the entries, waiting with true sends nothing. With false it sends
	 * castAttack, and with useMpSkill and mp 1 it also sends castHeal.
	 */
	@Test
	void theReviveWaitHoldsForAPartyHealerThenRestsOrRevives() {
		me.hp = 0;
		Player.partyMode = true;
		Player healer = character(3, "thay", 150, 200);
		healer.job.id = 6;
		PlayerEntry member = new PlayerEntry();
		member.playerId = healer.id;
		member.player = healer;
		GameWorld.playerEntries.addElement(member);
		BaseBot.waitForRevive(true);
		BaseBot.waitForRevive(true);
		assertTrue(requests().isEmpty());
		BaseBot.waitForRevive(false);
		Util.useMpSkill = true;
		me.mp = 1;
		BaseBot.waitForRevive(false);
		assertEquals(List.of("castAttack", "castHeal"), requests());
	}

	/**
	 * Fakes one pointer sample whose press always starts at (60, 250), the point every drag is
	 * measured from, and resets three recent touches.
	 */
	private static void press(boolean pressed, int x, int y) {
		Board.recentTouches = new Position[] { new Position(), new Position(), new Position() };
		Board.pointerDown = pressed;
		Board.pressX = 60;
		Board.pressY = 250;
		Board.pointerX = x;
		Board.pointerY = y;
	}

	/**
	 * Returns the one held key, or -1 if none is held, and fails the test if a second key is held
	 * too.
	 */
	private static int heldKey() {
		int held = -1;
		for (int key = 0; key < Board.keyHeld.length; key++) {
			if (Board.keyHeld[key]) {
				assertEquals(-1, held);
				held = key;
			}
		}
		return held;
	}

	/**
	 * A drag 40 right of the press point holds key 6. showMessage renders a 128x40 frame at (176,
	 * 10) with its lines at y 18 and 32. After reset, nothing is rendered.
	 */
	@Test
	void aDragToTheRightHoldsKey6AndTheBannerDrawsItsText() {
		press(true, 100, 250);
		new HintOverlay().update();
		assertEquals(6, heldKey());
		HintOverlay.reset();
		HintOverlay.showMessage("Auto", "Hang 9x", 3000);
		Graphics g = new Graphics();
		HintOverlay.render(g);
		assertEquals(List.of("frame 176 10 128 40", "text Auto at 240 18", "text Hang 9x at 240 32"), g.lines);
		HintOverlay.reset();
		g = new Graphics();
		HintOverlay.render(g);
		assertTrue(g.lines.isEmpty());
	}

	/**
	 * Each row gives dx, dy and the expected key: right 6, up-right 3, up 2, up-left 1, left 4,
	 * and down-left also 4. A move of (3, -2) keeps key 4 held. targetX stops at 88 for a pointer
	 * at 160, follows to 70 and returns to 50 on release. A recent touch at (10, 10) in slot 2
	 * leaves no key held.
	 */
	@Test
	void theJoystickMapsAnglesToKeysKeepsItsDeadZoneAndClampsTheKnob() throws Exception {
		HintOverlay pad = new HintOverlay();
		int[][] drags = { { 40, 0, 6 }, { 30, -40, 3 }, { 0, -40, 2 }, { -30, -40, 1 }, { -40, -3, 4 }, { -20, 40, 4 } };
		for (int i = 0; i < drags.length; i++) {
			press(true, 60 + drags[i][0], 250 + drags[i][1]);
			pad.update();
			assertEquals(drags[i][2], heldKey());
		}
		press(true, 63, 248);
		pad.update();
		assertEquals(4, heldKey());
		press(true, 160, 250);
		pad.update();
		assertEquals(88, knob(pad, "targetX"));
		press(true, 70, 255);
		pad.update();
		assertEquals(70, knob(pad, "targetX"));
		Board.recentTouches[2] = new Position(10, 10);
		Board.pointerX = 100;
		pad.update();
		assertEquals(-1, heldKey());
		press(false, 100, 250);
		pad.update();
		assertEquals(50, knob(pad, "targetX"));
		assertEquals(-1, heldKey());
	}

	/**
	 * Reads a private int field of HintOverlay by reflection.
	 */
	private static int knob(HintOverlay pad, String name) throws Exception {
		java.lang.reflect.Field field = HintOverlay.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(pad);
	}

	/**
	 * showNotice renders nothing at first. With messageTimer at 4990 the frame, an icon at (218,
	 * 30) and the text at (245, 23) appear. A message with a null second line renders a single
	 * text line at (240, 23).
	 */
	@Test
	void anIconBannerStaysHiddenWhileItsTimeIsAbove4990() {
		HintOverlay.reset();
		HintOverlay.showNotice("Auto");
		Graphics g = new Graphics();
		HintOverlay.render(g);
		assertTrue(g.lines.isEmpty());
		HintOverlay.messageTimer = 4990;
		HintOverlay.render(g);
		assertEquals(List.of("frame 176 10 128 40", "icon 218 30", "text Auto at 245 23"), g.lines);
		HintOverlay.reset();
		HintOverlay.showMessage("Auto", null, 5000);
		g = new Graphics();
		HintOverlay.render(g);
		assertEquals(List.of("frame 176 10 128 40", "text Auto at 240 23"), g.lines);
	}

	/**
	 * clears nulls the shared lists, zeroes lastAction and clears hasMessage. cinitclone then
	 * restores an empty pendingList and lastAction 134.
	 */
	@Test
	void clearsDropsTheSharedStateAndCinitcloneMakesItAnew() {
		BaseBot.lastAction = 137;
		HintOverlay.showMessage("Auto", null, 3000);
		BaseBot.clears();
		HintOverlay.clears();
		assertNull(BaseBot.pendingList);
		assertNull(BaseBot.selectedList);
		assertEquals(0, BaseBot.lastAction);
		assertFalse(HintOverlay.hasMessage);
		BaseBot.cinitclone();
		assertTrue(BaseBot.pendingList.isEmpty());
		assertEquals(134, BaseBot.lastAction);
	}
}
