/*
 * Lays out an arrow-word grid. It builds a mesh of working cells, puts clue cells along the top
 * row and the left column (plus an optional 3x3 centre block), then turns random interior cells
 * into clues one at a time. Each candidate must first pass several geometric checks.
 * collectWordCells then applies it after snapshotting every cell it touches, and a dry run of
 * tryAssignLinks tests whether every word can still be pointed at by a neighbouring clue; on
 * failure the snapshots are restored. When the target clue count is reached or no candidate
 * remains, a real linking pass fixes each word to its clue, and the words are written to the
 * PuzzleGrid columns as GridWord segments. Dimensions, randomness, the hint profile and segment
 * creation come from the superclass.
 */
package puzzle.fill;

import app.crossword2.CellType;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridColumn;
import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.crossword2.PuzzleGrid;
import app.language.TextConverter;
import app.ui.Direction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Arrow-word layout generator whose computeRuns builds a new working mesh on every call; the mesh
 * is local to buildGrid.
 */
public class ArrowPuzzleGenerator extends BaseTiler {
    // Cell types of the working grid
    private static final int CELL_CLUE = 1;
    /**
     * A cell where at least one word begins; a positive horizontalLength or verticalLength gives
     * the run it starts, and -1 means no run in that axis.
     */
    private static final int CELL_WORD = 2;
    /**
     * Default type for every new cell: a letter inside a word that starts elsewhere. A word start
     * drops back to this once both of its runs are removed.
     */
    private static final int CELL_LETTER = 3;
    /**
     * Cells of the optional centre block. They hold neither letters nor clues and stop every run
     * search in findNextLinkable, but findNextBlock walks through them.
     */
    private static final int CELL_PIVOT = 4;

    // Maximum number of clue cells in a line, indexed by the grid size
    private static final int[] lengthLimits = {
            0, 0, 0,
            1, 1, 1,
            2, 2, 2,
            3, 3, 3,
            4, 4, 4,
            5, 5, 5,
            6, 6, 6
    };
    /**
     * Fraction of the open interior cells that should become clues, indexed by the profile's hint
     * count clamped at zero; the seven entries cover counts 0 to 6.
     */
    private double[] difficultyWeights = { 0.24, 0.23, 0.23, 0.22, 0.21, 0.20, 0.19 };

    /**
     * When true, buildGrid reserves a 3x3 pivot block near the centre and pre-places the clues and
     * words around it.
     */
    private boolean hasCenterBlock = false;
    /**
     * Breadth-first queue shared by every leavesIsolatedCells call; it is cleared at the start of
     * each search.
     */
    private LinkedList searchQueue = new LinkedList();

    public ArrowPuzzleGenerator(PuzzleGrid puzzleGrid, CrosswordSettings settings, TextConverter textConverter) {
        super(puzzleGrid, settings, textConverter);
    }

    /**
     * Gives a clue cell its first free word. nextHorizontal is filled first and nextVertical only
     * once it is taken, so the two fields act as first and second slots rather than as directions.
     */
    private void linkWordCell(ArrowGridCell clueCell, ArrowGridCell wordCell) {
        // Place a word cell in the first blank position on the clue square
        if (clueCell.nextHorizontal == null) {
            clueCell.nextHorizontal = wordCell;
        } else {
            clueCell.nextVertical = wordCell;
        }
    }

    /**
     * Counts the clue cells in row lineNumber (isHorizontal) or column lineNumber, starting at
     * index 1 so the edge cell in column 0 or row 0 is not counted against the per-line limit.
     */
    private int countBlocksInLine(CellColumn[] cols, boolean isHorizontal, int lineNumber) {
        int lineLength = isHorizontal ? width : height;
        int blocks = 0;
        for (int i = 1; i < lineLength; i++) {
            if ((isHorizontal && cols[i].cells[lineNumber].type == CELL_CLUE) ||
                ((!isHorizontal && cols[lineNumber].cells[i].type == CELL_CLUE))
            ) {
                blocks++;
            }
        }
        return blocks;
    }

    /**
     * Turns the cell at (x,y) into a clue and updates the runs it cuts or starts. Each touched
     * cell's state is saved first and the cell is listed in changedWordCells, so the caller can
     * undo the whole step with restoreState.
     */
    private void collectWordCells(CellColumn[] cols, int x, int y, ArrayList changedWordCells) {
        // x,y is the position that we check for spaces
        changedWordCells.clear();
        ArrowGridCell cell = cols[x].cells[y];
        // A snapshot holds only one state, so each cell is saved just before its first change and
        // listed only once per call.
        cell.saveState();
        changedWordCells.add(cell);

        // Set this cell to a clue cell
        cell.type = CELL_CLUE;

        // Shorten the words to the left and above that now end at this cell
        ArrowGridCell wordCell;
        // The nearest linkable cell to the left is a clue, a pivot, or a word start whose
        // horizontal run passed through this cell; only that last case needs shortening.
        wordCell = findNextLinkable(cell, Direction.LEFT);
        if (wordCell.type == CELL_WORD) {
            wordCell.saveState();
            changedWordCells.add(wordCell);
            // The run now ends just before the new clue, so its length becomes the distance
            // between them. For example, a word starting at x=0 cut by a clue at x=4 becomes
            // length 4 (cells 0 to 3). A distance of 1 leaves a single letter, which is not a word
            // and is dropped.
            if (cell.x - wordCell.x < 2) {
                wordCell.horizontalLength = -1;
                if (wordCell.verticalLength == -1) {
                    // With no run left in either axis, the cell is no longer a word start.
                    wordCell.type = CELL_LETTER;
                }
            } else {
                wordCell.horizontalLength = cell.x - wordCell.x;
            }
        }

        // Same trim for a vertical run that started above and passed through this cell.
        wordCell = findNextLinkable(cell, Direction.UP);
        if (wordCell.type == CELL_WORD) {
            wordCell.saveState();
            changedWordCells.add(wordCell);
            if (cell.y - wordCell.y < 2) {
                wordCell.verticalLength = -1;
                if (wordCell.horizontalLength == -1) {
                    wordCell.type = CELL_LETTER;
                }
            } else {
                wordCell.verticalLength = cell.y - wordCell.y;
            }
        }
        // The space to the right runs up to the next linkable cell or the grid edge. For example,
        // width 10, a clue at x=4 and nothing linkable to the right give 10 - 4 - 1 = 5 cells (5
        // to 9). Only a gap of two or more cells starts a new word; a single leftover cell stays a
        // letter.
        wordCell = findNextLinkable(cell, Direction.RIGHT);
        int horizontalLength = ((wordCell == null ? width : wordCell.x) - cell.x - 1);
        if (horizontalLength > 1) {
            cell.right.saveState();
            changedWordCells.add(cell.right);
            // Setting the type keeps any vertical run the cell already starts, so it can become a
            // start in both axes.
            cell.right.type = CELL_WORD;
            cell.right.horizontalLength = horizontalLength;
        }
        // Same for the space below, measured to the next linkable cell or the bottom edge.
        wordCell = findNextLinkable(cell, Direction.DOWN);
        int verticalLength = ((wordCell == null ? height : wordCell.y) - cell.y - 1);
        if (verticalLength > 1) {
            cell.down.saveState();
            changedWordCells.add(cell.down);
            cell.down.type = CELL_WORD;
            cell.down.verticalLength = verticalLength;
        }
    }

    /**
     * Tries to give each run of every word start a clue, and every clue at least one word. With
     * dryRun true it only reports the result and clears all links before returning, which lets the
     * placement loop test candidates repeatedly. With dryRun false the links stay in place and
     * both lists stay filled for buildGrid to read. Both lists are cleared and rebuilt by a column
     * scan on each call.
     */
    private boolean tryAssignLinks(CellColumn cols[], boolean dryRun, ArrayList allClueCells, ArrayList allWordCells) {
        allClueCells.clear();
        allWordCells.clear();

        // Collect clue spaces and word spaces
        for (int x = 0; x < width; x++) {
            ArrowGridCell[] cells = cols[x].cells;
            for (int y = 0; y < height; y++) {
                ArrowGridCell c = cells[y];
                switch (c.type) {
                    case CELL_CLUE:
                        allClueCells.add(c);
                        break;
                    case CELL_WORD:
                        allWordCells.add(c);
                        break;
                }
            }
        }

        // For all word cells, link in one direction where possible
        for (Iterator wc = allWordCells.iterator(); wc.hasNext();) {
            // First pass gives each run its preferred clue: the clue directly left of a horizontal
            // start, or directly above a vertical start.
            ArrowGridCell wcell = (ArrowGridCell) wc.next();
            ArrowGridCell clueCell = wcell.left;
            if (wcell.horizontalLength > 0 && clueCell != null && clueCell.type == CELL_CLUE) {
                wcell.horizontalStart = clueCell;
                linkWordCell(clueCell, wcell);
            }
            clueCell = wcell.up;
            if (wcell.verticalLength > 0 && clueCell != null && clueCell.type == CELL_CLUE) {
                wcell.verticalStart = clueCell;
                linkWordCell(clueCell, wcell);
            }
        }
        // For all word cells, first try to link in one direction if possible from both
        // clue cells otherwise link in another direction on clue cells
        boolean linkCorrect = true;
        ArrowGridCell clueCell, wcell, wc2;
        // Second pass handles runs still without a clue. A horizontal run tries the clue above,
        // then the one below; a vertical run tries left, then right. A free first slot on either
        // side is taken before falling back to a free second slot. Runs are handled in scan order,
        // so an earlier word can take a slot a later one needed.
        for (Iterator wc = allWordCells.iterator(); wc.hasNext();) {
            wcell = (ArrowGridCell) wc.next();
            if (wcell.horizontalLength > 0 && wcell.horizontalStart == null) {
                clueCell = wcell.up;
                wc2 = wcell.down;
                if (clueCell != null && clueCell.type == CELL_CLUE && clueCell.nextHorizontal == null) {
                    wcell.horizontalStart = clueCell;
                    clueCell.nextHorizontal = wcell;
                } else if (wc2 != null && wc2.type == CELL_CLUE && wc2.nextHorizontal == null) {
                    wcell.horizontalStart = wc2;
                    wc2.nextHorizontal = wcell;
                } else if (clueCell != null && clueCell.type == CELL_CLUE && clueCell.nextVertical == null) {
                    wcell.horizontalStart = clueCell;
                    clueCell.nextVertical = wcell;
                } else if (wc2 != null && wc2.type == CELL_CLUE && wc2.nextVertical == null) {
                    wcell.horizontalStart = wc2;
                    wc2.nextVertical = wcell;
                } else {
                    linkCorrect = false;
                    // In a dry run the first run with no clue ends this pass, since the answer is
                    // already false; the clearing loops below still visit every cell.
                    if (dryRun) break;
                }
            }
            if (wcell.verticalLength > 0 && wcell.verticalStart == null) {
                clueCell = wcell.left;
                wc2 = wcell.right;
                if (clueCell != null && clueCell.type == CELL_CLUE && clueCell.nextHorizontal == null) {
                    wcell.verticalStart = clueCell;
                    clueCell.nextHorizontal = wcell;
                }
                else if (wc2 != null && wc2.type == CELL_CLUE && wc2.nextHorizontal == null) {
                    wcell.verticalStart = wc2;
                    wc2.nextHorizontal = wcell;
                } else if (clueCell != null && clueCell.type == CELL_CLUE && clueCell.nextVertical == null) {
                    wcell.verticalStart = clueCell;
                    clueCell.nextVertical = wcell;
                } else if (wc2 != null && wc2.type == CELL_CLUE && wc2.nextVertical == null) {
                    wcell.verticalStart = wc2;
                    wc2.nextVertical = wcell;
                } else {
                    linkCorrect = false;
                    if (dryRun) break;
                }
            }
        }

        // Check all word cells are linked
        for (Iterator wc = allWordCells.iterator(); wc.hasNext();) {
            wcell = (ArrowGridCell) wc.next();
            if (wcell.horizontalLength > 0 && wcell.horizontalStart == null) {
                linkCorrect = false;
            }
            if (wcell.verticalLength > 0 && wcell.verticalStart == null) {
                linkCorrect = false;
            }

            // Clearing here and in the next loop resets every link made by both passes, because
            // neither loop stops early.
            if (dryRun) {
                wcell.horizontalStart = null;
                wcell.verticalStart = null;
            }
        }
        // Check all clue cells are linked
        for (Iterator wc = allClueCells.iterator(); wc.hasNext();) {
            clueCell = (ArrowGridCell) wc.next();
            // A clue with an empty first slot points at no word, which fails the layout; the
            // second slot may stay empty.
            if (clueCell.nextHorizontal == null) {
                linkCorrect = false;
            }
            if (dryRun) {
                clueCell.nextHorizontal = null;
                clueCell.nextVertical = null;
            }
        }

        return linkCorrect;
    }

    /**
     * Reports whether a clue at (x,y) would leave a word of 2 up to minLength - 1 letters. It
     * checks a run cut from the left or from above, and the free space to the right and below.
     * Runs of 0 or 1 cells are ignored because no word forms there. For example, with minLength 3,
     * a horizontal start two cells left of (x,y) would shrink to length 2 and count as short. With
     * minLength 2 the test never succeeds.
     */
    private boolean hasShortRun(CellColumn[] cols, int x, int y, int minLength) {
        ArrowGridCell cell = cols[x].cells[y];
        ArrowGridCell t = findNextLinkable(cell, Direction.LEFT);
        if (t.type == CELL_WORD) {
            int length = cell.x - t.x;
            if (length >= 2 && length < minLength) return true;
        }
        t = findNextLinkable(cell, Direction.UP);
        if (t.type == CELL_WORD) {
            int length = cell.y - t.y;
            if (length >= 2 && length < minLength) return true;
        }
        t = findNextLinkable(cell, Direction.RIGHT);
        int length = ((t == null ? width : t.x) - cell.x) - 1;
        if (length >= 2 && length < minLength) return true;
        t = findNextLinkable(cell, Direction.DOWN);
        length = ((t == null ? height : t.y) - cell.y) - 1;
        return (length >= 2 && length < minLength);
    }


    /**
     * Builds the working mesh, seeds its edges, and places interior clues at random until the
     * target count is reached or no candidate remains. It then links everything and converts each
     * run into a GridWord attached to its clue's GridSquare. Words are returned in the order of
     * the final cell scan, and the elapsed time is printed.
     */
    private ArrayList buildGrid() {
        long startTime = System.currentTimeMillis();
        ArrayList wordList = new ArrayList();
        GridColumn[] cols = context.getColumns();

        CellColumn[] tmpCols = new CellColumn[width];
        for (int i = 0; i < width; i++) {
            // Each column wires its cells to the previous column, so building the columns in x
            // order yields a full four-way mesh whose edge neighbours stay null.
            tmpCols[i] = new CellColumn(i, height, i == 0 ? null : tmpCols[i - 1]);
        }

        CellColumn tmpCol;
        ArrowGridCell cell;

        ArrowGridCell clueCell;

        int centerBlockWidth = -1;
        int centerBlockHeight = -1;
        int centerBlockX = -1;
        int centerBlockY = -1;
        int x, y;
        // The block's top-left corner sits at ((width-2)/2, (height-2)/2), e.g. (4,4) in an 11x11
        // grid, so the block covers columns and rows 4 to 6.
        if (hasCenterBlock) {
            centerBlockWidth = 3;
            centerBlockHeight = 3;
            centerBlockX = (width - 2) / 2;
            centerBlockY = (height - 2) / 2;
            for (int xx = centerBlockX; xx < centerBlockX + 3; xx++) {
                tmpCol = tmpCols[xx];
                for (int yy = centerBlockY; yy < centerBlockY + 3; yy++) {
                    tmpCol.cells[yy].type = CELL_PIVOT;
                }
            }

            // Words running right from the center block
            int length = width - centerBlockX;
            // Right of the block, clues at (cx+3, cy) and (cx+3, cy+2) sit beside runs that reach
            // the right edge. length counts columns from the block's left edge: width 11 and cx 4
            // give 7, so the run from x=7 spans 4 cells and those from x=8 span 3.
            tmpCol = tmpCols[centerBlockX + 3];
            tmpCol.cells[centerBlockY].type = CELL_CLUE;
            cell = tmpCol.cells[centerBlockY + 1];
            cell.type = CELL_WORD;
            cell.horizontalLength = length - 3;
            tmpCol = tmpCols[centerBlockX + 4];
            cell = tmpCol.cells[centerBlockY];
            cell.type = CELL_WORD;
            cell.horizontalLength = length - 4;
            tmpCols[centerBlockX + 3].cells[centerBlockY + 2].type = CELL_CLUE;
            cell = tmpCol.cells[centerBlockY + 2];
            cell.type = CELL_WORD;
            cell.horizontalLength = length - 4;
            // The cell diagonally below-right of the block starts a vertical run down to the
            // bottom edge.
            cell = tmpCols[centerBlockX + 3].cells[centerBlockY + 3];
            cell.type = CELL_WORD;
            cell.verticalLength = height - centerBlockY - 3;

            // Words running down from the center block
            length = height - centerBlockY;
            // Below the block mirrors the right side: clues at (cx, cy+3) and (cx+2, cy+3), one
            // run from (cx+1, cy+3) and two from row cy+4, all reaching the bottom edge.
            tmpCol = tmpCols[centerBlockX];
            tmpCol.cells[centerBlockY + 3].type = CELL_CLUE;
            cell = tmpCols[centerBlockX + 1].cells[centerBlockY + 3];
            cell.type = CELL_WORD;
            cell.verticalLength = length - 3;
            cell = tmpCol.cells[centerBlockY + 4];
            cell.type = CELL_WORD;
            cell.verticalLength = length - 4;
            tmpCol = tmpCols[centerBlockX + 2];
            tmpCol.cells[centerBlockY + 3].type = CELL_CLUE;
            cell = tmpCol.cells[centerBlockY + 4];
            cell.type = CELL_WORD;
            cell.verticalLength = length - 4;

            // The same corner cell also starts a horizontal run to the right edge, so it begins
            // words in both axes.
            cell = tmpCols[centerBlockX + 3].cells[centerBlockY + 3];
            cell.type = CELL_WORD;
            cell.horizontalLength = width - centerBlockX - 3;
        } else {
            centerBlockWidth = -1;
            centerBlockHeight = -1;
            centerBlockX = -1;
            centerBlockY = -1;
        }
        // Create horizontal clues
        clueCell = tmpCols[0].cells[0];
        // (0,0) is always a clue; the edge loops below ensure it keeps a neighbouring word it can
        // link to.
        clueCell.type = CELL_CLUE;
        boolean firstRowHasClue = false;
        boolean wasBlock = true;
        boolean wasNoBlock = true;
        int lastHorizontalStart = -2;
        // Decides for each row whether column 0 holds a clue (with the word starting in column 1)
        // or starts the row's word itself. A word starting in column 0 can only take a clue from
        // above or below in that column. The rules therefore allow at most two such rows in a row,
        // and each of them has a clue row beside it.
        for (y = 1; y < height; y++) {
            boolean isBlock;
            int hLength;
            // lastHorizontalStart is set only when a second consecutive row without a clue is
            // placed, and it forces the next two rows to be clue rows. For example, clue-less rows
            // 3 and 4 force clues in rows 5 and 6.
            if (y <= lastHorizontalStart + 2) {
                isBlock = true;
            } else {
                // A last row that follows a clue-less row must take a clue, since no row below
                // could supply one.
                if (!wasBlock && y + 1 == height) {
                    isBlock = true;
                } else {
                    if (wasBlock) {
                        // After a clue row there is a 1 in 3 chance of another; after a single
                        // clue-less row the chance is 1 in 4.
                        isBlock = random.nextInt(3) == 0;
                    } else {
                        isBlock = !wasNoBlock || random.nextInt(4) == 0;
                    }
                }
            }

            // Rows from the block's top through the row just below it stop at the block, so their
            // run length is centerBlockX.
            if (hasCenterBlock && y >= centerBlockY && y < centerBlockY + centerBlockHeight + 1) {
                hLength = centerBlockX;
            } else {
                hLength = width;
            }

            if (isBlock) {
                tmpCols[0].cells[y].type = CELL_CLUE;
                cell = tmpCols[1].cells[y];
                cell.type = CELL_WORD;
                cell.horizontalLength = hLength - 1;
                // Kept so that column 1 does not also get a clue in row 0. With clues at both
                // (0,1) and (1,0), the corner clue at (0,0) would have no neighbouring word, and
                // the final check in tryAssignLinks would fail.
                if (y == 1) {
                    firstRowHasClue = true;
                }
                wasBlock = true;
            } else {
                cell = tmpCols[0].cells[y];
                cell.type = CELL_WORD;
                cell.horizontalLength = hLength;
                wasNoBlock = wasBlock;
                lastHorizontalStart = wasBlock ? -2 : y;
                wasBlock = false;
            }
        }

        // Create vertical clues
        wasBlock = true;
        // Same rules column by column along the top row; a column whose row-0 cell starts a word
        // can only take a clue from the left or right in row 0.
        wasNoBlock = true;
        int lastVerticalStart = -2;
        for (x = 1; x < width; x++) {
            boolean isBlock;
            int vLength =0;
            if (x <= lastVerticalStart + 2) {
                isBlock = true;
            } else {
                if (!wasBlock && x + 1 == width) {
                    isBlock = true;
                } else {
                    if (wasBlock) {
                        isBlock = random.nextInt(3) == 0;
                    } else {
                        isBlock = !wasNoBlock || random.nextInt(4) == 0;
                    }
                }
            }

            // Columns from the block's left edge through the column just right of it stop at the
            // block.
            if (hasCenterBlock && x >= centerBlockX && x < centerBlockX + centerBlockWidth + 1) {
                vLength = centerBlockY;
            } else {
                vLength = height;
            }

            if (isBlock && !(x == 1 && firstRowHasClue)) {
                tmpCols[x].cells[0].type = CELL_CLUE;
                cell = tmpCols[x].cells[1];
                cell.type = CELL_WORD;
                cell.verticalLength = vLength - 1;
                wasBlock = true;
            } else {
                cell = tmpCols[x].cells[0];
                cell.type = CELL_WORD;
                cell.verticalLength = vLength;
                wasNoBlock = wasBlock;
                lastVerticalStart = wasBlock ? -2 : x;
                wasBlock = false;
            }
        }

        // Interior cells exclude row 0 and column 0. The 4 subtracted matches the bottom-right 2x2
        // corner, which the loop below never turns into clues.
        int remainingWords = (width - 1) * (height - 1) - 4;
        if (hasCenterBlock) {
            remainingWords -= (centerBlockWidth * centerBlockHeight);
        }
        // max is the number of interior clues to add. For example, a 10x10 grid at hint count 0
        // gives (81 - 4) * 0.24 = 18.48, truncated to 18.
        int max = (int)(remainingWords * difficultyWeights[Math.max(0, profile.getHintCount())]);
        if (hasCenterBlock) {
            max -= 4*3;
        }
        // lengthLimits holds size / 3 (integer division) for sizes 0 to 20. A 10-wide grid thus
        // allows 3 clues per row beyond column 0.
        int maxHorizontalBlocks = lengthLimits[width];
        int maxVerticalBlocks = lengthLimits[height];

        // Grids under 5 cells on either side allow 2-letter words. Otherwise words need 3 letters,
        // or 4 at hint count 4 or more.
        int smallGridLimit = (Math.min(width, height) < 5) ? 2 : 3;
        int minWordLength = smallGridLimit;
        if (minWordLength == 3 && profile.getHintCount() >= 4) {
            minWordLength = 4;
        }

        // One flag per interior cell, at index (y-1)*(width-1)+(x-1). cellDone rules a cell out
        // for good; cellMightFeatureInBestLayout marks cells blocked only by the short-word rule,
        // which may be retried later.
        boolean[] cellDone = new boolean[(width - 1) * (height - 1)];
        boolean[] cellMightFeatureInBestLayout = new boolean[(width - 1) * (height - 1)];

        ArrayList changedWordCells = new ArrayList();
        ArrayList allClueCells = new ArrayList();
        ArrayList allWordCells = new ArrayList();

        // activeCells counts the cells not yet done, so the pick below draws only among them.
        int activeCells = cellDone.length;

        int pos = 0, cellNum;
        int selectedCell;
        // dryRunGridRestarts counts picks since the last successful placement and controls when
        // the short-word rule is relaxed.
        int dryRunGridRestarts = 0;
        int intendedWordsPlaced = 0;
        // Repeatedly pick a random open cell and try to turn it into a clue cell
        outerLoop:
        while (activeCells > 0) {
            // Picks the cellNum-th cell not yet done by walking the flags, so every open cell has
            // the same chance; the walk ends because cellNum never exceeds activeCells.
            cellNum = random.nextInt(activeCells) + 1;
            pos = 0;
            selectedCell = 0;
            while (true) {
                if (!cellDone[selectedCell]) {
                    pos++;
                }
                if (pos == cellNum) {
                    break;
                }
                selectedCell++;
            }

            // Converts the flat index back to coordinates; the +1 skips column 0 and row 0, which
            // are already seeded.
            x = (selectedCell % (width - 1)) + 1;
            y = (selectedCell / (width - 1)) + 1;

            dryRunGridRestarts++;
            // For the first 99 picks after a success, cells held back by the short-word rule are
            // skipped without being marked done.
            if (dryRunGridRestarts < 100) {
                if (cellMightFeatureInBestLayout[selectedCell]) {
                    continue;
                }
            }
            if (dryRunGridRestarts > 150) {
                if (activeCells == 0) {
                    printGrid(tmpCols);
                }
            }

            // A clue in the bottom-right 2x2 corner has at most one cell to its right and below,
            // too few to start a word either way.
            if (x >= width - 2 && y >= height - 2) {
                cellDone[selectedCell] = true;
                activeCells--;
                continue;
            }
            cell = tmpCols[x].cells[y];
            // Pivot cells and existing clues never change type, so they leave the pool.
            if (hasCenterBlock) {
                if (cell.type == CELL_PIVOT) {
                    cellDone[selectedCell] = true;
                    activeCells--;
                    continue;
                }
            }
            if (cell.type == CELL_CLUE) {
                cellDone[selectedCell] = true;
                activeCells--;
                continue;
            }
            // A clue in column 1 next to a column-0 word start or letter would cut that row's word
            // to a single cell; row 1 is treated the same way.
            if (x == 1) {
                cell = tmpCols[x - 1].cells[y];
                if (cell.type == CELL_WORD || cell.type == CELL_LETTER) {
                    cellDone[selectedCell] = true;
                    activeCells--;
                    continue;
                }
            }

            if (y == 1) {
                cell = tmpCols[x].cells[y - 1];
                if (cell.type == CELL_WORD || cell.type == CELL_LETTER) {
                    cellDone[selectedCell] = true;
                    activeCells--;
                    continue;
                }
            }

            // Both line caps count clues beyond the edge cell, using the limits taken from
            // lengthLimits.
            if (countBlocksInLine(tmpCols, true, y) >= maxHorizontalBlocks) {
                cellDone[selectedCell] = true;
                activeCells--;
                continue;
            }
            if (countBlocksInLine(tmpCols, false, x) >= maxVerticalBlocks) {
                cellDone[selectedCell] = true;
                activeCells--;
                continue;
            }

            // This rejection, like those from hasBlockingNeighbor and leavesIsolatedCells, is
            // permanent for the cell, even though later placements can change the grid around it.
            if (!hasRoomForWord(tmpCols, x, y)) {
                cellDone[selectedCell] = true;
                activeCells--;
                continue;
            }

            if (hasBlockingNeighbor(tmpCols, x, y)) {
                cellDone[selectedCell] = true;
                activeCells--;
                continue;
            }
            if (leavesIsolatedCells(tmpCols, x, y)) {
                cellDone[selectedCell] = true;
                activeCells--;
                continue;
            }
            // After more than 100 picks without a success the limit drops to 2, which hasShortRun
            // never rejects, so short words are then allowed.
            int minLength = 2;
            if (activeCells != 0 && dryRunGridRestarts <= 100) {
                minLength = minWordLength;
            }

            // A short-word cell is flagged rather than marked done, and activeCells stays the
            // same, so the cell remains in the pool for a later pick.
            if (hasShortRun(tmpCols, x, y, minLength)) {
                cellMightFeatureInBestLayout[selectedCell] = true;
                continue;
            }
            // Applies the clue, then a dry-run link check decides whether it stays. On success the
            // pick counter resets; the cell is not marked done, but as a clue it is removed the
            // next time it is picked.
            collectWordCells(tmpCols, x, y, changedWordCells);
            if (tryAssignLinks(tmpCols, true, allClueCells, allWordCells)) {
                intendedWordsPlaced++;
                // Placement stops as soon as the target derived from difficultyWeights is reached.
                if (intendedWordsPlaced == max) {
                    break outerLoop;
                }
                dryRunGridRestarts = 0;
                continue;
            } else {
                // Undo restores every cell collectWordCells touched, including the candidate's own
                // type, because each was snapshotted just before its change.
                for (Iterator wcell = changedWordCells.iterator(); wcell.hasNext();) {
                    ((ArrowGridCell) wcell.next()).restoreState();
                }
                cellDone[selectedCell] = true;
            }
            activeCells--;
        }
        // When the target was not reached, the grid is printed to standard output for inspection.
        if (intendedWordsPlaced != max) {
            printGrid(tmpCols);
            System.out.print("");
        }

        // The real link pass must follow the dry runs, which left every link cleared; it also
        // refills allWordCells, which the loop below reads.
        if (!tryAssignLinks(tmpCols, false, allClueCells, allWordCells)) {
            printGrid(tmpCols);
            System.out.print("PANIC: Unexpected bad grid");
        }

        // Each run becomes a GridWord through createSegment and is registered on the matching
        // square of the PuzzleGrid columns, so a clue cell with two words receives two clues.
        for (Iterator wc = allWordCells.iterator(); wc.hasNext();) {
            ArrowGridCell wcell = (ArrowGridCell) wc.next();
            if (wcell.horizontalLength > 0) {
                GridWord currentWord = createSegment(true, wcell.x, wcell.y, wcell.horizontalLength);
                clueCell = wcell.horizontalStart;
                GridSquare clueSquare = cols[clueCell.x].cells[clueCell.y];
                clueSquare.type = CellType.CLUE;
                clueSquare.addClue(currentWord);
                wordList.add(currentWord);
            }
            if (wcell.verticalLength > 0) {
                GridWord currentWord = createSegment(false, wcell.x, wcell.y, wcell.verticalLength);
                clueCell = wcell.verticalStart;
                GridSquare clueSquare = cols[clueCell.x].cells[clueCell.y];
                clueSquare.addClue(currentWord);
                wordList.add(currentWord);
            }
        }
        long endTime = System.currentTimeMillis();
        System.out.println("Time to generate empty grid: " + (endTime - startTime));
        return wordList;
    }

    /**
     * Steps from the neighbour in the given direction until it finds a clue, returning it, or
     * leaves the grid, returning null. The start cell itself is never examined, and pivot cells
     * are passed over.
     */
    private ArrowGridCell findNextBlock(ArrowGridCell cell, Direction direction) {
        do {
            switch (direction) {
            case DOWN:
                cell = cell.down;
                break;
            case LEFT:
                cell = cell.left;
                break;
            case RIGHT:
                cell = cell.right;
                break;
            case UP:
                cell = cell.up;
                break;
            }
        } while (cell != null && cell.type != CELL_CLUE);
        return cell;
    }

    /**
     * Walks like findNextBlock but also stops at a pivot or at a word start whose run lies along
     * the walking axis. Letter cells and starts of runs in the other axis are passed over. Returns
     * null at the grid edge.
     */
    private ArrowGridCell findNextLinkable(ArrowGridCell cell, Direction direction) {
        boolean horizontal = (direction == Direction.LEFT || direction == Direction.RIGHT);
        boolean vertical = (direction == Direction.UP || direction == Direction.DOWN);
        do {
            switch (direction) {
            case DOWN:
                cell = cell.down;
                break;
            case LEFT:
                cell = cell.left;
                break;
            case RIGHT:
                cell = cell.right;
                break;
            case UP:
                cell = cell.up;
                break;
            }
            if (cell == null) {
                return cell;
            }
        } while (cell.type != CELL_CLUE
                 && cell.type != CELL_PIVOT
                 && !(horizontal && cell.type == CELL_WORD && cell.horizontalLength > 0)
                 && !(vertical && cell.type == CELL_WORD && cell.verticalLength > 0)
        );
        return cell;
    }

    /**
     * Rejects (x,y) when the nearest clue to its left is one or two columns away, leaving at most
     * one cell between them, so that clue loses any word to its right. The check passes only when
     * the cell above or below that clue is a word cell, one of the places a remaining word can
     * sit. The same test is then run upward, using the cells left and right of the clue above.
     */
    private boolean hasBlockingNeighbor(CellColumn[] cols, int x, int y) {
        ArrowGridCell cell = cols[x].cells[y];

        ArrowGridCell blocker = findNextBlock(cell, Direction.LEFT);
        if (blocker != null && x - blocker.x < 3) {
            if (blocker.up.type != CELL_WORD) {
                if (blocker.down == null || blocker.down.type != CELL_WORD)
                    return true;
            }
        }
        blocker = findNextBlock(cell, Direction.UP);
        if (blocker != null && y - blocker.y < 3) {
            if (blocker.left.type != CELL_WORD) {
                if (blocker.right == null || blocker.right.type != CELL_WORD)
                    return true;
            }
        }

        return false;
    }

    /**
     * Accepts (x,y) when a word of at least two letters fits to its right or below: at least two
     * cells must remain before the edge, and the next linkable cell must be 3 or more away or
     * absent. For example, in a 10-wide grid, x = 7 passes horizontally only if columns 8 and 9
     * hold nothing linkable.
     */
    private boolean hasRoomForWord(CellColumn[] cols, int x, int y) {
        ArrowGridCell cell = cols[x].cells[y];
        ArrowGridCell linkedBlock;
        if (x < width - 2) {
            linkedBlock = findNextLinkable(cell, Direction.RIGHT);
            if (linkedBlock == null || linkedBlock.x - x >= 3) {
                return true;
            }
        }
        if (y < height - 2) {
            linkedBlock = findNextLinkable(cell, Direction.DOWN);
            if (linkedBlock == null || linkedBlock.y - y >= 3) {
                return true;
            }
        }
        return false;

    }

    /**
     * Reports whether a clue at (x,y) would split the letter and word cells into more than one
     * region. A breadth-first search starts from the first such cell in column order and moves
     * through 4-connected word and letter cells. The candidate cell is reached but never expanded,
     * so it acts as the new clue. Any word or letter cell left unvisited means a region would be
     * cut off.
     */
    private boolean leavesIsolatedCells(CellColumn[] cols, int x, int y) {
        // Do a graph traversal to see if we get all the letter/word cells starting from one cell
        searchQueue.clear();
        ArrowGridCell start = null;
        for (int xx = 0; xx < width; xx++) {
            ArrowGridCell[] cells = cols[xx].cells;
            for (int yy = 0; yy < height; yy++) {
                ArrowGridCell fc = cells[yy];
                fc.visited = false;
                if (start == null) {
                    if (fc.type == CELL_WORD || fc.type == CELL_LETTER) {
                        start = fc;
                    }
                }
            }
        }
        searchQueue.add(start);
        start.visited = true;
        while (!searchQueue.isEmpty()) {
            ArrowGridCell n = (ArrowGridCell) searchQueue.removeFirst();
            if (n.x == x && n.y == y)
                continue;

            if (n.up != null && !n.up.visited && (n.up.type == CELL_WORD || n.up.type == CELL_LETTER)) {
                n.up.visited = true;
                searchQueue.add(n.up);
            }
            if (n.down != null && !n.down.visited && (n.down.type == CELL_WORD || n.down.type == CELL_LETTER)) {
                n.down.visited = true;
                searchQueue.add(n.down);
            }
            if (n.left != null && !n.left.visited && (n.left.type == CELL_WORD || n.left.type == CELL_LETTER)) {
                n.left.visited = true;
                searchQueue.add(n.left);
            }
            if (n.right != null && !n.right.visited && ( n.right.type == CELL_WORD || n.right.type == CELL_LETTER)) {
                n.right.visited = true;
                searchQueue.add(n.right);
            }
        }
        for (int xx = 0; xx < width; xx++) {
            ArrowGridCell[] cells = cols[xx].cells;
            for (int yy = 0; yy < height; yy++) {
                ArrowGridCell fc = cells[yy];
                if (!fc.visited) {
                    if (fc.type == CELL_WORD || fc.type == CELL_LETTER) {
                       return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Debug dump to standard output, one line per row: C for clue, P for pivot, W for word start,
     * L for anything else.
     */
    private void printGrid(CellColumn[] cols) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                ArrowGridCell cell = cols[x].cells[y];
                System.out.print(cell.type == CELL_CLUE? "C": cell.type == CELL_PIVOT? "P" : cell.type == CELL_WORD ? "W" : "L");
            }
            System.out.println();
        }

    }
    /**
     * One column of the working mesh; the constructor creates its cells and wires them to each
     * other vertically and to previousColumn horizontally.
     */
    public class CellColumn {
        ArrowGridCell[] cells;
        public CellColumn(int columnNumber, int height, CellColumn previousColumn) {
            cells = new ArrowGridCell[height];
            for (int y = 0; y < height; y++) {
                cells[y] = new ArrowGridCell(columnNumber, y);
                if (y > 0) {
                    cells[y - 1].down = cells[y];
                    cells[y].up = cells[y - 1];
                }
                if (previousColumn != null) {
                    previousColumn.cells[y].right = cells[y];
                    cells[y].left = previousColumn.cells[y];
                }
            }
        }
    }
    /**
     * Working cell of the layout mesh. Type and both run lengths can be saved and restored one
     * level deep; the start and next links, set only by tryAssignLinks, and the visited flag are
     * not part of the snapshot.
     */
    public class ArrowGridCell {
        int x, y;
        int savedType;
        int savedHorizontal;
        int savedVertical;

        public void saveState() {
            savedType = type;
            savedHorizontal = horizontalLength;
            savedVertical = verticalLength;
        }
        public void restoreState() {
            type = savedType;
            horizontalLength = savedHorizontal;
            verticalLength = savedVertical;

        }

        /**
         * Search mark for leavesIsolatedCells, reset on every cell before each search.
         */
        boolean visited =false;

        /**
         * horizontalStart and verticalStart name the clue pointing at each run of a word start;
         * nextHorizontal and nextVertical are a clue's first and second word slots.
         */
        ArrowGridCell horizontalStart, verticalStart, nextHorizontal, nextVertical;
        ArrowGridCell up, down, left, right;

        int type = CELL_LETTER;
        /**
         * -1 means no run in that axis; a positive value is the number of letters in the run
         * starting here.
         */
        int verticalLength = -1;
        int horizontalLength = -1;
        public ArrowGridCell(int x, int y) {
            this.x = x;
            this.y = y;
            this.type = CELL_LETTER;
            this.verticalLength = -1;
            this.horizontalLength = -1;
        }
        @Override
        public String toString() {
            return "ArrowGridCell [x=" + x + ", y=" + y + ", type=" + type + ", horizontalWordLength=" + horizontalLength +  ", verticalWordLength=" + verticalLength + "]";
        }
    }

    /**
     * Each call builds a new layout and returns its words.
     */
    @Override
    public ArrayList computeRuns() {
        return buildGrid();
    }
}
