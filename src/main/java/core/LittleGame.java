/*
 * Runs a timing mini-game inside the owner scene: after a tip screen and a 2000 ms countdown, a
 * cursor bounces across a gauge, and each -5 press that stops it inside a centred zone scores a
 * hit. play() blocks in its own frame loop of at least 30 ms per frame. Each frame reads keys,
 * paints the gauge, numbers and cursor over the screen's HUD, and advances the countdown or time
 * limit. It returns the hit count when time runs out or the target is reached, and 0 if -7 ends
 * it.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import unnamed.Sprite2;

final class LittleGame {
   private final GameScene owner;
   private Sprite2 gauge;
   private Sprite hitNumberSprite;
   private Sprite2 background;
   private Sprite2 tipAnimation;
   private GameScene screen;
   private Image tipImage;
   private Image startImage;
   private Sprite numberSprite;
   private int hits;
   private int target;
   /**
    * Allows one scored press per sweep: a press clears it, and the cursor reaching either end of
    * its range sets it again.
    */
   private boolean canStop;
   private int cursorX;
   private int cursorStep;
   private int rangePercent;
   private int rangeWidth;
   /**
    * Counts down only after the tip is dismissed; the cursor moves and presses score only once it
    * is zero or below.
    */
   private long countdownMillis;
   /**
    * Starts draining when the countdown ends, and its whole seconds are drawn on the gauge.
    */
   private long remainingMillis;
   private boolean hitFlash;
   private int flashCounter;
   private boolean finished;
   private int keyTick;

   LittleGame(GameScene owner, GameScene screen, Sprite2 gauge, Sprite2 background, Sprite2 tipAnimation, int target, int rangePercent, int timeLimitMillis) {
      this.owner = owner;
      this.keyTick = 0;
      this.cursorStep = 1;
      // The time limit and zone percent defaults are replaced by the constructor arguments, while
      // rangeWidth and countdownMillis keep these values.
      this.remainingMillis = 20000L;
      this.rangePercent = 33;
      this.rangeWidth = 146;
      this.countdownMillis = 2000L;
      this.canStop = true;
      this.screen = screen;
      this.background = background;
      this.tipAnimation = tipAnimation;
      this.target = target;
      this.rangePercent = rangePercent;
      this.remainingMillis = timeLimitMillis;
      this.tipImage = GameUtils.loadImage("/images/text/tip_littlegame.png");
      this.gauge = gauge;
      this.gauge.setPosition(GameUtils.centerX(this.gauge.width), GameUtils.centerY(this.gauge.height));
      this.hitNumberSprite = GameUtils.createSprite("/images/hit_number.png", 10, 1);
      this.numberSprite = GameUtils.createSprite("/images/littlegamenumber.png", 3, 1);
      this.numberSprite.setPosition(GameUtils.centerX(this.numberSprite.getWidth()), GameUtils.centerY(this.numberSprite.getHeight()));
      this.startImage = GameUtils.loadImage("/images/littlegamestart.png");
   }

   final int play() {

      while(!this.finished) {
         long startTime = System.currentTimeMillis();
         // While the shop is open it gets every key, but the frame still paints and the timers
         // below keep advancing.
         if(GameScene.shopActive) {
            this.owner.shop.handleKey(this.owner.canvas.getKeyStates());
         } else if(this.keyTick++ % 2 != 0) {
            int key = this.owner.canvas.getKeyStates();
            if(key == -6) {
               this.owner.cycleVolume();
            } else if(key == -7) {
               this.finished = true;
            } else if(key == -5) {
               int zoneWidth;
               // The first -5 press only dismisses the tip, which also lets the countdown begin.
               if(this.tipImage != null) {
                  this.tipImage = null;
               } else if(this.countdownMillis <= 0L && this.canStop) {
                  // a hit counts when the cursor stops inside the centred zone
                  zoneWidth = this.rangeWidth * this.rangePercent / 100;
                  // With rangeWidth 146 and 33 percent, zoneWidth is 48, so a hit needs cursorX
                  // from 49 to 97 inclusive.
                  if(this.cursorX >= this.rangeWidth / 2 - zoneWidth / 2 && this.cursorX <= this.rangeWidth / 2 + zoneWidth / 2) {
                     ++this.hits;
                     this.hitFlash = true;
                  } else {
                     this.hitFlash = false;
                     // A miss leaves the gauge on its last frame.
                     this.gauge.setFrame(this.gauge.frames.length - 1);
                  }

                  this.canStop = false;
               }
            }
         }

         this.screen.drawHud();
         this.background.paint(this.owner.graphics, 0, 0);

         Graphics graphics = this.owner.graphics;
         if(this.tipImage != null) {
            this.tipAnimation.paint(graphics, 0, 0);
            graphics.drawImage(this.tipImage, this.tipAnimation.x + 82, this.tipAnimation.y + 58, 0);
         } else {
            int color = 16370018;
            // After a hit the zone is drawn in the flash colour and the gauge steps one frame
            // every five frames; on reaching its last frame it goes back to frame 0 and the flash
            // ends.
            if(this.hitFlash) {
               color = 16777215;
               ++this.flashCounter;
               if(this.flashCounter % 5 == 0) {
                  this.gauge.goToNextFrame();
                  if(this.gauge.frameIndex == this.gauge.frames.length - 1) {
                     this.gauge.setFrame(0);
                     this.hitFlash = false;
                  }
               }
            }

            this.gauge.paint(graphics, 0, 0);
            DrawUtil.drawNumber(graphics, this.hitNumberSprite, this.hits, this.gauge.x + 95, this.gauge.y + 71);
            DrawUtil.drawNumber(graphics, this.hitNumberSprite, this.target, this.gauge.x + 125, this.gauge.y + 71);
            // Seconds are truncated, so 1999 ms shows as 1.
            DrawUtil.drawNumber(graphics, this.hitNumberSprite, (int)(this.remainingMillis / 1000L), this.gauge.x + 116, this.gauge.y + 122);
            this.owner.graphics.setColor(color);
            int barWidth = this.rangeWidth * this.rangePercent / 100;
            // The zone bar is centred on the screen, barWidth pixels wide and 10 high, in the
            // colour chosen above.
            graphics.fillRect(GameUtils.centerX(barWidth), this.gauge.y + 44, barWidth, 10);
            if(this.countdownMillis <= 0L) {
               graphics.setColor(15151409);
               // The cursor moves 4 pixels a frame and reverses at either end; since 146 is not a
               // multiple of 4 it goes 144 then 148, clamped to 146, and on the way back -2 is
               // clamped to 0.
               if(this.cursorX >= this.rangeWidth) {
                  this.cursorStep = -4;
                  this.canStop = true;
               } else if(this.cursorX <= 0) {
                  this.cursorStep = 4;
                  this.canStop = true;
               }

               this.cursorX += this.cursorStep;
               if(this.cursorX > this.rangeWidth) {
                  this.cursorX = this.rangeWidth;
               }

               if(this.cursorX < 0) {
                  this.cursorX = 0;
               }

               graphics.fillRect(this.gauge.x + 15 + this.cursorX, this.gauge.y + 44, 2, 10);
               if(this.cursorX == 0) {
                  this.canStop = true;
               }
            } else {
               // Each 500 ms step down from 2000 picks one of the three frames, and in the last
               // 500 ms the start image shows instead.
               int countdownFrame = (int)((this.countdownMillis - 1L) / 500L);
               // For example 1200 ms gives 1199 / 500 = 2, so frame 1 is shown.
               if(countdownFrame > 0) {
                  this.numberSprite.setFrame(countdownFrame - 1);
                  this.numberSprite.paint(graphics);
               } else {
                  graphics.drawImage(this.startImage, GameUtils.centerX(this.startImage.getWidth()), GameUtils.centerY(this.startImage.getHeight()), 0);
               }
            }
         }

         this.screen.menuAnim.paint(graphics, 0, 0);
         this.owner.paintOverlay(graphics);
         this.owner.canvas.flushGraphics();
         // keep at least 30 ms per frame
         long elapsed = System.currentTimeMillis() - startTime;
         if(elapsed < 30L) {
            GameUtils.sleep((int)(30L - elapsed));
            // Setting elapsed to 30 after sleeping makes the timers advance by at least 30 ms a
            // frame, however long the sleep really took.
            elapsed = 30L;
         }

         // The countdown runs only once the tip is dismissed and the time limit only after the
         // countdown, and the game ends once time is out or the target is reached.
         if(this.countdownMillis <= 0L) {
            this.remainingMillis -= elapsed;
            // Whichever comes first ends the round with the hit count as the result.
            if(this.remainingMillis <= 0L || this.hits >= this.target) {
               return this.hits;
            }
         } else if(this.tipImage == null) {
            this.countdownMillis -= elapsed;
         }
      }

      // Reached only when -7 sets finished, so quitting scores 0.
      return 0;
   }
}
