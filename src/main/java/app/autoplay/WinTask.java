package app.autoplay;

public final class WinTask extends AutoPlayer {
    private long matchStart;
    private static boolean queued;
    private static boolean inMatch;
    private long lastRequest = 0L;
    private long lastAttemptTime;
    private long lastFollow;
    private long queuedAt;

    public final void nextZone() {
        super.reset();

        queued = false;

        inMatch = false;
    }

    public final void run() {
        Character target;

        Character player;

        Skill skill;

        Character me;

        if (AutoPlayer.isSelfDown()) {

            if (Screen.screenId != 160) {

                AutoPlayer.waitForRevive(true);

                return;
            }

        }
        else {

            if (!queued && !inMatch) {
                if (Screen.screenId == 110) {
                    queued = true;

                    inMatch = false;

                    queuedAt = System.currentTimeMillis();

                    return;
                }

                if (Screen.screenId == Constants.ARENA_SCREEN && Screen.zoneIndex == Constants.ARENA_ZONE) {
                    player = World.findCharacter(0);

                    if (Character.get().x != player.x || Character.get().y != player.y) {
                        Character.move(player.x, player.y);

                        AutoPlayer.sleep(1000L);

                        return;
                    }

                    for (int n = 0; n < World.characters.size(); n++) {
                        String[] names = Utils.split(Constants.PLAYER_NAMES, ",");

                        for (int i = 0; i < names.length; i++) {
                            Character p;

                            if (names[i].equals((p = (Character) World.characters.elementAt(n)).name)) {
                                if (System.currentTimeMillis() - lastAttemptTime >= 5000L) {
                                    World.resetSlot(0);

                                    World.sendCommand(0, 3, 0);

                                    Connection.get().sendPacket((short) 11211, names[i]);

                                    Controller.clearAll();

                                    lastAttemptTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }

                    return;

                }

                if (Screen.screenId == 160 || Screen.screenId == 129 || Screen.screenId == 149) {
                    AutoPlayer.sleep(1000L);

                    AutoPlayer.approachPlayer();

                    return;
                }

                performAction(Constants.ARENA_SCREEN, Constants.ARENA_ZONE, -1, -1);

                return;
            }
            else if (queued && !inMatch) {
                if (Screen.screenId == 160) {
                    queued = true;

                    inMatch = true;

                    matchStart = System.currentTimeMillis();

                    return;
                }

                if (Screen.screenId == 110) {
                    player = World.findCharacter(0);

                    me = Character.get();

                    if (me.x != player.x || me.y != player.y) {
                        Character.move(player.x, player.y);

                        AutoPlayer.sleep(1000L);

                        lastRequest = System.currentTimeMillis();

                        return;
                    }

                    if (System.currentTimeMillis() - lastRequest >= 3000L) {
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
            else if (queued && inMatch) {
                target = null;

                if (Screen.screenId != 160) {
                    queued = false;

                    inMatch = false;

                    matchStart = System.currentTimeMillis();

                    AutoPlayer.sleep(2000L);

                    return;
                }

                if (System.currentTimeMillis() - matchStart < 59000L) {
                    return;
                }

                // The last listed opponent found in the player list becomes the target
                for (int n = 0; n < World.characters.size(); n++) {
                    Character p;

                    String[] names = Utils.split(Constants.PLAYER_NAMES, ",");

                    for (int i = 0; i < names.length; i++) {
                        if ((p = (Character) World.characters.elementAt(n)).name.equals(names[i])) {
                            target = p;

                            break;
                        }
                    }
                }

                if (target == null) {
                    int currentTime = (int) (System.currentTimeMillis() / 1000L);

                    if (World.getTimer().limit - (currentTime - World.getTimer().start) <= 0) {
                        queued = false;

                        inMatch = false;

                        matchStart = System.currentTimeMillis();

                        AutoPlayer.sleep(2000L);

                    }

                    return;
                }

                if (AutoPlayer.activeSkill != null && target.hp > 0) {
                    skill = AutoPlayer.activeSkill;

                    me = Character.get();

                    if (skill.info.kind == 2) {
                        Connection.get().useSkill(skill.info.id);

                        Connection.get().confirm();

                    }
                    else {
                        if ((skill.info.kind == 1 || skill.info.kind == 3) &&
                            (MathUtil.abs(me.x - target.x) > skill.rangeX + 30 || MathUtil.abs(me.y - target.y) > skill.rangeY + 30)) {
                            if (System.currentTimeMillis() - lastFollow > 1500L) {
                                AutoPlayer.followPlayer(target);

                                lastFollow = System.currentTimeMillis();
                            }
                        }

                        AutoPlayer.selectedItems.removeAllElements();

                        AutoPlayer.selectedPlayers.removeAllElements();

                        AutoPlayer.selectedPlayers.addElement(target);

                        Connection.get().useSkill(skill.info.id);

                        Connection.get().sendAttack(AutoPlayer.selectedItems, AutoPlayer.selectedPlayers, 2);
                    }

                    if (System.currentTimeMillis() - skill.lastUsed >= skill.cooldown + 50L) {
                        skill.lastUsed = System.currentTimeMillis();

                        skill.pending = true;

                        if (!Utils.silentCast) {
                            me.useSkill(World.skillDefs[skill.info.id], 0);
                        }
                    }

                    lastAttempt = System.currentTimeMillis();
                }
            }
        }
    }

    public final String toString() {
        return "Lôi win";
    }

    static {
        Static.regClass(80);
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
