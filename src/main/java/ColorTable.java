/**
 * Swaps colours in the palette of PNG image data.
 */
public final class ColorTable {
   /**
    * Built on the first crc call and kept for all later calls.
    */
   private static int[] crcTable;

   /**
    * Each palette entry equal to fromColors[i] (0xRRGGBB) becomes toColors[i], and the palette
    * checksum is renewed. Data without a palette, or null colour lists, come back unchanged.
    */
   public static byte[] recolor(byte[] data, int[] fromColors, int[] toColors) {
      if (data == null || fromColors == null || toColors == null) {
         return data;
      }

      // Starts after the 8-byte PNG signature; each chunk is a 4-byte length, a 4-byte type, the
      // data and a 4-byte CRC, hence the step of 12 + length.
      int pos = 8;
      while (pos + 8 <= data.length) {
         int length = (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | data[pos + 3] & 255;
         // Only the first palette chunk whose data and CRC fit inside the array is changed; one
         // that does not fit is stepped over.
         if (data[pos + 4] == 'P' && data[pos + 5] == 'L' && data[pos + 6] == 'T' && data[pos + 7] == 'E' && pos + 12 + length <= data.length) {
            // The change goes into a copy, so the caller's array keeps its bytes.
            byte[] result = new byte[data.length];
            System.arraycopy(data, 0, result, 0, data.length);
            // Entries are 3 bytes, red, green, blue; bytes after the last whole entry are left as
            // they are.
            for (int entry = pos + 8; entry + 3 <= pos + 8 + length; entry += 3) {
               int rgb = (result[entry] & 255) << 16 | (result[entry + 1] & 255) << 8 | result[entry + 2] & 255;
               // The first matching pair wins, and pairs beyond the shorter list are ignored; with
               // fromColors {0xFF0000} and toColors {0x00FF00}, a red entry becomes green.
               for (int i = 0; i < fromColors.length && i < toColors.length; i++) {
                  if (rgb == fromColors[i]) {
                     result[entry] = (byte)(toColors[i] >> 16);
                     result[entry + 1] = (byte)(toColors[i] >> 8);
                     result[entry + 2] = (byte)toColors[i];
                     break;
                  }
               }
            }

            // The CRC covers the type and the data (length + 4 bytes from the type) and is written
            // big-endian after the data.
            int crc = crc(result, pos + 4, length + 4);
            result[pos + 8 + length] = (byte)(crc >>> 24);
            result[pos + 9 + length] = (byte)(crc >>> 16);
            result[pos + 10 + length] = (byte)(crc >>> 8);
            result[pos + 11 + length] = (byte)crc;
            return result;
         }

         pos += 12 + length;
      }

      return data;
   }

   // The CRC-32 that PNG chunks carry.
   private static int crc(byte[] data, int offset, int length) {
      if (crcTable == null) {
         crcTable = new int[256];
         for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
               c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            crcTable[n] = c;
         }
      }

      int c = 0xFFFFFFFF;
      for (int i = offset; i < offset + length; i++) {
         c = crcTable[(c ^ data[i]) & 255] ^ (c >>> 8);
      }
      return c ^ 0xFFFFFFFF;
   }
}
