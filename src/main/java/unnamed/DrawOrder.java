/*
 * Reads one frame's draw list from a DataInputStream and paints it for a Sprite2, drawing each
 * placement's cell and interleaving the sprite's linked sprite among the cells. load must consume
 * the fields in exactly the stream's order; of the header, only masked is kept. draw uses the
 * sprite's frameIndex to choose which frames of the linked sprite appear and in which layer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Per-frame draw list read from a stream. Each placement holds a cell index and two values
 * passed on to that cell's drawFrame.
 */
public final class DrawOrder {

   public boolean masked;
   private short[][] quads;
   private short[][] placements;


   public DrawOrder(DataInputStream stream) {
      this.load(stream);
   }

   /**
    * On an IOException the trace is printed and reading stops, so arrays not reached yet stay
    * null.
    */
   private void load(DataInputStream stream) {
      try {
         stream.readShort();
         this.masked = stream.readBoolean();
         stream.readInt();
         stream.readByte();
         stream.readByte();
         // Each quad is four shorts, read after its count prefix.
         this.quads = new short[stream.readShort()][4];

         for(int i = 0; i < this.quads.length; ++i) {
            for(int j = 0; j < 4; ++j) {
               this.quads[i][j] = stream.readShort();
            }
         }

         this.placements = new short[stream.readShort()][3];

         for(int i = 0; i < this.placements.length; ++i) {
            this.placements[i][0] = stream.readShort();
            this.placements[i][1] = stream.readShort();
            this.placements[i][2] = stream.readShort();
         }

      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * x, y and transform go to each cell; linkedX and linkedY go only to the linked sprite's paint.
    */
   final void draw(Graphics graphics, Sprite2 sprite, int x, int y, int transform, int linkedX, int linkedY) {

      if(sprite.linkedSprite != null) {
         // Marked visible so it can be painted during this call; the loop hides it after its first
         // qualifying entry.
         sprite.linkedSprite.visible = true;
      }

      // Entries draw from last to first. The linked sprite is painted once, at the first entry
      // whose cell index is at least its linkCell, then hidden.
      for(int i = this.placements.length - 1; i >= 0; --i) {
         // Example with linkCell 1 and placement cells 0, 2, 1: entries run as cells 1, 2, 0. In
         // frame 0, cell 1 qualifies first, so the linked sprite is drawn with frame 1 under it
         // and frame 0 over it, and cells 2 and 0 then skip it.
         SpriteFrame cell = sprite.cells[this.placements[i][0]];
         if(sprite.frameIndex == 0) {
            if(sprite.linkedSprite != null && sprite.linkedSprite.visible && sprite.linkedSprite.linkCell <= this.placements[i][0]) {
               sprite.linkedSprite.setFrame(1);
               sprite.linkedSprite.paint(graphics, linkedX, linkedY);
            }

            cell.drawFrame(graphics, sprite, x, y , this.placements[i][1], this.placements[i][2], transform);
         } else {
            cell.drawFrame(graphics, sprite, x, y , this.placements[i][1], this.placements[i][2], transform);
         }

         if(sprite.linkedSprite != null && sprite.linkedSprite.visible && sprite.linkedSprite.linkCell <= this.placements[i][0]) {
            if(sprite.frameIndex == 0) {
               sprite.linkedSprite.setFrame(0);
            } else if(sprite.frameIndex == 1) {
               // Frame 1 puts linked frame 8 over the cell; any other frame index keeps the linked
               // sprite's current frame.
               sprite.linkedSprite.setFrame(8);
            }

            sprite.linkedSprite.paint(graphics, linkedX, linkedY);
            sprite.linkedSprite.visible = false;
         }
      }

      // In frame 1 the linked sprite is drawn again with frame 1 above every cell, even if no
      // entry qualified.
      if(sprite.frameIndex == 1 && sprite.linkedSprite != null) {
         sprite.linkedSprite.visible = true;
         sprite.linkedSprite.setFrame(1);
         sprite.linkedSprite.paint(graphics, linkedX, linkedY);
      }

   }
}
