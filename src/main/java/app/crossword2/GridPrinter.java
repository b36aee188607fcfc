/*
 * Debug printers that write a grid to standard output with one character per cell, a header row of
 * column digits, and each line prefixed by its row digit, both digits taken modulo 10. Output
 * appears only when GameCatalog.debug is set and launchCount is above 1.
 */
package app.crossword2;

import app.crossword.market.GameCatalog;

public abstract class GridPrinter {
	public static void printBooleanGrid(boolean[] isWhite, int width, int height) {
		if (GameCatalog.debug && GameCatalog.launchCount > 1) {
			int i;
			int j;
			System.out.print(" ");
			for (i = 0; i < width; ++i) {
				System.out.print(i % 10);
			}

			System.out.println();

			for (i = 0; i < height; ++i) {
				StringBuilder builder = new StringBuilder();
				builder.append(i % 10);
				for (j = 0; j < width; ++j) {
					// Cells are read row-major, so the array must hold at least width times height
					// entries; true prints "#" and false prints "?".
					if (isWhite[i * width + j]) {
						builder.append("#");
					} else {
						builder.append("?");
					}
				}

				System.out.println(builder.toString());
			}

		}
	}

	public static void printGrid(PuzzleGrid grid) {
		if (GameCatalog.debug && GameCatalog.launchCount > 1) {
			GridColumn[] columns = grid.getColumns();
			System.out.print(" ");
			for (int i = 0; i < columns.length; ++i) {
				System.out.print(i % 10);
			}

			System.out.println();

			// The row count comes from the first column, so every column must be as tall and the
			// grid needs at least one column.
			for (int i = 0; i < columns[0].cells.length; ++i) {
				StringBuilder builder = new StringBuilder();
				builder.append(i % 10);

				for (int j = 0; j < columns.length; ++j) {
					GridSquare square = columns[j].cells[i];
					switch (square.type) {
					case BLACK:
						builder.append("#");
						// continue moves on to the next column, skipping the rest of the switch.
						continue;
					case CLUE:
						builder.append("*");
						continue;
					case EDGE:
						builder.append("=");
						continue;
					case EMPTY:
						builder.append("?");
						continue;
					case LETTER:
						try {
							builder.append(grid.getLanguage().toUpperChar(square.getLetter()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				System.out.println(builder.toString());
			}
		}
	}
}
