/*
 * Single-method callback for objects that can refresh themselves.
 */
package app.packs;

public interface Refreshable {

  void refresh();

}
