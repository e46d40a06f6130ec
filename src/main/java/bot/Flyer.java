/*
 * Abstract BaseBot subtype that adds no members, so all of its behavior comes from BaseBot.
 */
package bot;

public abstract class Flyer extends BaseBot {
}
