package bot;

public final class WinTask extends BaseBot {
   private static boolean engaged;
   private static boolean finished;
   private long winTime;
   private long lastHit;
   private long lastRetry = 0L;
   private long lastMove2;
   private long phaseStart;

   public final void nextCycle() {
      super.resetState();
      engaged = false;
      finished = false;
   }

   public final void doTick() {
      if (BaseBot.isLocalBusy()) {
         if (GameState.state != 160) {
            BaseBot.runAutoAttack(true);
            return;
         }
      } else if (engaged || finished) {
         if (engaged && !finished) {
            if (GameState.state == 160) {
               engaged = true;
               finished = true;
               this.winTime = System.currentTimeMillis();
               return;
            }

            if (GameState.state == 110) {
               Player spot = GameWorld.findPlayer(0);
               if (Player.current().x == spot.x && Player.current().y == spot.y) {
                  if (System.currentTimeMillis() - this.lastRetry >= 3000L) {
                     GameWorld.selectPlayer(0);
                     GameWorld.setState(0, 1, 0);
                     Network.get().sendPacket((short) 11212, "1000");
                     Controller.halt();
                     BaseBot.sleepMillis(3000L);
                     this.lastRetry = System.currentTimeMillis();
                  }
               } else {
                  Player.moveTo(spot.x, spot.y);
                  BaseBot.sleepMillis(1000L);
                  this.lastRetry = System.currentTimeMillis();
               }
            } else if (System.currentTimeMillis() - this.phaseStart > 30000L) {
               engaged = false;
               finished = false;
            }
         } else if (engaged && finished) {
            if (GameState.state != 160) {
               engaged = false;
               finished = false;
               this.winTime = System.currentTimeMillis();
               BaseBot.sleepMillis(2000L);
               return;
            }

            if (System.currentTimeMillis() - this.winTime >= 59000L) {
               Player opponent = null;

               for (int i = 0; i < GameWorld.nearbyPlayers.size(); ++i) {
                  String[] names = Util.split(Constants.TARGET_NAMES, ",");

                  for (int j = 0; j < names.length; ++j) {
                     Player candidate;
                     if ((candidate = (Player) GameWorld.nearbyPlayers.elementAt(i)).name.equals(names[j])) {
                        opponent = candidate;
                        break;
                     }
                  }
               }

               if (opponent == null) {
                  int nowSec = (int) (System.currentTimeMillis() / 1000L);
                  if (GameWorld.getTimer().limit - (nowSec - GameWorld.getTimer().start) <= 0) {
                     engaged = false;
                     finished = false;
                     this.winTime = System.currentTimeMillis();
                     BaseBot.sleepMillis(2000L);
                  }
               } else if (BaseBot.currentSkill != null && opponent.hp > 0) {
                  Skill skill = BaseBot.currentSkill;
                  Player self = Player.current();
                  if (skill.info.type == 2) {
                     Network.get().sendSkill(skill.info.id);
                     Network.get().sendCancel();
                  } else {
                     if ((skill.info.type == 1 || skill.info.type == 3) &&
                         (MathUtil.abs(self.x - opponent.x) > skill.rangeX + 30 || MathUtil.abs(self.y - opponent.y) > skill.rangeY + 30) &&
                         System.currentTimeMillis() - this.lastMove2 > 1500L) {
                        BaseBot.followPlayer(opponent);
                        this.lastMove2 = System.currentTimeMillis();
                     }

                     BaseBot.selectedList.removeAllElements();
                     BaseBot.extraList.removeAllElements();
                     BaseBot.extraList.addElement(opponent);
                     Network.get().sendSkill(skill.info.id);
                     Network.get().sendTargets(BaseBot.selectedList, BaseBot.extraList, 2);
                  }

                  if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown + 50L) {
                     skill.lastUse = System.currentTimeMillis();
                     skill.pending = true;
                     if (!Util.logEnabled) {
                        self.useSkill(GameWorld.skillCodes[skill.info.id], 0);
                     }
                  }

                  this.lastAttack = System.currentTimeMillis();
               }
            }
         }
      } else {
         if (GameState.state == 110) {
            engaged = true;
            finished = false;
            this.phaseStart = System.currentTimeMillis();
            return;
         }

         if (GameState.state == Constants.TARGET_STATE && GameState.subState == Constants.TARGET_SUB) {
            Player spot = GameWorld.findPlayer(0);
            if (Player.current().x == spot.x && Player.current().y == spot.y) {
               for (int i = 0; i < GameWorld.nearbyPlayers.size(); ++i) {
                  String[] names = Util.split(Constants.TARGET_NAMES, ",");

                  for (int j = 0; j < names.length; ++j) {
                     Player candidate = (Player) GameWorld.nearbyPlayers.elementAt(i);
                     if (names[j].equals(candidate.name) && System.currentTimeMillis() - this.lastHit >= 5000L) {
                        GameWorld.selectPlayer(0);
                        GameWorld.setState(0, 3, 0);
                        Network.get().sendPacket((short) 11211, names[j]);
                        Controller.halt();
                        this.lastHit = System.currentTimeMillis();
                     }
                  }
               }

               return;
            }

            Player.moveTo(spot.x, spot.y);
            BaseBot.sleepMillis(1000L);
            return;
         }

         if (GameState.state == 160 || GameState.state == 129 ||
             GameState.state == 149) {
            BaseBot.sleepMillis(1000L);
            BaseBot.waitForIdle();
            return;
         }

         moveToward(Constants.TARGET_STATE, Constants.TARGET_SUB, -1, -1);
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
      engaged = false;
      finished = false;
   }

   public static void clears() {
      engaged = false;
      finished = false;
   }
}
