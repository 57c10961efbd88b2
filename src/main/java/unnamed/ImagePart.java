package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One region of an image file: x, y, width and height, each read as a short.
 */
public final class ImagePart {

    public short x;
    public short y;
    public short width;
    public short height;

    public ImagePart(DataInputStream in) throws IOException {
        x = in.readShort();
        y = in.readShort();
        width = in.readShort();
        height = in.readShort();
    }
}
