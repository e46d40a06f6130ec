package bot;

public final class HangNineLevel extends BaseBot {
   private int group;
   private int level;
   private boolean[] cleared;

   public HangNineLevel() {
      super.resetState();
      this.actionCode = 157;
      this.stopped = true;
      this.targetId = -2;
      this.group = 199;
      this.level = 0;
      this.cleared = new boolean[3];
   }

   public final void doTick() {
      if (BaseBot.isLocalBusy()) {
         BaseBot.waitForRevive(true);
         return;
      }

      if (actionCode != GameState.currentState) {
         moveToward(actionCode, targetId, targetX, targetY);
         return;
      }

      Player localPlayer = Player.current();
      if (!BaseBot.hasSkillActive()) {
         Monster target = localPlayer.targetMonster;
         Monster monster;
         int idx;

         if (target == null || target.state == 0 ||
             !target.alive || System.currentTimeMillis() - lastAttack > 5000L) {
            monster = null;
            for (idx = 0; idx < GameWorld.monsters.size(); ++idx) {
               Monster m = (Monster) GameWorld.monsters.elementAt(idx);
               if (m != null && m.hp > 0 && m.state != 0 &&
                   m.state != 1 && m.typeId == this.group &&
                   m.priority == this.level) {
                  monster = m;
                  break;
               }
            }
            target = monster;

            if (monster == null && System.currentTimeMillis() - lastAttack > 1000L &&
                !hasDropToPick()) {
               boolean allDead = true;
               for (int j = 0; j < GameWorld.monsters.size(); ++j) {
                  Monster m = (Monster) GameWorld.monsters.elementAt(j);
                  if (m != null && m.hp > 0 && m.state != 0 &&
                      m.state != 1) {
                     allDead = false;
                     break;
                  }
               }

               if (allDead) {
                  // every one of the three groups has been cleared
                  this.cleared[this.group - 198] = true;
                  if (this.cleared[0] && this.cleared[1] && this.cleared[2]) {
                     Util.stopAll();
                     pickUpDrops(-1);
                     return;
                  }
               }

               // move on to the next group
               switch (this.group) {
                  case 198:
                     this.group = 199;
                     this.actionCode = 157;
                     if (this.level == 0) {
                        this.level = 4;
                     }
                     break;

                  case 199:
                     this.group = 200;
                     this.actionCode = 158;
                     break;

                  case 200:
                     this.group = 198;
                     this.actionCode = 159;
                     break;
               }

               pickUpDrops(-1);
               return;
            }
         }

         if (Player.partyMode && GameWorld.playerEntries.size() > 0 &&
             localPlayer.job.id == 6 && localPlayer.hp > 0) {
            for (idx = 0; idx < localPlayer.skills.size(); ++idx) {
               Skill s = (Skill) localPlayer.skills.elementAt(idx);
               if (s != null && s.info.kind == 4) {
                  if (s.isReady()) {
                     for (int m = 0; m < GameWorld.playerEntries.size(); ++m) {
                        PlayerEntry entry = (PlayerEntry) GameWorld.playerEntries.elementAt(m);
                        if (entry.playerId != localPlayer.id && entry.player != null &&
                            entry.player.hp <= 0) {
                           Player p = entry.player;
                           if (Math.abs(localPlayer.posX - p.posX) > 50 ||
                               Math.abs(localPlayer.posY - p.posY) > 50) {
                              Player.moveTo(p.posX, p.posY);
                           }

                           Delay.pause(500L);
                           Network.instance().requestParty(entry.playerId);
                           s.lastUse = System.currentTimeMillis();
                           s.pending = true;
                           localPlayer.useSkill(GameWorld.skillTable[s.info.id], 0);
                           Delay.pause(1000L);
                           pickUpDrops(-1);
                           return;
                        }
                     }
                  }
                  break;
               }
            }
         }

         if (BaseBot.currentSkill != null && target != null && target.alive &&
             target.typeId == this.group && target.priority == this.level) {
            Skill chosen = BaseBot.currentSkill;
            int nowSeconds;

            if (!chosen.isReady() && Player.autoSkill) {
               for (idx = 0; idx < localPlayer.skills.size(); ++idx) {
                  Skill s = (Skill) localPlayer.skills.elementAt(idx);
                  if (s != null &&
                      System.currentTimeMillis() - s.lastUse >= s.cooldownMs - 300L) {
                     if (s.info.kind == 2) {
                        if ((localPlayer.guild != null || !Player.allowNoTarget) &&
                            s.info.id >= 67 && s.info.id <= 72) {
                           continue;
                        }

                        if (!Player.allowRoulette && s.info.id == 31) {
                           continue;
                        }

                        if (s.info.id == 15 &&
                            localPlayer.hp >= localPlayer.maxHp * Player.healThreshold / 100) {
                           continue;
                        }

                        nowSeconds = (int) (System.currentTimeMillis() / 1000L);

                        boolean stillBuffed = false;
                        for (int k = 0; k < localPlayer.buffs.size(); ++k) {
                           Buff b = (Buff) localPlayer.buffs.elementAt(k);
                           if (b != null && (b.info.code == s.info.code ||
                                             (s.info.id == 58 && b.info.kind == 7)) &&
                               b.duration - (nowSeconds - b.startSec) >= 2) {
                              stillBuffed = true;
                              break;
                           }
                        }

                        if (stillBuffed) {
                           continue;
                        }
                     } else if (s.info.kind == 3 && target.priority == 0 && target.hp > target.threat / 2) {
                        if (s.info.id == 4 && (!Player.lowHpMode ||
                            localPlayer.hp >= localPlayer.maxHp * Player.healThreshold / 100)) {
                           continue;
                        }
                     } else if (s.info.id != 7 && s.info.id != 16 &&
                                s.info.id != 25 && s.info.id != 34 &&
                                s.info.id != 43 ||
                                target.priority == 0 && target.hp < target.threat / 2 ||
                                (s.info.id == 7 || s.info.id == 16) && target.stunned ||
                                (s.info.id == 25 || s.info.id == 34) && !target.frozen ||
                                s.info.id == 43 && !target.marked) {
                        continue;
                     }

                     chosen = s;
                     Delay.pause(500L);
                     break;
                  }
               }
            }

            if ((chosen.info.kind == 1 || chosen.info.kind == 3) &&
                (MathUtil.abs(localPlayer.posX - target.posX) > chosen.rangeX ||
                 MathUtil.abs(localPlayer.posY - target.posY) > chosen.rangeY)) {
               moveToTarget(target);
            }

            Network.instance().startSkill(chosen.info.id);
            if (chosen.info.kind == 2) {
               Network.instance().confirmUse();
            } else {
               BaseBot.selectedList.removeAllElements();
               BaseBot.extraList.removeAllElements();
               if (target != null) {
                  BaseBot.selectedList.addElement(target);
                  for (idx = 0; idx < GameWorld.monsters.size() &&
                       BaseBot.selectedList.size() + BaseBot.extraList.size() < chosen.maxTargets; ++idx) {
                     Monster m = (Monster) GameWorld.monsters.elementAt(idx);
                     if (m != null && m.state != 0 && m.state != 1 &&
                         !m.equals(target) &&
                         target.posX - 100 <= m.posX && m.posX <= target.posX + 100 &&
                         target.posY - 50 <= m.posY && m.posY <= target.posY + 50) {
                        BaseBot.selectedList.addElement(m);
                     }
                  }
               }

               Network.instance().sendTargets(BaseBot.selectedList, BaseBot.extraList, 1);
            }

            if (System.currentTimeMillis() - chosen.lastUse >= chosen.cooldownMs) {
               chosen.lastUse = System.currentTimeMillis();
               chosen.pending = true;
               if (!Util.skipUse) {
                  localPlayer.useSkill(GameWorld.skillTable[chosen.info.id], 0);
               }
            }

            lastAttack = System.currentTimeMillis();
            if (chosen.info.id == 15) {
               Delay.pause(2000L);
            }
         }
      }

      pickUpDrops(-1);
   }

   public final String toString() {
      return new StringBuffer("Hang 9x Lvl ").append(this.level).toString();
   }
}
