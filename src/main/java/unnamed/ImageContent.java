/*
 * Holds one image resource read from a binary stream: a file name, a table of ImagePart regions
 * and an optional patch. load opens the resource and the private constructor parses it. getImage
 * builds the Image on first use, passing it through PngPatcher when patch bytes were read, and
 * caches it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageContent {

    private ImageContent(DataInputStream in) {
        readData(in);
    }

    /**
     * Stream layout: UTF name, a short part count followed by that many ImagePart records, and a
     * boolean; when the boolean is true, an int offset, an int length and that many patch bytes
     * follow. An IOException is only printed, so the fields read so far stay set.
     */
    private void readData(DataInputStream in) {
        try {
            name = in.readUTF();
            parts = new ImagePart[in.readShort()];
            for(int i = 0; i < parts.length; i++)
                parts[i] = new ImagePart(in);

            if(in.readBoolean()) {
                patchOffset = in.readInt();
                patchBytes = new byte[in.readInt()];
                for(int i = 0; i < patchBytes.length; i++)
                    patchBytes[i] = in.readByte();

            }
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    public final Image getImage() {
        try {
            // The image is built once; if creation throws, image stays null and the next call
            // tries again.
            if(image == null)     
            {
                if(patchBytes == null)
                    image = Image.createImage("/images/newsprite/" + name);
                else {
                    PngPatcher patcher = new PngPatcher();
                    patcher.loadAndPatch("/images/newsprite/" + name, patchOffset, patchBytes);
                    image = patcher.buildImage();
                }
            }
        }
        catch(IOException ioexception) {
            System.out.println(name + " \u74dc\ue657\u0442\u3043\ue7cf");
        }
        return image;
    }

    /**
     * The resource name is path and id joined, so id 5 with path "sp/imagecontent/" reads
     * "sp/imagecontent/5". A missing resource gives null.
     */
    public static ImageContent load(int id, String path) {
        InputStream inputstream = ImageContent.class.getResourceAsStream(path + id);
        if(inputstream != null) {
            DataInputStream datainputstream = new DataInputStream(inputstream);
            ImageContent imagecontent = new ImageContent(datainputstream);
            try {
                datainputstream.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            return imagecontent;
        } else {
            System.out.println("imagecontent error " + id);
            return null;
        }
    }

    private String name;
    public ImagePart parts[];

    //pngpatch
    private int patchOffset;
    private byte patchBytes[];

    private Image image;
}
