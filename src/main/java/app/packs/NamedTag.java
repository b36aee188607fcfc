/*
 * Pairs a name with a mutable count, zero until changed.
 */
package app.packs;

public class NamedTag {

  public NamedTag(String s) {
    name = s;
  }

  public String name;
  public int count;

}
