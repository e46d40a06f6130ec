/*
 * Abstract AutoPlayer subtype that adds no members, so all of its behavior comes from AutoPlayer.
 */
package app.autoplay;

public abstract class Archer extends AutoPlayer {
}
