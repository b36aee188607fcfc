/*
 * Base for serializable per-item state holding a level, a count, a ratio and a timestamp taken at
 * construction. Two record layouts exist: writeWithRatio and readState carry the ratio plus a null
 * string and two zero ints, while writeEmpty and skipState carry only that padding. writeState
 * writes a separate header of timestamp, count and the subclass's kind.
 */
package app.packs;

import crossword.io.DataBuffer;
import java.io.Serializable;

public abstract class ItemState implements Serializable {

  protected int level;
  protected int count;
  protected double ratio;
  protected long timestamp = System.currentTimeMillis();

  public abstract int getKind();

  public void writeState(DataBuffer out) {
    // A nonzero timestamp is refreshed to now on each write, while a zero timestamp stays zero.
    if (timestamp != 0) {
      timestamp = System.currentTimeMillis();
    }
    out.writeLong(timestamp);
    out.writeInt(count);
    out.writeInt(getKind());
  }

  public void writeEmpty(DataBuffer out) {
    out.writeString(null);
    out.writeInt(0);
    out.writeInt(0);
  }

  public void writeWithRatio(DataBuffer out) {
    out.writeDouble(ratio);
    out.writeString(null);
    out.writeInt(0);
    out.writeInt(0);
  }

  /**
   * Reads what writeWithRatio writes and always returns true. The padding values are discarded.
   */
  public boolean readState(DataBuffer in) {
    ratio = in.readDouble();
    in.readString();
    in.readInt();
    in.readInt();
    return true;
  }

  /**
   * Counterpart of writeEmpty: consumes the padding without changing any field.
   */
  public boolean skipState(DataBuffer in) {
    in.readString();
    in.readInt();
    in.readInt();
    return true;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int n) {
    count = n;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public double getRatio() {
    return ratio;
  }

  public void setRatio(double ratio) {
    this.ratio = ratio;
  }
}
