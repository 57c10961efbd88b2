package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * One cell of a sprite: which image, which region in that image, and the drawRegion transform it
 * is drawn with.
 */
public final class SpriteFrame {

    /**
     * Reads a byte, a short and a byte in that order. A failed read is only printed, and any field
     * not yet read stays 0.
     */
    public SpriteFrame(DataInputStream in) {
        try {
            imageIndex = in.readByte();
            regionIndex = in.readShort();
            transform = in.readByte();

        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * With mirror 2 the cell is reflected across the sprite width. For example, width 100, cellX
     * 10 and region width 30 give offsetX 60.
     */
    public final void drawFrame(Graphics graphics, Sprite2 sprite, int baseX, int baseY, int cellX, int cellY, int mirror) {
        ImageContent imagecontent = sprite.imageContents[imageIndex];
        ImagePart imagepart = imagecontent.parts[regionIndex];
        int offsetX;
        // transforms 4..7 turn the region by 90 degrees, so width and height swap
        if(mirror == 2)
            if((transform == 4 || transform == 7 || transform == 6 || transform == 5))
                offsetX = (sprite.width - cellX) - imagepart.height;
            else
                offsetX = (sprite.width - cellX) - imagepart.width;
        else
            offsetX = cellX;
        int drawTransform;
        // The mirror is folded into the cell's own transform by XOR. Rotated transforms 4..7 need
        // a different combination than transforms 0..3: turned by 90 degrees, a horizontal mirror
        // (2) acts as a vertical one (1) and the other way round.
        if(mirror != 0) {
            if((transform == 4 || transform == 7 || transform == 6 || transform == 5))
                drawTransform = transform ^ 3 ^ mirror;
            else
                drawTransform = transform ^ mirror;
        } else {
            drawTransform = transform;
        }
        // skip regions that lie entirely outside the clip
        if(offsetX + baseX >= graphics.getClipX() - imagepart.width && offsetX + baseX < graphics.getClipX() + graphics.getClipWidth()
                && cellY + baseY >= graphics.getClipY() - imagepart.height && cellY + baseY < graphics.getClipY() + graphics.getClipHeight())
            graphics.drawRegion(imagecontent.getImage(), imagepart.x, imagepart.y, imagepart.width, imagepart.height, drawTransform, offsetX + baseX, cellY + baseY, 0);
    }

    private byte imageIndex;
    private short regionIndex;
    private byte transform;
}
