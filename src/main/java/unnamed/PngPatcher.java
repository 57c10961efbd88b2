/*
 * Loads a PNG resource into memory, overwrites a run of its bytes with a patch and locates the
 * PLTE chunk. buildImage then rewrites that chunk's CRC before decoding. loadAndPatch must run
 * first, because it fills data and the palette positions. buildImage clears data afterwards, so
 * each load serves one image.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngPatcher {

    public final void loadAndPatch(String filename, int offset, byte patch[]) {
        byte bytes[] = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        InputStream inputstream = null;
        try {
            inputstream = filename.getClass().getResourceAsStream(filename);
            if(inputstream == null) {
                System.out.println(filename + "no find");
                return;
            }
            bytearrayoutputstream = new ByteArrayOutputStream();
            int byte_value = 0;
            while((byte_value = inputstream.read()) != -1)
                bytearrayoutputstream.write(byte_value);
            bytes = bytearrayoutputstream.toByteArray();
            for(int i = 0; i < patch.length; i++)
                bytes[offset + i] = patch[i];

            data = bytes;
            // walk the PNG chunks until the PLTE chunk
            int chunkStart = 8;
            // Offset 8 skips the PNG signature. Bytes 4 to 7 of a chunk hold its type, which is
            // compared here as ASCII codes.
            do {
                if(data[chunkStart + 4] == 80 && data[chunkStart + 5] == 76 && data[chunkStart + 6] == 84 && data[chunkStart + 7] == 69)
                    break;
                // A chunk is 4 length bytes, 4 type bytes, its data and 4 CRC bytes, so a length
                // of 48 advances chunkStart by 60.
                chunkStart += readIntAt(chunkStart) + 8 + 4;
            } while(true);
            int paletteLength = readIntAt(chunkStart);
            // Each palette entry is 3 RGB bytes, so 48 bytes give 16 entries, and the CRC sits
            // right after the data at chunkStart + 8 + 48.
            paletteSize = paletteLength / 3;
            paletteStart = chunkStart + 8;
            crcOffset = (chunkStart + 8) + paletteLength;
            bytearrayoutputstream.close();
            inputstream.close();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    public final Image buildImage() {
        // Without loaded bytes, as after a missing file, there is no image.
        if(data == null)
            return null;
        // The range starts at the 4 type bytes and covers the palette data, the span a PNG chunk
        // CRC covers; the result is then stored big-endian.
        int crc = Crc.compute(data, paletteStart - 4, paletteSize * 3 + 4);
        data[crcOffset] = (byte)(crc >>> 24);
        data[crcOffset + 1] = (byte)(crc >> 16);
        data[crcOffset + 2] = (byte)(crc >> 8);
        data[crcOffset + 3] = (byte)crc;
        Image image = Image.createImage(data, 0, data.length);
        data = null;
        return image;
    }

    /**
     * Reads a big-endian 32-bit value; masking each byte with 0xff stops negative bytes from
     * sign-extending.
     */
    private int readIntAt(int pos) {
        return (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
    }

    private byte data[];
    private int paletteStart;
    private int crcOffset;
    private int paletteSize;

}
