/*
 * Holds one vertical strip of grid squares, indexed by row and sized to the given height.
 */
package app.crossword2;

import java.io.Serializable;

public class GridColumn implements Serializable
{
	public GridColumn(int height)
	{
		cells = new GridSquare[height];
	}

	public GridSquare cells[];
}
