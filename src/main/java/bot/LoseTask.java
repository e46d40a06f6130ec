package bot;

public final class LoseTask extends BaseBot {
   private static boolean queued;
   private static boolean inMatch;
   private long lastAttempt = 0L;
   private long lastLogTime;
   public boolean started;
   private int pendingId;
   public boolean ready;
   private long queuedAt;

   public final void nextCycle() {
      super.resetState();
      queued = false;
      inMatch = false;
      this.pendingId = -1;
      this.started = false;
      this.ready = false;
      this.lastLogTime = System.currentTimeMillis();
   }

   public final void doTick() {
      if (BaseBot.isLocalBusy()) {
         if (GameState.currentState != 160) {
            BaseBot.waitForRevive(true);
            return;
         }

         if (Settings.enabled && this.started) {
            this.started = false;
            queued = false;
            inMatch = false;
            Controller.session.stopRequested = true;
            Controller.session.stopTime = System.currentTimeMillis();
            Scheduler.get().reschedule();
            Controller.board.reset();
            return;
         }
      } else {
         if (System.currentTimeMillis() - this.lastLogTime >= 30000L) {
            Util.log("chao e. a dung day tu chieu");
            this.lastLogTime = System.currentTimeMillis();
         }

         Util.logger.flush();
         if (queued || inMatch) {
            if (queued && !inMatch) {
               if (GameState.currentState == 160) {
                  queued = true;
                  inMatch = true;
                  return;
               }

               if (GameState.currentState == 110) {
                  Player spot = GameWorld.findPlayer(0);
                  if (Player.current().posX == spot.posX && Player.current().posY == spot.posY) {
                     if (System.currentTimeMillis() - this.lastAttempt >= 2000L) {
                        GameWorld.selectPlayer(0);
                        GameWorld.setState(0, 1, 0);
                        Network.instance().sendPacket((short) 11212, "1000");
                        Controller.halt();
                        BaseBot.sleepMillis(3000L);
                        this.lastAttempt = System.currentTimeMillis();
                     }
                  } else {
                     Player.moveTo(spot.posX, spot.posY);
                     BaseBot.sleepMillis(1000L);
                     this.lastAttempt = System.currentTimeMillis();
                  }
               } else if (System.currentTimeMillis() - this.queuedAt > 30000L) {
                  queued = false;
                  inMatch = false;
               }
            } else if (queued && inMatch) {
               if (GameState.currentState != 160) {
                  queued = false;
                  inMatch = false;
                  BaseBot.sleepMillis(1000L);
               }
            }
         } else {
            if (GameState.currentState == 110) {
               queued = true;
               inMatch = false;
               this.queuedAt = System.currentTimeMillis();
               return;
            }

            if (GameState.currentState != Constants.TARGET_STATE || GameState.currentMap != Constants.TARGET_SUB) {
               if (GameState.currentState == 160 || GameState.currentState == 129 ||
                   GameState.currentState == 149) {
                  BaseBot.sleepMillis(1000L);
                  BaseBot.waitForIdle();
                  return;
               }

               moveToward(Constants.TARGET_STATE, Constants.TARGET_SUB, -1, -1);
               return;
            }

            if (!this.ready) {
               GameWorld.setState(5, 1, 0);
               if (Checker.isReady()) {
                  this.ready = true;
                  BaseBot.sleepMillis(1000L);
               }
            }

            if (this.pendingId > 0) {
               Network.instance().sendSelect(this.pendingId);
               this.pendingId = -1;
               return;
            }
         }
      }
   }

   public final String toString() {
      return "Lôi lose";
   }

   public static void cinitclone() {
      queued = false;
      inMatch = false;
   }

   public static void clears() {
      queued = false;
      inMatch = false;
   }

   static {
      Static.regClass(79);
      cinitclone();
   }
}
