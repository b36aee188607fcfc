/*
 * Serializable holder that wraps a byte array by reference, uncopied.
 */
package app.packs;

import java.io.Serializable;

public class ByteBlock implements Serializable {

  public byte[] data;

  public ByteBlock(byte[] a) {
    data = a;
  }

}
