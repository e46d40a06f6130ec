// The host's example: the game client's part, which builds the smallest scene an auto looks for and runs it once a tick; not part of the auto.
package app.autoplay;

public class Client {
	public static void main(String[] args) {
		String name = args.length > 0 ? args[0] : "";
		int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 5;
		Character me = new Character();
		me.id = 1;
		me.name = "toi";
		me.x = 100;
		me.y = 200;
		Skill skill = new Skill();
		skill.info.id = 2;
		skill.info.kind = 1;
		skill.rangeX = 150;
		skill.rangeY = 100;
		skill.maxTargets = 3;
		skill.cooldown = 500L;
		me.skills.addElement(skill);
		me.currentSkill = skill;
		World.skillDefs[2] = skill.info;
		Character.self = me;
		Screen.screenId = 22;
		AutoPlayer auto;
		if (name.equals("hang9x")) {
			Screen.screenId = 157;
			addMonster(1, 199, 150, 200);
			addMonster(2, 199, 180, 210);
			auto = new HangNineTask();
		} else if (name.equals("train")) {
			Screen.screenId = 30;
			Character.randomZone = true;
			addMonster(1, 5, 160, 200);
			addMonster(2, 5, 500, 200);
			Warrior warrior = new Warrior();
			warrior.actionCode = Screen.screenId;
			warrior.targetIndex = Screen.zoneIndex;
			auto = warrior;
		} else if (name.equals("win") || name.equals("lose")) {
			addCharacter(0, "", 300, 200);
			addCharacter(5, "doithu1", 320, 200);
			if (name.equals("win")) {
				WinTask task = new WinTask();
				task.nextZone();
				auto = task;
			} else {
				LoseTask task = new LoseTask();
				task.nextZone();
				auto = task;
			}
		} else if (name.equals("pad")) {
			pad();
			return;
		} else {
			System.out.println("usage: java -cp target/classes app.autoplay.Client <hang9x|win|lose|train|pad> [ticks]");
			System.exit(2);
			return;
		}
		Utils.currentUi = auto;
		for (int i = 1; i <= ticks && Utils.currentUi != null; i++) {
			System.out.println(new StringBuffer("tick ").append(i).append(", screen ")
					.append(Screen.screenId).append(" zone ").append(Screen.zoneIndex));
			Utils.currentUi.run();
		}
	}

	private static void addMonster(int id, int code, int x, int y) {
		MapObject monster = new MapObject();
		monster.id = id;
		monster.kind = 2;
		monster.code = code;
		monster.x = monster.moveX = x;
		monster.y = monster.moveY = y;
		World.mapObjects.addElement(monster);
	}

	private static void addCharacter(int templateId, String name, int x, int y) {
		Character other = new Character();
		other.id = World.characters.size() + 2;
		other.templateId = templateId;
		other.name = name;
		other.x = x;
		other.y = y;
		World.characters.addElement(other);
	}

	private static void pad() {
		Board.positions = new Point[] { new Point(), new Point(), new Point() };
		Board.pointerPressed = true;
		Board.pressX = 60;
		Board.pressY = 250;
		Board.pointerX = 100;
		Board.pointerY = 250;
		new Banner().update();
		for (int key = 0; key < Board.keyHeld.length; key++) {
			if (Board.keyHeld[key]) {
				System.out.println("key " + key);
			}
		}
		Banner.show(Texts.bannerText, "Hang 9x", 3000);
		GameGraphics g = new GameGraphics();
		Banner.draw(g);
		for (int i = 0; i < g.lines.size(); i++) {
			System.out.println(g.lines.elementAt(i));
		}
	}
}
