/*
 * Runs a blocking loop for the outfit-change screen. Every tenth frame it reads keys: the player
 * picks a soldier from gameData.actors, or moves that soldier's variant through the outfits whose
 * progress has reached 100. The loop redraws every frame until the leave key sets leaveScene. The
 * body sprite carries the head sprite as its linked sprite, so whenever the selection or variant
 * changes they are reloaded and relinked together. An info panel shows first; once it is
 * dismissed, the soldier list and outfit preview are drawn.
 */
package core;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

final class DressUpScreen {

   /**
    * Advances only while the shop is closed; keys are read when it was a multiple of 10 before the
    * increment.
    */
   private int frameCounter;
   private boolean leaveScene;
   private Sprite2 bigRect;
   private Sprite2 girlRect;
   private Sprite2 changeClotheRect;
   private Sprite avatarSheet;
   private Sprite clothSheet;
   /**
    * Index into gameData.actors; the two selection keys clamp it to 0 through size - 1.
    */
   private int selectedIndex;
   private Sprite2 bodySheet;
   private Sprite2 headSheet;
   /**
    * Non-null means the explanation panel is drawn instead of the preview; it is only set here, so
    * once cleared it stays cleared for this screen.
    */
   private Image infoImage;
   private GameScene hud;
   private final GameScene game;


   DressUpScreen(GameScene game, GameScene hud) {
      this.game = game;
      this.frameCounter = 0;
      this.hud = hud;
      this.bigRect = Sprite2.load("bigrect", "/animation/newsprite/");
      this.bigRect.setPosition(GameUtils.centerX(this.bigRect.width), GameUtils.centerY(this.bigRect.height));
      this.girlRect = Sprite2.load("girlrect", "/animation/newsprite/");
      this.girlRect.setPosition(GameUtils.centerX(this.girlRect.width), GameUtils.centerY(this.girlRect.height));
      this.changeClotheRect = Sprite2.load("changeclothe", "/animation/newsprite/");
      this.changeClotheRect.setPosition(GameUtils.centerX(this.changeClotheRect.width), GameUtils.centerY(this.changeClotheRect.height));
      this.avatarSheet = GameUtils.createSprite("/images/girl/girlname.png", 2, 15);
      this.clothSheet = GameUtils.createSprite("/images/text/clothename.png", 3, 10);
      // Picks one of the explain_clothe images at random through GameUtils.randomInt.
      this.infoImage = GameUtils.loadImage("/images/text/explain_clothe" + GameUtils.randomInt(2) + ".png");
      // changeClotheRect is already placed, so the body can be placed relative to it.
      Soldier soldier = this.getSelectedSoldier();
      this.headSheet = Sprite2.load("bighead" + soldier.kind, "/animation/newsprite/");
      this.bodySheet = Sprite2.load("bigbody" + soldier.variant, "/animation/newsprite/");
      this.bodySheet.linkedSprite = this.headSheet;
      // With linkCell 1, DrawOrder paints the head at the first placement whose cell index is 1 or
      // more.
      this.headSheet.linkCell = 1;
      this.bodySheet.setPosition(this.changeClotheRect.x + 100, this.changeClotheRect.y + 28);
   }


   /**
    * Reloads the body for the selected soldier's current variant, links it to the existing head,
    * places it at the same offset as the constructor, then has the soldier rebuild its own body.
    */
   private void refreshBody() {
      this.bodySheet = Sprite2.load("bigbody" + this.getSelectedSoldier().variant, "/animation/newsprite/");
      this.bodySheet.linkedSprite = this.headSheet;
      this.headSheet.linkCell = 1;
      this.bodySheet.setPosition(this.changeClotheRect.x + 100, this.changeClotheRect.y + 28);
      this.getSelectedSoldier().rebuildBody();
   }


   /**
    * A new selection can differ in both kind and variant, so the head is reloaded first and
    * refreshBody then reloads and relinks the body to it.
    */
   private void refreshHead() {
      this.headSheet = Sprite2.load("bighead" + this.getSelectedSoldier().kind, "/animation/newsprite/");
      this.bodySheet.linkedSprite = this.headSheet;
      this.headSheet.linkCell = 1;
      this.bodySheet.setPosition(this.changeClotheRect.x + 100, this.changeClotheRect.y + 28);
      this.refreshBody();
   }


   /**
    * Casts the element to Soldier, so every entry of actors must be a Soldier for this screen.
    */
   private Soldier getSelectedSoldier() {
      return (Soldier)this.game.gameData.actors.elementAt(this.selectedIndex);
   }


   final void runLoop() {
      while(!this.leaveScene) {
         int keyStates;
         // While the shop is open it takes the key states every frame and this screen's keys and
         // frame counter are left alone.
         if(GameScene.shopActive) {
            keyStates = this.game.canvas.getKeyStates();
            this.game.shop.handleKey(keyStates);
         } else if(this.frameCounter++ % 10 == 0) {
            keyStates = this.game.canvas.getKeyStates();
            if(keyStates == -6) {
               this.game.cycleVolume();
            } else if(keyStates == -7) {
               this.leaveScene = true;
            } else if(keyStates == -5) {
               if(this.infoImage != null) {
                  this.infoImage = null;
               }
            } else if(keyStates == -1) {
               int previousIndex = this.selectedIndex;
               this.selectedIndex--;
               if(this.selectedIndex < 0) {
                  this.selectedIndex = 0;
               }

               // At either end the clamp leaves the index unchanged, so nothing is reloaded.
               if(previousIndex != this.selectedIndex) {
                  this.refreshHead();
               }
            } else if(keyStates == -2) {
               int previousIndex = this.selectedIndex;
               this.selectedIndex++;
               if(this.selectedIndex >= this.game.gameData.actors.size()) {
                  this.selectedIndex = this.game.gameData.actors.size() - 1;
               }

               if(previousIndex != this.selectedIndex) {
                  this.refreshHead();
               }
            } else if(keyStates == -3) {
               Soldier soldier = this.getSelectedSoldier();
               byte previousVariant = soldier.variant;

               // step back to the nearest outfit whose progress has reached 100
               for(int step = 1; step < 10; ++step) {
                  // Example: variant 0 gives candidate 9 at step 1, then 8. The current variant
                  // itself is never tested, so if no other outfit reaches 100 the variant stays
                  // and no reload happens.
                  int candidate = (soldier.variant - step + 10) % 10;
                  if(this.game.gameData.progress[candidate] >= 100) {
                     soldier.variant = (byte)candidate;
                     break;
                  }
               }

               if(previousVariant != soldier.variant) {
                  this.refreshBody();
               }
            } else if(keyStates == -4) {
               Soldier soldier = this.getSelectedSoldier();
               byte previousVariant = soldier.variant;

               // step forward to the nearest outfit whose progress has reached 100
               for(int step = 1; step < 10; ++step) {
                  // Example: variant 9 gives candidate 0 at step 1, wrapping forward.
                  int candidate = (soldier.variant + step + 10) % 10;
                  if(this.game.gameData.progress[candidate] >= 100) {
                     soldier.variant = (byte)candidate;
                     break;
                  }
               }

               if(previousVariant != soldier.variant) {
                  this.refreshBody();
               }
            }
         }

         // Paints back to front each frame: HUD, large frame, then either the info panel or the
         // preview and list, then the menu animation and overlay, and only then flushes.
         this.hud.drawHud();

         this.bigRect.paint(this.game.graphics, 0, 0);
         if(this.infoImage != null) {
            this.girlRect.paint(this.game.graphics, 0, 0);
            this.game.graphics.drawImage(this.infoImage, this.girlRect.x + 82, this.girlRect.y + 58, 0);
         } else {
            this.bodySheet.paint(this.game.graphics, 0, 0);
            this.changeClotheRect.paint(this.game.graphics, 0, 0);

            for(int i = 0; i < this.game.gameData.actors.size(); ++i) {
               Soldier soldier = (Soldier)this.game.gameData.actors.elementAt(i);
               if(i == this.selectedIndex) {
                  // Avatar frames come in pairs per kind, even for the selected row and odd
                  // otherwise: kind 3 uses frame 6 when selected and 7 for the other rows.
                  this.avatarSheet.setFrame(soldier.kind << 1);
                  this.clothSheet.setPosition(this.changeClotheRect.x + 108, this.changeClotheRect.y + 18);
                  // Only the selected soldier's outfit name is drawn; its frame is variant * 3, so
                  // variant 2 shows frame 6.
                  this.clothSheet.setFrame(soldier.variant * 3);
                  this.clothSheet.paint(this.game.graphics);
               } else {
                  this.avatarSheet.setFrame((soldier.kind << 1) + 1);
               }

               // Rows are 21 px apart: soldier 2 sits at changeClotheRect y + 90.
               this.avatarSheet.setPosition(this.changeClotheRect.x + 35, this.changeClotheRect.y + 48 + i * 21);
               this.avatarSheet.paint(this.game.graphics);
            }
         }

         this.hud.menuAnim.paint(this.game.graphics, 0, 0);
         this.game.paintOverlay(this.game.graphics);
         this.game.canvas.flushGraphics();
         GameUtils.sleep(30);
      }

   }
}
