// Stand-in for the game server's connection: each request is printed and kept in requests; not part of the auto.
package app.autoplay;

public class Connection {
	private static final Connection connection = new Connection();
	public final EntityList requests = new EntityList();

	public static Connection get() {
		return connection;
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

	public void stop() {
		request("stop");
	}

	public void reviveParty() {
		request("reviveParty");
	}

	public void rest() {
		request("rest");
	}

	public void sendZone(int zone, int skillSlot) {
		request("sendZone", zone, skillSlot);
	}

	public void sendChat(String text) {
		request("sendChat", text);
	}

	public void useSkill(int id) {
		request("useSkill", id);
	}

	public void confirm() {
		request("confirm");
	}

	public void setMode(int mode) {
		request("setMode", mode);
	}

	public void sendAttack(EntityList objects, EntityList players, int kind) {
		request("sendAttack", objects, players, kind);
	}

	public void reviveMember(int id) {
		request("reviveMember", id);
	}

	public void pickItem(int code) {
		request("pickItem", code);
	}

	public void selectTarget(int id) {
		request("selectTarget", id);
	}

	public void selectSlot(int slot) {
		request("selectSlot", slot);
	}

	public void sendPacket(short type, String text) {
		request("sendPacket", type, text);
	}
}
