/*
 * Holds a table's column definitions and maps integer column keys to array positions. Per-column
 * attributes, selected indexes and row slots are indexed by those positions. Lookups are linear
 * and return -1 for an unknown key.
 */
package table;

import app.ads.Colors;
import app.ui.Color;

import java.util.ArrayList;

public class Table {
  Color style;
  private Attribute[] attributes;
  private Column[] columns;
  private int[] selectedIndexes;

  {
    style = Colors.yellow;
  }

  public Table(ArrayList columns) {
    // Every element must be a Column, or toArray throws ArrayStoreException.
    this.columns = (Column[]) columns.toArray(new Column[0]);
  }

  public Attribute[] getAttributes() {
    return attributes;
  }

  public Column[] getColumns() {
    return columns;
  }

  public int[] getSelectedIndexes() {
    return selectedIndexes;
  }

  public int findColumn(int key) {
    for (int i = 0; i < columns.length; i++)
      if (key == columns[i].key) return i;
    return -1;
  }

  final public Color getStyle() {
    return style;
  }

  public int getColumnCount() {
    return columns.length;
  }

  public void putAttribute(int key, Attribute a) {
    // The attribute array is created lazily at the column count; unknown keys are ignored.
    if (attributes == null) attributes = new Attribute[columns.length];
    int i = findColumn(key);
    if (i >= 0) attributes[i] = a;
  }

  public void selectColumns(int[] keys) {
    ArrayList items = new ArrayList();
    // Keeps the order of the keys and drops unknown ones: keys {7, 3, 99} over column keys [3, 5,
    // 7] give {2, 0}.
    for (int i = 0; i < keys.length; i++)
      for (int j = 0; j < columns.length; j++)
        if (keys[i] == columns[j].key) {
          items.add(j);
          break;
        }
    selectedIndexes = new int[items.size()];
    for (int i = 0; i < items.size(); i++)
      selectedIndexes[i] = (Integer) items.get(i);
  }

}
