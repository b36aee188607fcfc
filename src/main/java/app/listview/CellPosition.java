/*
 * Serializable holder with public count and row fields.
 */
package app.listview;

import java.io.Serializable;

public class CellPosition implements Serializable {
    public int count;
    public int row;
}
