// The host's example: the game client's part, which builds the smallest scene a bot looks for and runs it once a tick; not part of the bot.
package bot;

public class Client {
	public static void main(String[] args) {
		String name = args.length > 0 ? args[0] : "";
		int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 5;
		Player me = new Player();
		me.id = 1;
		me.name = "toi";
		me.posX = 100;
		me.posY = 200;
		Skill skill = new Skill();
		skill.info.id = 2;
		skill.info.kind = 1;
		skill.rangeX = 150;
		skill.rangeY = 100;
		skill.maxTargets = 3;
		skill.cooldownMs = 500L;
		me.skills.addElement(skill);
		me.defaultSkill = skill;
		GameWorld.skillTable[2] = skill.info;
		Player.local = me;
		GameState.currentState = 22;
		BaseBot bot;
		if (name.equals("hang9x")) {
			GameState.currentState = 157;
			addMonster(1, 199, 150, 200);
			addMonster(2, 199, 180, 210);
			bot = new HangNineLevel();
		} else if (name.equals("train")) {
			GameState.currentState = 30;
			Player.smartMode = true;
			addMonster(1, 5, 160, 200);
			addMonster(2, 5, 500, 200);
			Support support = new Support();
			support.actionCode = GameState.currentState;
			support.targetId = GameState.currentMap;
			bot = support;
		} else if (name.equals("win") || name.equals("lose")) {
			addPlayer(0, "", 300, 200);
			addPlayer(5, "doithu1", 320, 200);
			if (name.equals("win")) {
				WinTask task = new WinTask();
				task.nextCycle();
				bot = task;
			} else {
				LoseTask task = new LoseTask();
				task.nextCycle();
				bot = task;
			}
		} else if (name.equals("pad")) {
			pad();
			return;
		} else {
			System.out.println("usage: java -cp target/classes bot.Client <hang9x|win|lose|train|pad> [ticks]");
			System.exit(2);
			return;
		}
		Util.currentWindow = bot;
		for (int i = 1; i <= ticks && Util.currentWindow != null; i++) {
			System.out.println(new StringBuffer("tick ").append(i).append(", state ")
					.append(GameState.currentState).append(" map ").append(GameState.currentMap));
			Util.currentWindow.doTick();
		}
	}

	private static void addMonster(int id, int typeId, int x, int y) {
		Monster monster = new Monster();
		monster.monsterId = id;
		monster.state = 2;
		monster.typeId = typeId;
		monster.posX = monster.spawnX = x;
		monster.posY = monster.spawnY = y;
		GameWorld.monsters.addElement(monster);
	}

	private static void addPlayer(int templateId, String name, int x, int y) {
		Player other = new Player();
		other.id = GameWorld.players.size() + 2;
		other.templateId = templateId;
		other.name = name;
		other.posX = x;
		other.posY = y;
		GameWorld.players.addElement(other);
	}

	private static void pad() {
		Board.recentTouches = new Position[] { new Position(), new Position(), new Position() };
		Board.pointerDown = true;
		Board.pressX = 60;
		Board.pressY = 250;
		Board.pointerX = 100;
		Board.pointerY = 250;
		new HintOverlay().update();
		for (int key = 0; key < Board.keyHeld.length; key++) {
			if (Board.keyHeld[key]) {
				System.out.println("key " + key);
			}
		}
		HintOverlay.showMessage(Texts.warning, "Hang 9x", 3000);
		Graphics g = new Graphics();
		HintOverlay.render(g);
		for (int i = 0; i < g.lines.size(); i++) {
			System.out.println(g.lines.elementAt(i));
		}
	}
}
