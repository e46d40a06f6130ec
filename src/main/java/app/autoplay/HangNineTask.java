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

        int index;

        Character me;

        if (AutoPlayer.isSelfDown()) {
            AutoPlayer.waitForRevive(true);

            return;
        }

        if (actionCode != Screen.screenId) {
            performAction(actionCode, targetIndex, lastX, lastY);

            return;
        }

        me = Character.get();

        if (AutoPlayer.isCasting()) {

            pickUpDrops(-1);

            return;
        }

        target = me.moveTarget;

        if (target == null || target.kind == 0 || !target.alive || System.currentTimeMillis() - lastAttempt > 5000L) {
            target = null;

            objects = World.mapObjects;

            for (index = 0; index < objects.size(); index++) {
                MapObject object;

                if ((object = (MapObject) objects.elementAt(index)) != null && object.hp > 0 && object.kind != 0 && object.kind != 1 &&
                    object.code == group && object.priority == level) {
                    target = object;

                    break;
                }
            }

            if (target == null && System.currentTimeMillis() - lastAttempt > 1000L && !hasDropToPick()) {
                boolean allDead;

                allDead = true;

                objects = World.mapObjects;

                for (index = 0; index < objects.size(); index++) {
                    MapObject object;

                    if ((object = (MapObject) objects.elementAt(index)) != null && object.hp > 0 && object.kind != 0 && object.kind != 1) {
                        allDead = false;

                        break;
                    }
                }

                if (allDead) {
                    cleared[group - 198] = true;

                    if (cleared[0] && cleared[1] && cleared[2]) {
                        Utils.complete();

                        pickUpDrops(-1);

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

                pickUpDrops(-1);

                return;
            }
        }

        // Revive a dead party member with a kind-4 skill
        if (Character.autoRevive && World.party.size() > 0 && me.job.id == 6 && me.hp > 0) {
            for (int o = 0; o < me.skills.size(); o++) {
                Skill skill;

                if ((skill = (Skill) me.skills.elementAt(o)) != null && skill.info.kind == 4) {
                    if (skill.isReady()) {
                        for (int n = 0; n < World.party.size(); n++) {
                            PartyMember member;

                            if ((member = (PartyMember) World.party.elementAt(n)).id != me.id && member.character != null &&
                                member.character.hp <= 0) {
                                Character character = member.character;

                                if (Math.abs(me.x - character.x) > 50 || Math.abs(me.y - character.y) > 50) {
                                    Character.move(character.x, character.y);
                                }

                                Delay.sleep(500L);

                                Connection.get().reviveMember(member.id);

                                skill.lastUsed = System.currentTimeMillis();

                                skill.pending = true;

                                me.useSkill(World.skillDefs[skill.info.id], 0);

                                Delay.sleep(1000L);

                                pickUpDrops(-1);

                                return;
                            }
                        }
                    }

                    break;
                }
            }
        }

        if (AutoPlayer.activeSkill != null && target != null && target.alive && target.code == group && target.priority == level) {
            Skill skill;

            boolean stillBuffed;

            skill = AutoPlayer.activeSkill;

            if (!skill.isReady() && Character.canCast) {
                for (int i = 0; i < me.skills.size(); i++) {
                    Skill s;
                    int nowSeconds;

                    if ((s = (Skill) me.skills.elementAt(i)) != null) {
                        if (System.currentTimeMillis() - s.lastUsed >= s.cooldown - 300L) {
                            if (s.info.kind == 2) {
                                if ((me.pet != null || !Character.autoSummon) && s.info.id >= 67 && s.info.id <= 72 ||
                                    !Character.allowSkill31 && s.info.id == 31 ||
                                    s.info.id == 15 && me.hp >= me.maxHp * Character.hpThresholdPercent / 100) {
                                    continue;
                                }

                                stillBuffed = false;

                                nowSeconds = (int) (System.currentTimeMillis() / 1000L);

                                for (int j = 0; j < me.buffs.size(); j++) {
                                    Buff buff;

                                    if ((buff = (Buff) me.buffs.elementAt(j)) != null &&
                                        (buff.info.id == s.info.effectId || s.info.id == 58 && buff.info.kind == 7) &&
                                        buff.duration - (nowSeconds - buff.startTime) >= 2) {
                                        stillBuffed = true;

                                        break;
                                    }
                                }

                                if (!stillBuffed) {
                                    skill = s;

                                    Delay.sleep(500L);

                                    break;
                                }

                            }
                            else if (s.info.kind == 3 && target.priority == 0 && target.hp > target.maxHp / 2 ?

                                s.info.id != 4 || Character.hpThresholdEnabled && me.hp < me.maxHp * Character.hpThresholdPercent / 100 :

                                (s.info.id == 7 || s.info.id == 16 || s.info.id == 25 || s.info.id == 34 ||
                                 s.info.id == 43) && (target.priority != 0 || target.hp >= target.maxHp / 2) &&
                                ((s.info.id != 7 && s.info.id != 16) || !target.debuffed) &&
                                ((s.info.id != 25 && s.info.id != 34) || target.slowable) && (s.info.id != 43 || target.bindable)) {
                                skill = s;

                                Delay.sleep(500L);

                                break;
                            }
                        }
                    }
                }
            }

            if ((skill.info.kind == 1 || skill.info.kind == 3) &&
                (MathUtil.abs(me.x - target.x) > skill.rangeX || MathUtil.abs(me.y - target.y) > skill.rangeY)) {
                attackTarget(target);
            }

            Connection.get().useSkill(skill.info.id);

            if (skill.info.kind == 2) {
                Connection.get().confirm();
            }
            else {
                AutoPlayer.selectedItems.removeAllElements();

                AutoPlayer.selectedPlayers.removeAllElements();

                if (target != null) {
                    AutoPlayer.selectedItems.addElement(target);

                    EntityList candidates = World.mapObjects;

                    for (int i = 0; i < candidates.size() && AutoPlayer.selectedItems.size() + AutoPlayer.selectedPlayers.size() < skill.maxTargets; i++) {
                        MapObject object;

                        if ((object = (MapObject) candidates.elementAt(i)) != null && object.kind != 0 && object.kind != 1 && !object.equals(target) &&
                            (target.x - 100 <= object.x) && (object.x <= target.x + 100) &&
                            (target.y - 50 <= object.y) && (object.y <= target.y + 50)) {
                            AutoPlayer.selectedItems.addElement(object);
                        }

                    }

                }

                Connection.get().sendAttack(AutoPlayer.selectedItems, AutoPlayer.selectedPlayers, 1);
            }

            if (System.currentTimeMillis() - skill.lastUsed >= skill.cooldown) {
                skill.lastUsed = System.currentTimeMillis();

                skill.pending = true;

                if (!Utils.silentCast) {
                    me.useSkill(World.skillDefs[skill.info.id], 0);
                }
            }

            lastAttempt = System.currentTimeMillis();

            if (skill.info.id == 15) {
                Delay.sleep(2000L);

            }

        }

        pickUpDrops(-1);
    }

    public final String toString() {
        return new StringBuffer("Hang 9x Lvl ").append(level).toString();
    }
}
