/*
 * Runs one tick of a concrete auto-player. While self is down it only waits for revive, and off
 * its action screen it calls performAction. Otherwise it runs combat and then picks up drops.
 */
package app.autoplay;

public class Warrior extends AutoPlayer {
	public Warrior() {
		super.reset();
	}

	public void run() {
		if (AutoPlayer.isSelfDown()) {
			AutoPlayer.waitForRevive(true);
			return;
		}
		if (actionCode != Screen.screenId) {
			performAction(actionCode, targetIndex, lastX, lastY);
			return;
		}
		runCombatLogic(-1, buildFlags(Character.randomZone,
				Character.avoidNearby, Character.avoidBoss));
		pickUpDrops(-1);
	}
}
