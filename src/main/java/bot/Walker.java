/*
 * Abstract BaseBot subtype with no members of its own, inheriting everything from BaseBot.
 */
package bot;

public abstract class Walker extends BaseBot {
}
