/*
 * Computes the CRC-32 used by PNG and zip over a byte range. The 256-entry table is built on the
 * first call; the register starts all ones and the result is inverted.
 */
package unnamed;

/**
 * The CRC-32 that PNG writes after each chunk (polynomial 0xEDB88320).
 */
public final class Crc {

    private static int[] table;

    public static int compute(byte data[], int offset, int length) {
        if(table == null) {
            table = new int[256];
            for(int n = 0; n < 256; n++) {
                int c = n;
                for(int k = 0; k < 8; k++)
                    c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
                table[n] = c;
            }
        }
        int crc = 0xffffffff;
        for(int i = offset; i < offset + length; i++)
            crc = table[(crc ^ data[i]) & 0xff] ^ (crc >>> 8);
        return ~crc;
    }
}
