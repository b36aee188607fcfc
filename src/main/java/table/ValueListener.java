/*
 * Receives a value for a row together with page and current-page numbers.
 */
package table;

public interface ValueListener {
  void update(Row row, int page, int currentPage, Object value);
}
