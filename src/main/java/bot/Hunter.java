/*
 * Abstract BaseBot subtype with no members of its own, so BaseBot supplies all of it.
 */
package bot;

public abstract class Hunter extends BaseBot {
}
