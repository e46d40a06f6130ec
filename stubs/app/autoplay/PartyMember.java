// Stand-in for the game client's party list entries; not part of the auto.
package app.autoplay;

public class PartyMember {
	public int id;
	public Character character;
}
