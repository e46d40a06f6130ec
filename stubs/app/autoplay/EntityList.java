// Stand-in for the game client's list type; not part of the auto.
package app.autoplay;

public class EntityList extends java.util.Vector {
}
