/*
 * Runs one tick of a concrete bot. While the local player is busy it only waits for revive, and
 * away from its action state it calls moveToward. Otherwise it runs a fight step and picks up
 * drops.
 */
package bot;

public class Support extends BaseBot {
	public Support() {
		super.resetState();
	}

	public void doTick() {
		if (BaseBot.isLocalBusy()) {
			BaseBot.waitForRevive(true);
			return;
		}
		if (actionCode != GameState.currentState) {
			moveToward(actionCode, targetId, targetX, targetY);
			return;
		}
		fightStep(-1, buildFlags(Player.smartMode, Player.blockRanged,
				Player.blockMagic));
		pickUpDrops(-1);
	}
}
