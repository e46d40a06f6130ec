package bot;

public final class WinTask extends BaseBot {
   private static boolean queued;
   private static boolean inMatch;
   private long matchStart;
   private long lastChallenge;
   private long lastRetry = 0L;
   private long lastFollow;
   private long queuedAt;

   public final void nextCycle() {
      super.resetState();
      queued = false;
      inMatch = false;
   }

   public final void doTick() {
      if (BaseBot.isLocalBusy()) {
         if (GameState.currentState != 160) {
            BaseBot.waitForRevive(true);
            return;
         }
      } else if (queued || inMatch) {
         if (queued && !inMatch) {
            if (GameState.currentState == 160) {
               queued = true;
               inMatch = true;
               this.matchStart = System.currentTimeMillis();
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
            } else if (System.currentTimeMillis() - this.queuedAt > 30000L) {
               queued = false;
               inMatch = false;
            }
         } else if (queued && inMatch) {
            if (GameState.currentState != 160) {
               queued = false;
               inMatch = false;
               this.matchStart = System.currentTimeMillis();
               BaseBot.sleepMillis(2000L);
               return;
            }

            if (System.currentTimeMillis() - this.matchStart >= 59000L) {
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
                     queued = false;
                     inMatch = false;
                     this.matchStart = System.currentTimeMillis();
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
                         System.currentTimeMillis() - this.lastFollow > 1500L) {
                        BaseBot.followPlayer(opponent);
                        this.lastFollow = System.currentTimeMillis();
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
            queued = true;
            inMatch = false;
            this.queuedAt = System.currentTimeMillis();
            return;
         }

         if (GameState.currentState == Constants.TARGET_STATE && GameState.currentMap == Constants.TARGET_SUB) {
            Player spot = GameWorld.findPlayer(0);
            if (Player.current().posX == spot.posX && Player.current().posY == spot.posY) {
               for (int i = 0; i < GameWorld.players.size(); ++i) {
                  String[] names = Util.split(Constants.TARGET_NAMES, ",");

                  for (int j = 0; j < names.length; ++j) {
                     Player candidate = (Player) GameWorld.players.elementAt(i);
                     if (names[j].equals(candidate.name) && System.currentTimeMillis() - this.lastChallenge >= 5000L) {
                        GameWorld.selectPlayer(0);
                        GameWorld.setState(0, 3, 0);
                        Network.instance().sendPacket((short) 11211, names[j]);
                        Controller.halt();
                        this.lastChallenge = System.currentTimeMillis();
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
      queued = false;
      inMatch = false;
   }

   public static void clears() {
      queued = false;
      inMatch = false;
   }
}
