package app.listview;

import java.io.Serializable;

public class CellPosition implements Serializable {
    public int column;
    public int row;
}
