/*
 * Abstract AutoPlayer subtype with no members of its own, so AutoPlayer supplies all of it.
 */
package app.autoplay;

public abstract class Healer extends AutoPlayer {
}
