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
         if (GameState.currentState != 160) {
            BaseBot.waitForRevive(true);
            return;
         }
      } else if (engaged || finished) {
         if (engaged && !finished) {
            if (GameState.currentState == 160) {
               engaged = true;
               finished = true;
               this.winTime = System.currentTimeMillis();
               return;
            }

            if (GameState.currentState == 110) {
               Player spot = GameWorld.findPlayer(0);
               if (Player.current().posX == spot.posX && Player.current().posY == spot.posY) {
                  if (System.currentTimeMillis() - this.lastRetry >= 3000L) {
                     GameWorld.selectPlayer(0);
                     GameWorld.setState(0, 1, 0);
                     Network.instance().sendPacket((short) 11212, "1000");
                     Controller.halt();
                     BaseBot.sleepMillis(3000L);
                     this.lastRetry = System.currentTimeMillis();
                  }
               } else {
                  Player.moveTo(spot.posX, spot.posY);
                  BaseBot.sleepMillis(1000L);
                  this.lastRetry = System.currentTimeMillis();
               }
            } else if (System.currentTimeMillis() - this.phaseStart > 30000L) {
               engaged = false;
               finished = false;
            }
         } else if (engaged && finished) {
            if (GameState.currentState != 160) {
               engaged = false;
               finished = false;
               this.winTime = System.currentTimeMillis();
               BaseBot.sleepMillis(2000L);
               return;
            }

            if (System.currentTimeMillis() - this.winTime >= 59000L) {
               Player opponent = null;

               for (int i = 0; i < GameWorld.players.size(); ++i) {
                  String[] names = Util.split(Constants.TARGET_NAMES, ",");

                  for (int j = 0; j < names.length; ++j) {
                     Player candidate;
                     if ((candidate = (Player) GameWorld.players.elementAt(i)).name.equals(names[j])) {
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
                  if (skill.info.kind == 2) {
                     Network.instance().startSkill(skill.info.id);
                     Network.instance().confirmUse();
                  } else {
                     if ((skill.info.kind == 1 || skill.info.kind == 3) &&
                         (MathUtil.abs(self.posX - opponent.posX) > skill.rangeX + 30 || MathUtil.abs(self.posY - opponent.posY) > skill.rangeY + 30) &&
                         System.currentTimeMillis() - this.lastMove2 > 1500L) {
                        BaseBot.followPlayer(opponent);
                        this.lastMove2 = System.currentTimeMillis();
                     }

                     BaseBot.selectedList.removeAllElements();
                     BaseBot.extraList.removeAllElements();
                     BaseBot.extraList.addElement(opponent);
                     Network.instance().startSkill(skill.info.id);
                     Network.instance().sendTargets(BaseBot.selectedList, BaseBot.extraList, 2);
                  }

                  if (System.currentTimeMillis() - skill.lastUse >= skill.cooldownMs + 50L) {
                     skill.lastUse = System.currentTimeMillis();
                     skill.pending = true;
                     if (!Util.skipUse) {
                        self.useSkill(GameWorld.skillTable[skill.info.id], 0);
                     }
                  }

                  this.lastAttack = System.currentTimeMillis();
               }
            }
         }
      } else {
         if (GameState.currentState == 110) {
            engaged = true;
            finished = false;
            this.phaseStart = System.currentTimeMillis();
            return;
         }

         if (GameState.currentState == Constants.TARGET_STATE && GameState.currentMap == Constants.TARGET_SUB) {
            Player spot = GameWorld.findPlayer(0);
            if (Player.current().posX == spot.posX && Player.current().posY == spot.posY) {
               for (int i = 0; i < GameWorld.players.size(); ++i) {
                  String[] names = Util.split(Constants.TARGET_NAMES, ",");

                  for (int j = 0; j < names.length; ++j) {
                     Player candidate = (Player) GameWorld.players.elementAt(i);
                     if (names[j].equals(candidate.name) && System.currentTimeMillis() - this.lastHit >= 5000L) {
                        GameWorld.selectPlayer(0);
                        GameWorld.setState(0, 3, 0);
                        Network.instance().sendPacket((short) 11211, names[j]);
                        Controller.halt();
                        this.lastHit = System.currentTimeMillis();
                     }
                  }
               }

               return;
            }

            Player.moveTo(spot.posX, spot.posY);
            BaseBot.sleepMillis(1000L);
            return;
         }

         if (GameState.currentState == 160 || GameState.currentState == 129 ||
             GameState.currentState == 149) {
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
