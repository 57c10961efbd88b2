/*
 * An animated sprite read from a binary resource: it loads its ImageContent images, SpriteFrame
 * cells and DrawOrder frames, then paints the current frame at an offset. frameOrder maps a play
 * cursor to frame indices, starting as the identity, and goToNextFrame steps through it. A linked
 * sprite follows setFrame and setPosition. Frames flagged masked are drawn offscreen and recolored
 * to one mask color before they reach the target.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite2 {

    /**
     * Defaults are set before readData. frameOrder is built afterwards because its length is the
     * frame count read from the stream.
     */
    private Sprite2(DataInputStream dataInputStream, String basePath) {
        frameIndex = 0;
        visible = true;
        maskColor = -1;
        tint = 0;
        readData(dataInputStream, basePath);
        frameOrder = new int[frames.length];
        for(int i = 0; i < frameOrder.length; i++)
            frameOrder[i] = i;

    }

    /**
     * Stream layout: short width, short height, then a byte count of image content ids. Each id is
     * an int loaded from basePath plus "imagecontent/". Cells, frames and the clip flag follow.
     */
    private void readData(DataInputStream in, String basePath) {
        try {
            width = in.readShort();
            height = in.readShort();
            imageContents = new ImageContent[in.readByte()];
            for(int i = 0; i < imageContents.length; i++) {
                int contentId = in.readInt();
                imageContents[i] = ImageContent.load(contentId, basePath + "imagecontent/");
            }

            cells = new SpriteFrame[in.readShort()];
            for(int i = 0; i < cells.length; i++)
                cells[i] = new SpriteFrame(in);

            frames = new DrawOrder[in.readShort()];
            for(int i = 0; i < frames.length; i++)
                frames[i] = new DrawOrder(in);

            clip = in.readBoolean();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    public final void goToNextFrame() {
        // The cursor wraps: with 3 entries, cursor 2 becomes 3 % 3 = 0.
        frameCursor = Math.abs(frameCursor + 1) % frameOrder.length;
        frameIndex = frameOrder[frameCursor];
    }

    public final void setFrame(int frame) {
        frameIndex = frame;
        // The linked sprite calls setFrame in turn, so the frame passes down the whole chain.
        if(linkedSprite != null)
            linkedSprite.setFrame(frame);
    }

    public final void setPosition(int newX, int newY) {
        x = newX;
        y = newY;
        // Only the directly linked sprite moves; that sprite's own link is not updated here.
        if(linkedSprite != null) {
            linkedSprite.x = newX;
            linkedSprite.y = newY;
        }
    }


    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        int drawX = offsetX + x;
        int drawY = offsetY + y;
        
        if(visible) {
            // The caller's clip is saved and restored at the end, so clipping to the sprite bounds
            // does not leak into later drawing.
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();

            if(clip)
                graphics.setClip(drawX, drawY, width, height);

            DrawOrder drawOrder = frames[frameIndex];


            // masked frames are drawn into an offscreen buffer first
            if(drawOrder.masked)
            {
                // The buffer and pixel array are made once, at width by height, and reused for
                // every masked paint.
                if(offscreenImage == null) {
                    offscreenImage = Image.createImage(width, height);
                    offscreenGraphics = offscreenImage.getGraphics();
                    pixels = new int[width * height];
                }
                // A Graphics taken from an Image starts with black as its color in MIDP. Unless
                // that color is changed, this clears the buffer to black, which the loop below
                // turns transparent.
                offscreenGraphics.fillRect(0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());
            }


            if(drawOrder.masked) {
                // The buffer stands for the sprite's area at drawX, drawY, so the offscreen
                // drawing uses origin 0,0.
                drawOrder.draw(offscreenGraphics, this, 0, 0, 0, 0, 0);

            } else
                drawOrder.draw(graphics, this, drawX, drawY, 0, offsetX, offsetY);

            if(drawOrder.masked)
            {
                offscreenImage.getRGB(pixels, 0, width, 0, 0, width, height);
                // black becomes transparent, everything else takes the mask color
                for(int index = 0; index < pixels.length; index++)
                    if(pixels[index] == 0xff000000)
                        pixels[index] = 0;
                    else
                        pixels[index] = maskColor;

                // With alpha processing on, the cleared pixels are not drawn. maskColor defaults
                // to -1, which is opaque white 0xffffffff.
                graphics.drawRGB(pixels, 0, offscreenImage.getWidth(), drawX, drawY, offscreenImage.getWidth(), offscreenImage.getHeight(), true);
            }

            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public static Sprite2 load(String name, String basePath) {
        InputStream inputstream = Sprite2.class.getResourceAsStream(basePath + name);
        if(inputstream != null) {
            DataInputStream datainputstream = new DataInputStream(inputstream);
            Sprite2 sprite2 = new Sprite2(datainputstream, basePath);
            try {
                datainputstream.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            return sprite2;
        } else {
            System.out.println("newsprite error " + name);
            return null;
        }
    }

    public int x;
    public int y;
    public int frameCursor;
    public int[] frameOrder;
    public int frameIndex = 0;
    public boolean visible;
    private Image offscreenImage;
    private Graphics offscreenGraphics;
    private int pixels[];
    private int maskColor;
    private int tint;
    public Sprite2 linkedSprite;
    public short linkCell;
    public short width = 100;
    public short height = 100;
    public ImageContent imageContents[];
    public DrawOrder frames[];
    public SpriteFrame cells[];
    private boolean clip;
    
}
