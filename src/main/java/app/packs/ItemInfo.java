/*
 * Serializable description of an item: a title, a number, a label and a transient state code that
 * is not serialized. The state code sorts the item into idle (0), active (1), in progress (2 or 3)
 * or closed (5), and other values match none of these checks. writeInfo and readInfo share one
 * field order padded with placeholder values, which readInfo reads and discards, so the two must
 * change together. Subclasses supply the type, the name and the lock status.
 */
package app.packs;

import crossword.io.DataBuffer;
import java.io.Serializable;

public abstract class ItemInfo implements Serializable {

  protected String title;
  private int number;
  private transient int state;
  protected String label;

  public final String getLabel() {
    return label;
  }

  public abstract boolean isLocked();

  public String getTitle() {
    return title;
  }

  /** The language code and the country code as one tag, e.g. "en-GB" (the language alone when there is no country). */
  public String getLocaleTag() {
    return label == null || label.length() == 0 ? title : title + "-" + label;
  }

  public final int getNumber() {
    return number;
  }

  public boolean isInProgress() {
    return state == 2 || state == 3;
  }

  public boolean isActive() {
    return state == 1;
  }

  abstract public String getType();

  public abstract String getName();

  public boolean isIdle() {
    return state == 0;
  }

  public boolean isClosed() {
    return state == 5;
  }

  /**
   * Turns a comma-separated list of indices into a flag array of length lastOrder, so "0,3" with 5
   * sets true at 0 and 3. An index of lastOrder or more throws, and so does any non-numeric part,
   * including an empty string.
   */
  public boolean[] parseFlags(String vals, int lastOrder) {
    String[] split = vals.split(",");
    boolean[] flags = new boolean[lastOrder];
    for (int i = 0; i < split.length; i++) {
      flags[Integer.parseInt(split[i])] = true;
    }
    return flags;
  }

  /**
   * Field order is int 0, title, number, label, a null string, then two int zeros.
   */
  public void writeInfo(DataBuffer o) {
    o.writeInt(0);
    o.writeString(title);
    o.writeInt(number);
    o.writeString(label);
    String items = null;
    o.writeString(items);
    o.writeInt(0);
    o.writeInt(0);
  }

  /**
   * Reads in writeInfo's order, discarding the placeholder int, the string and the two trailing
   * ints.
   */
  public void readInfo(DataBuffer r) {
    r.readInt();
    title = r.readString();
    number = r.readInt();
    label = r.readString();

    r.readString();
    r.readInt();
    r.readInt();
  }

  /**
   * Sets both values that the label getter and getLocaleTag read.
   */
  public final void setNumberAndLabel(int number, String label) {
    this.number = number;
    this.label = label;
  }

  public void setState(int state) {
    this.state = state;
  }


  public void setTitle( String v) {
    title = v;
  }

}
