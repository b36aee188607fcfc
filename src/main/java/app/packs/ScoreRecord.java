/*
 * Serializable score entry holding a rank, a label, a count, an extra value, a timestamp, two
 * arrays of byte blocks and a flag. Records are ordered by rank ascending, so sorting a list puts
 * the lowest rank first.
 */
package app.packs;

import java.io.Serializable;

public class ScoreRecord implements Serializable, Comparable {

  public int rank;
  public int count;
  public String label;
  public int extra;
  public long timestamp;
  public ByteBlock[] primaryItems;
  public ByteBlock[] secondaryItems;
  public boolean flagged;

  public ScoreRecord(int rank, String label, int count) {
    this.rank = rank;
    this.label = label;
    this.count = count;
  }

  /**
   * Integer.compare avoids the overflow that a subtraction could hit with extreme ranks.
   */
  public int compareRank(ScoreRecord g) {
    return Integer.compare(rank, g.rank);
  }

  @Override
  public int compareTo(Object o) {
    // Takes a raw Object, so anything that is not a ScoreRecord throws ClassCastException.
    return compareRank((ScoreRecord) o);
  }

  /**
   * The capacity argument is kept in extra.
   */
  public ScoreRecord(int rank, int capacity, String label, int count) {
    this.rank = rank;
    this.extra = capacity;
    this.label = label;
    this.count = count;
  }

  public ScoreRecord(int rank, int capacity, String label, int count, ByteBlock[] primaryItems, ByteBlock[] secondaryItems, boolean prioritize) {
    this.rank = rank;
    this.extra = capacity;
    this.label = label;
    this.count = count;

    this.primaryItems = primaryItems;
    this.secondaryItems = secondaryItems;
  }
}
