/*
 * Shows an explanation animation chosen by screen width over the game scene and keeps control
 * until a key ends it. The constructor centres the animation and sets the bottom bar to frame 0.
 * run() loops, painting and ticking the scene each pass, and on exit clears keys and sets the bar
 * to frame 1.
 */
package core;

import unnamed.Sprite2;

final class GameLoop {
   private final GameScene game;
   private Sprite2 animation;

   private int frameCounter;

   private boolean finished;

   public GameLoop(GameScene game) {
      this.game = game;
      this.frameCounter = 0;
      // Only widths 176 and 240 have an explanation sprite, both from the same resource folder.
      if(GameScreen.screenWidth == 176) {
         this.animation = Sprite2.load("explain176", "/animation/newsprite/");
      } else if(GameScreen.screenWidth == 240) {
         this.animation = Sprite2.load("explain240", "/animation/newsprite/");
      }

      this.animation.setPosition(GameUtils.centerX(this.animation.width), GameUtils.centerY(this.animation.height));
      this.game.bottomBar.setFrame(0);
   }

   public final void run() {
      this.game.canvas.resetKeys();

      while(!this.finished) {
         if(GameScreen.paused) {
            // right soft key resumes and restarts the music
            if(this.game.canvas.getKeyStates() == -7) {
               GameScreen.paused = false;
               if(GameScreen.musicPath != null) {
                  this.game.canvas.music = new MusicPlayer(GameScreen.musicPath);
                  // Only non-wav music gets play(-1) before start().
                  if(GameScreen.musicPath.indexOf("wav") == -1) {
                     this.game.canvas.music.play(-1);
                  }

                  this.game.canvas.music.start();
               }
            }
         } else if(this.frameCounter++ % 10 == 0) {
            int key = this.game.canvas.getKeyStates();
            if(key == -6) {
               this.game.cycleVolume();
            }

            // -7 and -5 both end the loop, while -6 only changes the volume.
            if(key == -7) {
               this.finished = true;
            } else if(key == -5) {
               this.finished = true;
            }
         }

         this.animation.paint(this.game.graphics, 0, 0);
         this.game.bottomBar.paint(this.game.graphics, 0, 0);
         this.game.drawHud();
         this.game.paintOverlay(this.game.graphics);
         // The scene still ticks and flushes each pass while paused.
         this.game.tick();
         this.game.canvas.flushGraphics();
      }

      this.game.canvas.resetKeys();
      this.game.bottomBar.setFrame(1);
   }


}
