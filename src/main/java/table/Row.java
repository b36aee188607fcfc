/*
 * Stores one table row as parallel display values and sort keys, one slot per column of the
 * sheet's data source. The slots are filled through value callbacks addressed by column key.
 * Sorting compares the sort keys in the sheet's focused column, using its current direction.
 */
package table;

import app.packs.ValueCallback;

import java.util.ArrayList;

public class Row implements Comparable, ValueCallback {
  private ArrayList values;
  private ArrayList sortValues;
  private TableView sheet;
  private Table table;

  public Row(TableView sheet) {
    this.sheet = sheet;
    table = sheet.getDataSource();
    values = new ArrayList();
    sortValues = new ArrayList();
    for (int i = 0; i < table.getColumnCount(); i++) {
      values.add(null);
      sortValues.add(null);
    }
  }

  public void onValue(int column, String value) {
    // Keys not found among the columns are ignored; the string serves as both display value and
    // sort key.
    int index = table.findColumn(column);
    if (index == -1) return;
    values.set(index, value);
    sortValues.set(index, value);
  }

  public void onValueWithData(int column, String value, Object data) {
    int index = table.findColumn(column);
    if (index == -1) return;
    values.set(index, value);
    // Here the extra data becomes the sort key, so an Integer 10 sorts after 9 instead of before
    // it as text would.
    sortValues.set(index, data);
  }

  public int compareValues(Row o) {
    Comparable left, right;
    int result = 0;
    // A focused column past the end counts as null; non-null keys must be Comparable with each
    // other.
    left = sheet.getFocusedColumn() >= sortValues.size() ? null : (Comparable) sortValues.get(sheet.getFocusedColumn());
    right = sheet.getFocusedColumn() >= o.sortValues.size() ? null : (Comparable) o.sortValues.get(sheet.getFocusedColumn());
    // Nulls sort first when ascending and last when descending.
    if (left == null) {
      if (right == null)
        result = 0;
      else if (sheet.isSortAscending())
        result = -1;
      else result = 1;
    }
    else if (right == null) {
      if (sheet.isSortAscending())
        result = 1;
      else result = -1;
    }
    else {
      result = sheet.isSortAscending() ? left.compareTo(right) : right.compareTo(left);
    }
    return result;
  }

  public int compareTo(Object obj) {
    return compareValues((Row) obj);
  }

  public ArrayList getSortValues() {
    return sortValues;
  }

  final public ArrayList getValues() {
    return values;
  }

}
