// Stand-in for the game client's list type; not part of the bot.
package bot;

public class ObjectList extends java.util.Vector {
}
