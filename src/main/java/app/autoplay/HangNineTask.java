package app.autoplay;

public final class HangNineTask extends AutoPlayer {
    private int group;

    private int level;

    // Which of the three monster groups (198..200) have been wiped out
    private boolean[] cleared;

    public HangNineTask() {
        super.reset();

        actionCode = 157;

        disabled = true;

        targetIndex = -2;

        group = 199;

        level = 0;

        cleared = new boolean[3];
    }

    public final void run() {
        MapObject target;

        EntityList objects;

        int x;

        Character me;

        if (AutoPlayer.canActNow()) {
            AutoPlayer.waitForRevive(true);

            return;
        }

        if (actionCode != Screen.current) {
            performAction(actionCode, targetIndex, lastX, lastY);

            return;
        }

        me = Character.getSelf();

        if (AutoPlayer.isCasting()) {

            attackNearbyMonster(-1);

            return;
        }

        target = me.target;

        if (target == null || target.type == 0 || !target.alive || System.currentTimeMillis() - lastAttempt > 5000L) {
            target = null;

            objects = World.objects;

            for (x = 0; x < objects.size(); x++) {
                MapObject object;

                if ((object = (MapObject) objects.elementAt(x)) != null && object.hp > 0 && object.type != 0 && object.type != 1 &&
                    object.group == group && object.lane == level) {
                    target = object;

                    break;
                }
            }

            if (target == null && System.currentTimeMillis() - lastAttempt > 1000L && !hasUrgentMonster()) {
                boolean allDead;

                allDead = true;

                objects = World.objects;

                for (x = 0; x < objects.size(); x++) {
                    MapObject object;

                    if ((object = (MapObject) objects.elementAt(x)) != null && object.hp > 0 && object.type != 0 && object.type != 1) {
                        allDead = false;

                        break;
                    }
                }

                if (allDead) {
                    cleared[group - 198] = true;

                    if (cleared[0] && cleared[1] && cleared[2]) {
                        Utils.complete();

                        attackNearbyMonster(-1);

                        return;
                    }

                }

                // Move on to the next group
                switch (group) {
                case 198:
                    group = 199;

                    actionCode = 157;

                    if (level == 0) {
                        level = 4;
                    }

                    break;

                case 199:
                    group = 200;

                    actionCode = 158;

                    break;

                case 200:
                    group = 198;

                    actionCode = 159;

                    break;
                }

                attackNearbyMonster(-1);

                return;
            }
        }

        // Revive a dead party member with a kind-4 skill
        if (Character.inParty && World.party.size() > 0 && me.mapInfo.type == 6 && me.hp > 0) {
            for (int o = 0; o < me.skills.size(); o++) {
                Skill skill;

                if ((skill = (Skill) me.skills.elementAt(o)) != null && skill.data.kind == 4) {
                    if (!skill.isReady()) {
                        for (int n = 0; n < World.party.size(); n++) {
                            PartyMember member;

                            if ((member = (PartyMember) World.party.elementAt(n)).id != me.id && member.character != null &&
                                member.character.hp <= 0) {
                                Character character = member.character;

                                if (Math.abs(me.posX - character.posX) > 50 || Math.abs(me.posY - character.posY) > 50) {
                                    Character.moveTo(character.posX, character.posY);
                                }

                                Delay.sleep(500L);

                                Connection.getInstance().selectMember(member.id);

                                skill.lastUse = System.currentTimeMillis();

                                skill.pending = true;

                                me.pressKey(World.skillKeys[skill.data.id], 0);

                                Delay.sleep(1000L);

                                attackNearbyMonster(-1);

                                return;
                            }
                        }
                    }

                    break;
                }
            }
        }

        if (AutoPlayer.activeSkill != null && target != null && target.alive && target.group == group && target.lane == level) {
            Skill skill;

            boolean benhBuffed;

            skill = AutoPlayer.activeSkill;

            if (skill.isReady() && Character.castEnabled) {
                for (int i = 0; i < me.skills.size(); i++) {
                    Skill s;
                    int time;

                    if ((s = (Skill) me.skills.elementAt(i)) != null) {
                        if (System.currentTimeMillis() - s.lastUse >= s.cooldown - 300L) {
                            if (s.data.kind == 2) {
                                if ((me.pet != null || !Character.allowMagic) && s.data.id >= 67 && s.data.id <= 72 ||
                                    !Character.allowSpecial && s.data.id == 31 ||
                                    s.data.id == 15 && me.hp >= me.maxHp * Character.healPercent / 100) {
                                    continue;
                                }

                                benhBuffed = false;

                                time = (int) (System.currentTimeMillis() / 1000L);

                                for (int j = 0; j < me.buffs.size(); j++) {
                                    Buff buff;

                                    if ((buff = (Buff) me.buffs.elementAt(j)) != null &&
                                        (buff.data.code == s.data.code || s.data.id == 58 && buff.data.kind == 7) &&
                                        buff.duration - (time - buff.startTime) >= 2) {
                                        benhBuffed = true;

                                        break;
                                    }
                                }

                                if (!benhBuffed) {
                                    skill = s;

                                    Delay.sleep(500L);

                                    break;
                                }

                            }
                            else if (s.data.kind == 3 && target.lane == 0 && target.hp > target.maxHp / 2 ?

                                s.data.id != 4 || Character.preferRestore && me.hp < me.maxHp * Character.healPercent / 100 :

                                (s.data.id == 7 || s.data.id == 16 || s.data.id == 25 || s.data.id == 34 ||
                                 s.data.id == 43) && (target.lane != 0 || target.hp >= target.maxHp / 2) &&
                                ((s.data.id != 7 && s.data.id != 16) || !target.immuneA) &&
                                ((s.data.id != 25 && s.data.id != 34) || target.immuneB) && (s.data.id != 43 || target.immuneC)) {
                                skill = s;

                                Delay.sleep(500L);

                                break;
                            }
                        }
                    }
                }
            }

            if ((skill.data.kind == 1 || skill.data.kind == 3) &&
                (MathUtil.abs(me.posX - target.x) > skill.rangeX || MathUtil.abs(me.posY - target.y) > skill.rangeY)) {
                attackTarget(target);
            }

            Connection.getInstance().selectSkill(skill.data.id);

            if (skill.data.kind == 2) {
                Connection.getInstance().stopMoving();
            }
            else {
                AutoPlayer.selectedItems.removeAllElements();

                AutoPlayer.selectedPlayers.removeAllElements();

                if (target != null) {
                    AutoPlayer.selectedItems.addElement(target);

                    EntityList candidates = World.objects;

                    for (int i = 0; i < candidates.size() && AutoPlayer.selectedItems.size() + AutoPlayer.selectedPlayers.size() < skill.maxTargets; i++) {
                        MapObject object;

                        if ((object = (MapObject) candidates.elementAt(i)).type != 0 && object.type != 1 && !object.equals(target) &&
                            (target.x - 100 <= object.x) && (object.x <= target.x + 100) &&
                            (target.y - 50 <= object.y) && (object.y <= target.y + 50)) {
                            AutoPlayer.selectedItems.addElement(object);
                        }

                    }

                }

                Connection.getInstance().sendTargets(AutoPlayer.selectedItems, AutoPlayer.selectedPlayers, 1);
            }

            if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown) {
                skill.lastUse = System.currentTimeMillis();

                skill.pending = true;

                if (!Utils.dryRun) {
                    me.pressKey(World.skillKeys[skill.data.id], 0);
                }
            }

            lastAttempt = System.currentTimeMillis();

            if (skill.data.id == 15) {
                Delay.sleep(2000L);

            }

        }

        attackNearbyMonster(-1);
    }

    public final String toString() {
        return new StringBuffer("Hang 9x Lvl ").append(level).toString();
    }
}
