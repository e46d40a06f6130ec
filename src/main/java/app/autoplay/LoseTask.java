package app.autoplay;

public final class LoseTask extends AutoPlayer {
    private static boolean queued;
    private static boolean inMatch;
    private long lastRequest = 0L;
    private int pendingSlot;
    private long queuedAt;
    private long lastNotice;
    public boolean ready;
    public boolean registered;

    public final void nextZone() {
        super.reset();

        queued = false;

        inMatch = false;

        pendingSlot = -1;

        ready = false;

        registered = false;

        lastNotice = System.currentTimeMillis();
    }

    public final void run() {
        Character player;

        Character self;

        if (AutoPlayer.isSelfDown()) {

            if (Screen.screenId != 160) {
                AutoPlayer.waitForRevive(true);

                return;
            }

            if (Config.enabled && ready) {
                ready = false;

                queued = false;

                inMatch = false;

                Controller.status.pending = true;

                Controller.status.since = System.currentTimeMillis();

                Dispatcher.getInstance().clearQueue();

                Controller.panel.refresh();

                return;
            }

        }
        else {
            if (System.currentTimeMillis() - lastNotice >= 30000L) {
                Utils.log("chao e. a dung day tu chieu");

                lastNotice = System.currentTimeMillis();
            }

            Utils.monitor.check();

            if (!queued && !inMatch) {
                if (Screen.screenId == 110) {
                    queued = true;

                    inMatch = false;

                    queuedAt = System.currentTimeMillis();

                    return;
                }

                if (Screen.screenId != Constants.ARENA_SCREEN || Screen.zoneIndex != Constants.ARENA_ZONE) {
                    if (Screen.screenId == 160 || Screen.screenId == 129 || Screen.screenId == 149) {
                        AutoPlayer.sleep(1000L);

                        AutoPlayer.approachPlayer();

                        return;
                    }

                    performAction(Constants.ARENA_SCREEN, Constants.ARENA_ZONE, -1, -1);

                    return;
                }

                if (!registered) {
                    World.sendCommand(5, 1, 0);

                    if (Checker.isOk()) {
                        registered = true;

                        AutoPlayer.sleep(1000L);

                    }

                }

                if (pendingSlot > 0) {
                    Connection.get().selectSlot(pendingSlot);

                    pendingSlot = -1;

                    return;
                }

            }
            else if (queued && !inMatch) {
                if (Screen.screenId == 160) {
                    queued = true;

                    inMatch = true;

                    return;
                }

                if (Screen.screenId == 110) {
                    player = World.findCharacter(0);

                    self = Character.get();

                    if (self.x != player.x || self.y != player.y) {
                        Character.move(player.x, player.y);

                        AutoPlayer.sleep(1000L);

                        lastRequest = System.currentTimeMillis();

                        return;
                    }

                    if (System.currentTimeMillis() - lastRequest >= 2000L) {
                        World.resetSlot(0);

                        World.sendCommand(0, 1, 0);

                        Connection.get().sendPacket((short) 11212, "1000");

                        Controller.clearAll();

                        AutoPlayer.sleep(3000L);

                        lastRequest = System.currentTimeMillis();
                    }

                    return;
                }

                if (System.currentTimeMillis() - queuedAt > 30000L) {
                    queued = false;

                    inMatch = false;

                    return;
                }

            }
            else if (queued && inMatch && Screen.screenId != 160) {

                queued = false;

                inMatch = false;

                AutoPlayer.sleep(1000L);

                return;
            }
        }
    }

    public final String toString() {

        return "Lôi lose";
    }

    static {
        Static.regClass(79);
        cinitclone();
    }

    public static void cinitclone() {
        queued = false;

        inMatch = false;
    }

    public static void clears() {
        queued = false;

        inMatch = false;

    }

}
