/*
 * JUnit tests drive Warrior, the arena and hang-nine tasks, and Banner, then compare the request
 * strings recorded on Connection and the lines drawn on GameGraphics. World, Utils, Character,
 * Checker and Screen hold their data in statics, so scene resets every one the tests touch before
 * each test. Helpers insert skills, monsters and characters straight into World's lists. Each test
 * then asserts the exact requests, in order, that the code under test is expected to send.
 */
package app.autoplay;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutoPlayerTest {
	private Character me;
	private Skill attack;

	/**
	 * cinitclone rebuilds AutoPlayer's static lists, as the last test checks. Each following line
	 * clears one more static so that no test sees another test's monsters, requests or toggles.
	 */
	@BeforeEach
	void scene() {
		AutoPlayer.cinitclone();
		World.mapObjects.removeAllElements();
		World.characters.removeAllElements();
		World.drops.removeAllElements();
		World.party.removeAllElements();
		World.get().zoneCounts = new int[3];
		Connection.get().requests.removeAllElements();
		Character.autoRevive = Character.canCast = Character.autoZone = false;
		Character.lootEnabledOther = Character.avoidPlayers = false;
		Character.randomZone = true;
		Utils.autoAttack = Utils.pickupEnabled = Utils.useRevive = Utils.usePosList = false;
		Utils.xs.removeAllElements();
		Utils.ys.removeAllElements();
		Utils.currentUi = null;
		Utils.wantedItems.removeAllElements();
		NameUtil.friends.removeAllElements();
		Checker.alertEnabled = true;
		Checker.alerts = 0;
		Controller.status = new Controller.Status();
		Screen.screenId = 30;
		Screen.zoneIndex = 0;
		// Self stands at (100, 200), and later tests measure distances from here. The attack is a
		// kind-1 skill reaching 150 across and 100 down, with up to three targets.
		me = new Character();
		me.id = 1;
		me.name = "toi";
		me.x = 100;
		me.y = 200;
		Character.self = me;
		attack = skill(2, 1);
		me.currentSkill = attack;
	}

	/**
	 * Registers the skill on self and in World.skillDefs under its id, so id must be a valid index
	 * into that array.
	 */
	private Skill skill(int id, int kind) {
		Skill skill = new Skill();
		skill.info.id = id;
		skill.info.kind = kind;
		skill.rangeX = 150;
		skill.rangeY = 100;
		skill.maxTargets = 3;
		me.skills.addElement(skill);
		World.skillDefs[id] = skill.info;
		return skill;
	}

	/**
	 * Current and move coordinates start equal, and every monster the tests build is kind 2.
	 */
	private static MapObject monster(int id, int code, int priority, int x, int y) {
		MapObject monster = new MapObject();
		monster.id = id;
		monster.kind = 2;
		monster.code = code;
		monster.priority = priority;
		monster.x = monster.moveX = x;
		monster.y = monster.moveY = y;
		World.mapObjects.addElement(monster);
		return monster;
	}

	/**
	 * Ids start at 5 and grow with World.characters, so they stay clear of self's id 1.
	 */
	private static Character character(int templateId, String name, int x, int y) {
		Character other = new Character();
		other.id = World.characters.size() + 5;
		other.templateId = templateId;
		other.name = name;
		other.x = x;
		other.y = y;
		World.characters.addElement(other);
		return other;
	}

	/**
	 * Matching actionCode to the current screen skips Warrior.run's travel branch, which fires
	 * whenever actionCode differs from Screen.screenId.
	 */
	private Warrior warrior() {
		Warrior warrior = new Warrior();
		warrior.actionCode = Screen.screenId;
		warrior.targetIndex = Screen.zoneIndex;
		return warrior;
	}

	private static EntityList requests() {
		return Connection.get().requests;
	}

	/**
	 * The first run is expected to attack only the code-199 monster at dx 50 and to ignore the
	 * code-200 one at dx 500. The trailing null entry must not break the scan.
	 */
	@Test
	void hangNineFightsItsGroupThenClearsTheThreeScreensInTurn() {
		Screen.screenId = 157;
		MapObject prey = monster(1, 199, 0, 150, 200);
		MapObject other = monster(2, 200, 0, 600, 200);
		World.mapObjects.addElement(null);
		HangNineTask task = new HangNineTask();
		Utils.currentUi = task;
		task.run();
		assertEquals(List.of("useSkill 2", "sendAttack [m1/199] [] 1"), requests());
		// With both monsters dead, a fresh task should show 157, 158, 158, 159, 159 after its
		// runs. It must then have nulled currentUi, so the six-pass cap is never reached.
		prey.hp = 0;
		other.hp = 0;
		task = new HangNineTask();
		Utils.currentUi = task;
		EntityList screens = new EntityList();
		for (int i = 0; i < 6 && Utils.currentUi != null; i++) {
			task.run();
			screens.addElement(Integer.valueOf(Screen.screenId));
		}
		assertNull(Utils.currentUi);
		assertEquals(List.of(157, 158, 158, 159, 159), screens);
	}

	/**
	 * A job-6 self with autoRevive and a kind-4 skill must first revive the dead party member 30
	 * away. That revive is the only request, and it leaves the skill pending and recorded as
	 * lastCast. Plain combat logic must send the same request.
	 */
	@Test
	void hangNineAndTheCombatAutoReviveADeadPartyMember() {
		Screen.screenId = 157;
		monster(1, 199, 0, 150, 200);
		me.job.id = 6;
		Character.autoRevive = true;
		Skill revive = skill(9, 4);
		Character dead = character(3, "ban", 130, 200);
		dead.hp = 0;
		PartyMember member = new PartyMember();
		member.id = dead.id;
		member.character = dead;
		World.party.addElement(member);
		new HangNineTask().run();
		assertEquals(List.of("reviveMember " + dead.id), requests());
		assertTrue(revive.pending);
		assertSame(revive.info, me.lastCast);
		requests().removeAllElements();
		warrior().runCombatLogic(-1, 1);
		assertEquals(List.of("reviveMember " + dead.id), requests());
	}

	/**
	 * From screen 22 the task should reach ARENA_SCREEN in one run and be registered after the
	 * next. Two runs each on screens 110 and 160 then add the four requests listed below.
	 */
	@Test
	void loseTravelsRegistersAcceptsAndAsksToStopWhenDownInTheArena() {
		Screen.screenId = 22;
		character(0, "", 100, 200);
		LoseTask task = new LoseTask();
		task.nextZone();
		task.run();
		assertEquals(Constants.ARENA_SCREEN, Screen.screenId);
		task.run();
		assertTrue(task.registered);
		Screen.screenId = 110;
		task.run();
		task.run();
		Screen.screenId = 160;
		task.run();
		task.run();
		assertEquals(List.of("sendCommand 5 1 0", "resetSlot 0", "sendCommand 0 1 0",
				"sendPacket 11212 1000"), requests());
		// With self down, Config.enabled set and ready true, one run must set
		// Controller.status.pending, clear ready and empty the dispatcher queue seeded with one
		// entry.
		me.hp = 0;
		Config.enabled = true;
		task.ready = true;
		Dispatcher.getInstance().queue.addElement("next");
		task.run();
		assertTrue(Controller.status.pending);
		assertFalse(task.ready);
		assertTrue(Dispatcher.getInstance().queue.isEmpty());
	}

	/**
	 * doithu2 appears in Constants.PLAYER_NAMES and stands 30 to the right of self. The first two
	 * runs should reset slot 0, send command 0 3 0 and challenge that name with packet 11211.
	 */
	@Test
	void winChallengesAcceptsAndFightsTheListedOpponent59sIntoTheMatch() {
		Screen.screenId = 22;
		character(0, "", 100, 200);
		character(3, "doithu2", 130, 200);
		WinTask task = new WinTask();
		task.nextZone();
		task.run();
		task.run();
		assertEquals(List.of("resetSlot 0", "sendCommand 0 3 0", "sendPacket 11211 doithu2"), requests());
		Screen.screenId = 110;
		task.run();
		task.run();
		Screen.screenId = 160;
		task.run();
		// Requests are cleared so the test can show a run on screen 160 sending nothing. Only
		// after AutoPlayer.sleep(59000L) does the attack on doithu2 go out.
		requests().removeAllElements();
		task.run();
		assertTrue(requests().isEmpty());
		AutoPlayer.sleep(59000L);
		task.run();
		assertEquals(List.of("useSkill 2", "sendAttack [] [doithu2] 2"), requests());
	}

	/**
	 * With monsters at dx 60 and dx 400 and a null entry, the nearer monster must be attacked and
	 * left in me.moveTarget.
	 */
	@Test
	void warriorAttacksTheMonsterItChooses() {
		MapObject near = monster(1, 5, 0, 160, 200);
		monster(2, 5, 0, 500, 200);
		World.mapObjects.addElement(null);
		warrior().run();
		assertEquals(List.of("useSkill 2", "sendAttack [m1/5] [] 1"), requests());
		assertSame(near, me.moveTarget);
	}

	/**
	 * The lone monster at dx 20 loses to the pair at 600 and 620, so a crowd outranks distance. A
	 * priority-1 monster at dx 900 then beats both, so priority outranks a crowd, and the pick is
	 * stored in moveTarget.
	 */
	@Test
	void chooseTargetRanksPriorityThenCrowdThenDistance() {
		Warrior warrior = warrior();
		monster(1, 5, 0, 120, 200);
		MapObject crowd = monster(2, 5, 0, 600, 200);
		monster(3, 5, 0, 620, 200);
		assertSame(crowd, warrior.chooseTarget(me, -1, 7, null, false));
		MapObject elite = monster(4, 5, 1, 1000, 200);
		assertSame(elite, warrior.chooseTarget(me, -1, 7, null, false));
		assertSame(elite, me.moveTarget);
	}

	/**
	 * With one listed position and no monster, chooseTarget must return null within five seconds,
	 * so the list is walked once and never loops. A monster placed on (500, 200) is then moved to
	 * and selected.
	 */
	@Test
	void aPositionListIsScannedOnceAndTheTargetAtAPositionTaken() {
		Warrior warrior = warrior();
		Utils.usePosList = true;
		Utils.xs.addElement(Integer.valueOf(500));
		Utils.ys.addElement(Integer.valueOf(200));
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> warrior.chooseTarget(me, -1, 7, null, false)));
		MapObject prey = monster(1, 5, 0, 500, 200);
		assertSame(prey, warrior.chooseTarget(me, -1, 7, null, false));
		assertEquals(List.of("move 500 200", "selectTarget 1"), requests());
	}

	/**
	 * Results of 5 and 2 show the middle argument maps to bit 2 and the outer two to bits 4 and 1.
	 * Flag 5 rejects the priority-1 monster and 2 admits it. With all bits set, that monster still
	 * beats a priority-3 one at dx 20. A disabled warrior gets -1 whatever it is passed.
	 */
	@Test
	void flagsLetOnlyTheirPrioritiesThrough() {
		Warrior warrior = warrior();
		assertEquals(5, warrior.buildFlags(true, false, true));
		assertEquals(2, warrior.buildFlags(false, true, false));
		MapObject elite = monster(1, 5, 1, 150, 200);
		assertNull(warrior.chooseTarget(me, -1, 5, null, false));
		assertSame(elite, warrior.chooseTarget(me, -1, 2, null, false));
		monster(2, 5, 3, 120, 200);
		assertSame(elite, warrior.chooseTarget(me, -1, 7, null, false));
		warrior.disabled = true;
		assertEquals(-1, warrior.buildFlags(false, false, false));
	}

	/**
	 * After one call with flag 1, the stale entry, which has no position, is pruned and only the
	 * elite remains. The elite at (500, 300) keeps the prey at (300, 200) out of flag-1 picks,
	 * though flag 5 still returns it. Moving the elite to x 501 frees the prey, so the guarded
	 * area reaches dx 200 and no further.
	 */
	@Test
	void threatsInTheTargetListGuardTheirAreaAndStaleOnesArePruned() {
		Warrior warrior = warrior();
		MapObject prey = monster(1, 5, 0, 300, 200);
		MapObject elite = new MapObject();
		elite.kind = 2;
		elite.priority = 1;
		elite.moveX = 500;
		elite.moveY = 300;
		MapObject stale = new MapObject();
		stale.kind = 2;
		AutoPlayer.targetList.addElement(stale);
		AutoPlayer.targetList.addElement(elite);
		assertNull(warrior.chooseTarget(me, -1, 1, null, false));
		assertEquals(List.of(elite), AutoPlayer.targetList);
		assertSame(prey, warrior.chooseTarget(me, -1, 5, null, false));
		elite.moveX = 501;
		assertSame(prey, warrior.chooseTarget(me, -1, 1, null, false));
	}

	/**
	 * A template-13 npc stands on self, and a priority-3 threat sits 50 away in targetList. With
	 * autoZone on, combat logic must stop, hop from zone 0 to zone 1 and update targetIndex.
	 */
	@Test
	void aThreatBesideTheWarriorMakesItChangeZone() {
		Character.autoZone = true;
		character(13, "npc", 100, 200);
		MapObject guard = monster(1, 5, 3, 150, 200);
		AutoPlayer.targetList.addElement(guard);
		Warrior warrior = warrior();
		warrior.runCombatLogic(-1, 1);
		assertEquals(List.of("stop", "sendZone 1 -1"), requests());
		assertEquals(1, warrior.targetIndex);
	}

	/**
	 * Zone counts are {5, 9, 2, 4}. Without randomZone, zone 3 steps on and wraps to 0. With it,
	 * zone 0 moves to zone 2, which has the lowest count, 2. Each hop sends stop and then
	 * sendZone.
	 */
	@Test
	void cycleZoneTakesTheNextOrTheLeastCrowdedZone() {
		character(13, "npc", 100, 200);
		World.get().zoneCounts = new int[] { 5, 9, 2, 4 };
		Warrior warrior = warrior();
		Character.randomZone = false;
		warrior.cycleZone(3);
		assertEquals(0, warrior.targetIndex);
		Character.randomZone = true;
		warrior.cycleZone(0);
		assertEquals(2, warrior.targetIndex);
		assertEquals(List.of("stop", "sendZone 0 -1", "stop", "sendZone 2 -1"), requests());
	}

	/**
	 * The marked monster exists only in targetList, not in World.mapObjects. With lootEnabledOther
	 * and flags 3 it is still chosen and attacked.
	 */
	@Test
	void markedMonstersAreLootedWhenNothingElseIsChosen() {
		Character.lootEnabledOther = true;
		MapObject marked = new MapObject();
		marked.id = 9;
		marked.kind = 2;
		marked.code = 5;
		marked.priority = 1;
		marked.x = marked.moveX = 150;
		marked.y = marked.moveY = 200;
		AutoPlayer.targetList.addElement(marked);
		warrior().runCombatLogic(-1, 3);
		assertSame(marked, me.moveTarget);
		assertEquals(List.of("useSkill 2", "sendAttack [m9/5] [] 1"), requests());
	}

	/**
	 * The attack is pending with a 60-second cooldown just started, so it cannot fire. The
	 * shield's effect 30 matches a 100-second buff begun now, so nothing is sent. Once the buff is
	 * gone, the shield is cast and confirmed.
	 */
	@Test
	void aBuffSkillIsCastOnlyOnceItsEffectRunsOut() {
		Character.canCast = true;
		attack.pending = true;
		attack.lastUsed = System.currentTimeMillis();
		attack.cooldown = 60000L;
		Skill shield = skill(20, 2);
		shield.info.effectId = 30;
		Buff buff = new Buff();
		buff.info.id = 30;
		buff.duration = 100;
		buff.startTime = (int) (System.currentTimeMillis() / 1000L);
		me.buffs.addElement(buff);
		monster(1, 5, 0, 150, 200);
		Warrior warrior = warrior();
		warrior.runCombatLogic(-1, 1);
		assertTrue(requests().isEmpty());
		me.buffs.removeAllElements();
		warrior.runCombatLogic(-1, 1);
		assertEquals(List.of("useSkill 20", "confirm"), requests());
	}

	/**
	 * With autoAttack on, a type-1 character listed in NameUtil.friends 40 away is expected to
	 * trigger mode 3 and an attack sent with that name.
	 */
	@Test
	void autoAttackFightsBesideAListedFriend() {
		Utils.autoAttack = true;
		NameUtil.friends.addElement("ban");
		Character friend = character(3, "ban", 140, 200);
		friend.type = 1;
		warrior().runCombatLogic(-1, 1);
		assertEquals(List.of("setMode 3", "useSkill 2", "sendAttack [] [ban] 2"), requests());
	}

	/**
	 * Only item id 300 is wanted. With three party members, pickUpDrops should walk to the drop,
	 * send pickItem 77 four times and walk back to self at (100, 200). Only the wanted drop is
	 * marked collected.
	 */
	@Test
	void wantedDropsArePickedUpAndTheWarriorWalksBack() {
		Utils.wantedItems.addElement(Integer.valueOf(300));
		for (int i = 0; i < 3; i++) {
			World.party.addElement(new PartyMember());
		}
		Drop wanted = new Drop();
		wanted.info.id = 300;
		wanted.x = 140;
		wanted.y = 200;
		wanted.pickupCode = 77;
		Drop other = new Drop();
		other.info.id = 301;
		World.drops.addElement(wanted);
		World.drops.addElement(other);
		Warrior warrior = warrior();
		assertTrue(warrior.hasDropToPick());
		warrior.pickUpDrops(-1);
		assertEquals(List.of("move 140 200", "pickItem 77", "pickItem 77", "pickItem 77",
				"pickItem 77", "move 100 200"), requests());
		assertTrue(wanted.collected);
		assertFalse(other.collected);
		assertFalse(warrior.hasDropToPick());
		// With avoidPlayers on, a wanted drop at x 1000 next to a tracked type-3 character no
		// longer counts as one to pick.
		Character.avoidPlayers = true;
		Drop far = new Drop();
		far.info.id = 300;
		far.x = 1000;
		World.drops.addElement(far);
		Character enemy = character(3, "dich", 1000, 200);
		enemy.type = 3;
		AutoPlayer.trackPlayer(enemy);
		assertFalse(warrior.hasDropToPick());
	}

	/**
	 * A repeated addTarget is ignored, and removeTarget and clearTargets empty the list.
	 * clearPlayers forgets the tracked player, so tracking it again raises a second alert.
	 */
	@Test
	void hostEventsKeepTheTargetAndPlayerLists() {
		MapObject elite = new MapObject();
		elite.kind = 2;
		elite.maxHp = 1000;
		AutoPlayer.addTarget(elite);
		AutoPlayer.addTarget(elite);
		assertEquals(List.of(elite), AutoPlayer.targetList);
		AutoPlayer.removeTarget(elite);
		assertTrue(AutoPlayer.targetList.isEmpty());
		AutoPlayer.addTarget(elite);
		AutoPlayer.clearTargets();
		assertTrue(AutoPlayer.targetList.isEmpty());
		Character enemy = character(3, "dich", 150, 200);
		enemy.type = 3;
		AutoPlayer.trackPlayer(enemy);
		AutoPlayer.clearPlayers();
		AutoPlayer.trackPlayer(enemy);
		assertEquals(2, Checker.alerts);
	}

	/**
	 * The traced results are as follows. maxHp 1000 at priority 0 becomes 1, 10000 becomes 2, and
	 * code 89 at 300 becomes 2. Code-5 targets at 300 and 100, and a target already at priority 3,
	 * stay out of the list. The isBoss target at 100 joins on its second call, with priority still
	 * 0.
	 */
	@Test
	void addTargetPromotesByHpMultiple() {
		MapObject elite = target(1000, 5, 0);
		MapObject boss = target(10000, 5, 0);
		MapObject code89 = target(300, 89, 0);
		MapObject odd = target(300, 5, 0);
		target(100, 5, 0);
		target(1000, 5, 3);
		MapObject named = target(100, 5, 0);
		named.isBoss = true;
		AutoPlayer.addTarget(named);
		assertEquals(List.of(elite, boss, code89, named), AutoPlayer.targetList);
		assertEquals(1, elite.priority);
		assertEquals(2, boss.priority);
		assertEquals(2, code89.priority);
		assertEquals(0, odd.priority);
		assertEquals(0, named.priority);
	}

	/**
	 * Builds a kind-2 target and hands it straight to addTarget, leaving World.mapObjects
	 * untouched.
	 */
	private static MapObject target(int maxHp, int code, int priority) {
		MapObject target = new MapObject();
		target.kind = 2;
		target.maxHp = maxHp;
		target.code = code;
		target.priority = priority;
		AutoPlayer.addTarget(target);
		return target;
	}

	/**
	 * The type-3 enemy 250 away on both axes alerts once, and a second call drops it. Tracking it
	 * as type 0 does not add it, so the next type-3 call adds it and alerts again. A character at
	 * dx 301, and self itself, add no alert.
	 */
	@Test
	void trackPlayerTogglesAndAlertsOnlyWhenANearbyPlayerIsAdded() {
		Character enemy = character(3, "dich", 350, 450);
		enemy.type = 3;
		AutoPlayer.trackPlayer(enemy);
		AutoPlayer.trackPlayer(enemy);
		assertEquals(1, Checker.alerts);
		enemy.type = 0;
		AutoPlayer.trackPlayer(enemy);
		enemy.type = 3;
		AutoPlayer.trackPlayer(enemy);
		assertEquals(2, Checker.alerts);
		Character far = character(3, "xa", 401, 200);
		far.type = 3;
		AutoPlayer.trackPlayer(far);
		me.type = 3;
		AutoPlayer.trackPlayer(me);
		assertEquals(2, Checker.alerts);
	}

	/**
	 * Opcode 15's payload is a byte, two ints, two shorts, a byte and then the byte 200. lastByte
	 * changes only once pickupEnabled is set, and it reads 200 rather than -56, so that byte is
	 * taken unsigned.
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
		Warrior warrior = warrior();
		warrior.setOpcode((byte) 15);
		warrior.setInput(bytes.toByteArray());
		warrior.handleOpcode();
		assertEquals(0, Utils.lastByte);
		Utils.pickupEnabled = true;
		warrior.setInput(bytes.toByteArray());
		warrior.handleOpcode();
		assertEquals(200, Utils.lastByte);
		// Opcode 16 with {4, 9} should move the item in slot 4 to slot 9 and use it only while a
		// Potion is the current task. With the warrior current, the item's slot stays 0.
		Item item = new Item();
		me.items[4] = item;
		Potion potion = new Potion() {
			protected void run() {
			}
		};
		warrior.setOpcode((byte) 16);
		warrior.setInput(new byte[] { 4, 9 });
		Utils.currentUi = warrior;
		warrior.handleOpcode();
		assertEquals(0, item.slot);
		Utils.currentUi = potion;
		warrior.setInput(new byte[] { 4, 9 });
		warrior.handleOpcode();
		assertEquals(9, item.slot);
		assertEquals(List.of("useItem 9"), requests());
	}

	/**
	 * With energy 1, the restore item (id 257, slot 5) is used on screen 22 but not on screen 30.
	 * After saving 136 and then 138, defaultAction must still be 136.
	 */
	@Test
	void restoreItemIsUsedOnEntryScreensAndTheDefaultActionIsKept() {
		Item herb = new Item();
		herb.info.id = 257;
		herb.slot = 5;
		me.items[0] = herb;
		me.energy = 1;
		Warrior warrior = warrior();
		warrior.actionCode = 134;
		Screen.screenId = 30;
		warrior.useRestoreItem();
		Screen.screenId = 22;
		warrior.useRestoreItem();
		assertEquals(List.of("useItem 5"), requests());
		warrior.actionCode = 136;
		warrior.saveAction();
		warrior.actionCode = 138;
		warrior.saveAction();
		assertEquals(136, AutoPlayer.defaultAction);
	}

	/**
	 * broadcastTargets must write one target per selected monster and player, monsters first, and
	 * attach the channel to them. The path starts at the monster's x of 150, and its first point
	 * carries the player's y of 210.
	 */
	@Test
	void broadcastTargetsMarksEachTargetAndDrawsThePath() {
		Channel channel = new Channel();
		channel.index = 1;
		World.channels = new Channel[] { channel };
		MapObject monster = monster(1, 5, 0, 150, 200);
		Character player = character(3, "ban", 180, 210);
		AutoPlayer.selectedItems.addElement(monster);
		AutoPlayer.selectedPlayers.addElement(player);
		AutoPlayer.broadcastTargets(channel);
		assertEquals(2, me.targets.length);
		assertSame(monster, me.targets[0].mapObject);
		assertSame(player, me.targets[1].character);
		assertSame(channel, me.targets[1].channel);
		assertEquals(150, Navigator.start.x);
		assertEquals(210, ((Point) Navigator.points.elementAt(0)).y);
	}

	/**
	 * From screen 30 the first call travels to 22. With skill 68 known it casts and confirms that
	 * skill, and once a pet exists it opens window 12 3 0.
	 */
	@Test
	void theTownStepTravelsThenCallsBackThePetOrResummonsIt() {
		Warrior warrior = warrior();
		warrior.reviveOrRest();
		assertEquals(22, Screen.screenId);
		skill(68, 2);
		warrior.reviveOrRest();
		me.pet = new Character();
		warrior.reviveOrRest();
		assertEquals(List.of("useSkill 68", "confirm", "openWindow 12 3 0"), requests());
	}

	/**
	 * While a job-6 healer is in the party, waiting with true sends nothing. With false, self
	 * rests. With useRevive and a reviveCount of 1, it also asks for reviveParty.
	 */
	@Test
	void theReviveWaitHoldsForAPartyHealerThenRestsOrRevives() {
		me.hp = 0;
		Character.autoRevive = true;
		Character healer = character(3, "thay", 150, 200);
		healer.job.id = 6;
		PartyMember member = new PartyMember();
		member.id = healer.id;
		member.character = healer;
		World.party.addElement(member);
		AutoPlayer.waitForRevive(true);
		AutoPlayer.waitForRevive(true);
		assertTrue(requests().isEmpty());
		AutoPlayer.waitForRevive(false);
		Utils.useRevive = true;
		me.reviveCount = 1;
		AutoPlayer.waitForRevive(false);
		assertEquals(List.of("rest", "reviveParty"), requests());
	}

	/**
	 * Fakes one pointer sample whose press always starts at (60, 250), the point every drag below
	 * is measured from, and resets three recent positions.
	 */
	private static void press(boolean pressed, int x, int y) {
		Board.positions = new Point[] { new Point(), new Point(), new Point() };
		Board.pointerPressed = pressed;
		Board.pressX = 60;
		Board.pressY = 250;
		Board.pointerX = x;
		Board.pointerY = y;
	}

	/**
	 * Returns the one held key, or -1 if none is held, and fails the test if two keys are held at
	 * once.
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
	 * A drag 40 right of the press point holds key 6. show draws a 128x40 frame at (176, 10) with
	 * its two lines at y 18 and 32. After reset, nothing is drawn.
	 */
	@Test
	void aDragToTheRightHoldsKey6AndTheBannerDrawsItsText() {
		press(true, 100, 250);
		new Banner().update();
		assertEquals(6, heldKey());
		Banner.reset();
		Banner.show("Auto", "Hang 9x", 3000);
		GameGraphics g = new GameGraphics();
		Banner.draw(g);
		assertEquals(List.of("frame 176 10 128 40", "text Auto at 240 18", "text Hang 9x at 240 32"), g.lines);
		Banner.reset();
		g = new GameGraphics();
		Banner.draw(g);
		assertTrue(g.lines.isEmpty());
	}

	/**
	 * Each row gives dx, dy and the expected key: right 6, up-right 3, up 2, up-left 1, left 4,
	 * and down-left also 4. A move of (3, -2) keeps key 4 held. knobX stops at 88 for a pointer at
	 * 160, follows to 70 and returns to 50 on release. A recent position of (10, 10) in slot 2
	 * leaves no key held.
	 */
	@Test
	void theJoystickMapsAnglesToKeysKeepsItsDeadZoneAndClampsTheKnob() throws Exception {
		Banner pad = new Banner();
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
		assertEquals(88, knob(pad, "knobX"));
		press(true, 70, 255);
		pad.update();
		assertEquals(70, knob(pad, "knobX"));
		Board.positions[2] = new Point(10, 10);
		Board.pointerX = 100;
		pad.update();
		assertEquals(-1, heldKey());
		press(false, 100, 250);
		pad.update();
		assertEquals(50, knob(pad, "knobX"));
		assertEquals(-1, heldKey());
	}

	/**
	 * Reads a private int field of Banner by reflection.
	 */
	private static int knob(Banner pad, String name) throws Exception {
		java.lang.reflect.Field field = Banner.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(pad);
	}

	/**
	 * showTitle draws nothing at first. At timer 4990 the frame, a marker at (218, 30) and the
	 * title at (245, 23) appear. A show with a null second line draws a single text line at (240,
	 * 23).
	 */
	@Test
	void anIconBannerStaysHiddenWhileItsTimeIsAbove4990() {
		Banner.reset();
		Banner.showTitle("Auto");
		GameGraphics g = new GameGraphics();
		Banner.draw(g);
		assertTrue(g.lines.isEmpty());
		Banner.timer = 4990;
		Banner.draw(g);
		assertEquals(List.of("frame 176 10 128 40", "marker 218 30", "text Auto at 245 23"), g.lines);
		Banner.reset();
		Banner.show("Auto", null, 5000);
		g = new GameGraphics();
		Banner.draw(g);
		assertEquals(List.of("frame 176 10 128 40", "text Auto at 240 23"), g.lines);
	}

	/**
	 * clears nulls the shared lists, zeroes defaultAction and hides the banner. cinitclone then
	 * restores an empty targetList and defaultAction 134.
	 */
	@Test
	void clearsDropsTheSharedStateAndCinitcloneMakesItAnew() {
		AutoPlayer.defaultAction = 137;
		Banner.show("Auto", null, 3000);
		AutoPlayer.clears();
		Banner.clears();
		assertNull(AutoPlayer.targetList);
		assertNull(AutoPlayer.selectedItems);
		assertEquals(0, AutoPlayer.defaultAction);
		assertFalse(Banner.visible);
		AutoPlayer.cinitclone();
		assertTrue(AutoPlayer.targetList.isEmpty());
		assertEquals(134, AutoPlayer.defaultAction);
	}
}
