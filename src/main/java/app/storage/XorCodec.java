/*
 * Xors bytes with the shared key while copying them or writing an int into a buffer. Each method
 * returns the next write offset so calls can be chained.
 */
package app.storage;

import java.io.IOException;
import java.io.OutputStream;

public abstract class XorCodec {
  /**
   * Used by both xor methods, so changing it changes every later output.
   */
  public static byte key = -75;

  public static int xorCopy(byte[] src, int count, byte[] dest, int offset) {
    byte k = key;
    for (int i = 0; i < count; ++i)
      dest[offset++] = (byte) (k ^ src[i]);
    return offset;
  }

  // Writes the int big-endian, each byte xored with the key
  public static int writeIntXor(int value, byte[] buf, int offset) {
    byte k = key;
    // Each byte is cast before the xor, so only its low eight bits reach the buffer.
    buf[offset] = (byte) ((byte) (value >> 24) ^ k);
    buf[offset + 1] = (byte) ((byte) (value >> 16) ^ k);
    buf[offset + 2] = (byte) ((byte) (value >> 8) ^ k);
    buf[offset + 3] = (byte) ((byte) value ^ k);
    return offset + 4;
  }

  public static void writeBytes(OutputStream out, byte[] buf, int count) throws IOException {
    out.write(buf, 0, count);
  }
}
