// Stand-in for the game server's connection: each request is printed and kept in requests; not part of the bot.
package bot;

public class Network {
	private static final Network network = new Network();
	public final ObjectList requests = new ObjectList();

	public static Network instance() {
		return network;
	}

	public void request(String name, Object... args) {
		StringBuffer line = new StringBuffer(name);
		for (int i = 0; i < args.length; i++) {
			line.append(' ').append(args[i]);
		}
		System.out.println(line);
		requests.addElement(line.toString());
	}

	public void useItem(int slot) {
		request("useItem", slot);
	}

	public void stopMove() {
		request("stopMove");
	}

	public void castHeal() {
		request("castHeal");
	}

	public void castAttack() {
		request("castAttack");
	}

	public void changeMap(int zone, int skillSlot) {
		request("changeMap", zone, skillSlot);
	}

	public void sendChat(String text) {
		request("sendChat", text);
	}

	public void attackMonster(int id) {
		request("attackMonster", id);
	}

	public void setFlagMode(int mode) {
		request("setFlagMode", mode);
	}

	public void startSkill(int id) {
		request("startSkill", id);
	}

	public void confirmUse() {
		request("confirmUse");
	}

	public void sendTargets(ObjectList monsters, ObjectList players, int kind) {
		request("sendTargets", monsters, players, kind);
	}

	public void requestParty(int playerId) {
		request("requestParty", playerId);
	}

	public void pickUp(int dropId) {
		request("pickUp", dropId);
	}

	public void sendPacket(short type, String text) {
		request("sendPacket", type, text);
	}

	public void sendSelect(int id) {
		request("sendSelect", id);
	}
}
