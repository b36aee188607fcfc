/*
 * Describes a column by integer key and alignment, with label and sort index set separately.
 */
package table;

import app.ui.Align;

public class Column {
  Align align;
  int key;
  String label;
  int sortIndex;

  public Column(int key, Align align) {
    this.key = key;
    this.align = align;
  }

  public void setSortIndex(int value) {
    sortIndex = value;
  }

  public void setLabel(String value) {
    label = value;
  }

}
