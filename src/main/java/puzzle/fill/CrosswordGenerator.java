/*
 * Places blocked cells on a width-by-height grid and returns the runs of open cells between them.
 * buildGrid resets the shared blocked and reserved maps, then runs three stages in order: bars of
 * blocks growing in from the edges using the per-size patterns, one block inside each long open
 * run, and random blocks until the ratio cap is reached. Every block goes through tryBlock, which
 * refuses a cell that would leave an open run of one or two cells beside it or split the open
 * cells into separate regions. When symmetric is set, each block is also tried at its point
 * mirror, cellCount - i - 1. collectRuns then lists every horizontal and vertical open run.
 */
package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.GridPrinter;
import app.crossword2.PuzzleGrid;
import app.language.TextConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class CrosswordGenerator extends BaseTiler {
    /**
     * Fraction of all cells that may be blocked; buildGrid rounds cellCount * blockRatio up to get
     * maxBlocks, e.g. 144 cells give ceil(28.8) = 29.
     */
    public static double blockRatio = 0.2;
    /**
     * Runs at least this long get a block in placeWordSlots at offset 3 to length - 4, so the
     * value must be at least 7 or random.nextInt(length - 6) gets a bound of zero or less.
     */
    public static int minWordLength = 7;
    /**
     * Sides at or above this size let edge bars grow four cells deep; sides from 10 up to it allow
     * three, smaller sides two.
     */
    public static int largeGridSize = 16;
    /**
     * Read once per instance, by the initializer of symmetric.
     */
    public static boolean symmetricByDefault = true;

    /**
     * Block map indexed y * width + x; each true cell is counted in blockCount.
     */
    private boolean[] blocked;
    /**
     * Cells already taken or tried: blocks, cells tryBlock refused, cells held open beside edge
     * bars and refused centre cells. fillRandomBlocks and placeWordSlots pass over reserved cells,
     * and tryBlock with requirePlacement can release a reserved open neighbour.
     */
    private boolean[] reserved;
    private int maxBlocks;
    private int cellCount;
    /**
     * Running count of unreserved cells, lowered on each reservation and raised on each release;
     * fillRandomBlocks uses it as its pick range.
     */
    private int freeCells;
    private int blockCount;
    private boolean evenWidth;
    private boolean evenHeight;
    private boolean symmetric = symmetricByDefault;
    /**
     * Indexed by side length minus 7, so lists exist for sides 7 to 15; each int[] gives the
     * offsets along one edge where a bar of blocks starts.
     */
    private ArrayList<ArrayList<int[]>> patterns = new ArrayList<>();

    public CrosswordGenerator(PuzzleGrid grid, CrosswordSettings settings, TextConverter converter) {
        super(grid, settings, converter);
        // block positions along an edge, one list per side length starting at 7
        ArrayList<int[]> forSize7 = new ArrayList<>();
        forSize7.add(new int[] { 3 });
        patterns.add(forSize7);

        ArrayList<int[]> forSize8 = new ArrayList<>();
        forSize8.add(new int[] { 3 });
        forSize8.add(new int[] { 4 });
        patterns.add(forSize8);

        ArrayList<int[]> forSize9 = new ArrayList<>();
        forSize9.add(new int[] { 4 });
        forSize9.add(new int[] { 5 });
        forSize9.add(new int[] { 3 });
        patterns.add(forSize9);

        ArrayList<int[]> forSize10 = new ArrayList<>();
        forSize10.add(new int[] { 4 });
        forSize10.add(new int[] { 5 });
        patterns.add(forSize10);

        ArrayList<int[]> forSize11 = new ArrayList<>();
        forSize11.add(new int[] { 5 });
        forSize11.add(new int[] { 4 });
        forSize11.add(new int[] { 6 });
        patterns.add(forSize11);

        ArrayList<int[]> forSize12 = new ArrayList<>();
        forSize12.add(new int[] { 3, 7 });
        forSize12.add(new int[] { 7, 3 });
        forSize12.add(new int[] { 4, 8 });
        forSize12.add(new int[] { 8, 4 });
        forSize12.add(new int[] { 6 });
        forSize12.add(new int[] { 5 });
        patterns.add(forSize12);

        ArrayList<int[]> forSize13 = new ArrayList<>();
        forSize13.add(new int[] { 8, 3 });
        forSize13.add(new int[] { 3, 8 });
        forSize12.add(new int[] { 3, 7 });
        forSize12.add(new int[] { 7, 3 });
        forSize13.add(new int[] { 8, 4 });
        forSize13.add(new int[] { 4, 8 });
        patterns.add(forSize13);

        ArrayList<int[]> forSize14 = new ArrayList<>();
        forSize14.add(new int[] { 4, 9 });
        forSize14.add(new int[] { 9, 4 });
        forSize14.add(new int[] { 3, 9 });
        forSize14.add(new int[] { 3, 9 });
        forSize14.add(new int[] { 4, 10 });
        forSize14.add(new int[] { 10, 4 });
        forSize14.add(new int[] { 3, 10 });
        forSize14.add(new int[] { 10, 3 });
        patterns.add(forSize14);

        ArrayList<int[]> forSize15 = new ArrayList<>();
        forSize15.add(new int[] { 4, 10 });
        forSize15.add(new int[] { 10, 4 });
        forSize15.add(new int[] { 4, 9 });
        forSize15.add(new int[] { 9, 4 });
        forSize15.add(new int[] { 5, 9 });
        forSize15.add(new int[] { 9, 5 });
        forSize15.add(new int[] { 3, 9 });
        forSize15.add(new int[] { 3, 9 });
        forSize15.add(new int[] { 3, 10 });
        forSize15.add(new int[] { 10, 3 });
        forSize15.add(new int[] { 5, 11 });
        forSize15.add(new int[] { 11, 5 });
        forSize15.add(new int[] { 4, 11 });
        forSize15.add(new int[] { 11, 4 });
        patterns.add(forSize15);
    }

    /**
     * Tries to break each open run of minWordLength or more cells with one block, longest runs
     * first. Runs are kept as flat start indices: a horizontal run steps by 1, a vertical one by
     * width.
     */
    private void placeWordSlots() {
        ArrayList<WordRun> longWords = new ArrayList<>();
        // search by horizontals
        for (int y = 0; y < height; y++) {
            int xy = y * width;
            int startX = -1;
            for (int x = 0; x < width; x++) {
                int index = xy + x;
                if (blocked[index]) {
                    int length = 0;
                    if (startX != -1) {
                        // The blocked cell ends the run and is not counted: an open run from index
                        // 20 up to a block at index 27 has length 7.
                        length = index - startX;
                    }
                    if (length >= minWordLength) {
                        WordRun wordData = new WordRun(true, startX, length);
                        longWords.add(wordData);
                    }
                    startX = -1;
                } else {
                    if (startX == -1) {
                        startX = index;
                    } else {
                        // A run still open at the last column is closed here, and the last cell
                        // counts too, hence the + 1.
                        if (x == width - 1) {
                            int length = 0;
                            if (startX != -1) {
                                length = index - startX + 1;
                            }
                            if (length >= minWordLength) {
                                WordRun wordData = new WordRun(true, startX, length);
                                longWords.add(wordData);
                            }
                        }
                    }
                }
            }
        }
        // search by verticals
        for (int x = 0; x < width; x++) {
            int startY = -1;
            for (int y = 0; y < height; y++) {
                int index = width * y + x;
                if (blocked[index]) {
                    int length = 0;
                    if (startY != -1) {
                        length = y - startY;
                    }
                    if (length >= minWordLength) {
                        WordRun wordData = new WordRun(false, width * startY + x, length);
                        longWords.add(wordData);
                    }
                    startY = -1;
                } else {
                    if (startY == -1) {
                        startY = y;
                    } else {
                        if (y == height - 1) {
                            int length = 0;
                            if (startY != -1) {
                                length = y - startY + 1;
                            }

                            if (length >= minWordLength) {
                                WordRun wordData = new WordRun(false, width * startY + x, length);
                                longWords.add(wordData);
                            }
                        }
                    }

                }
            }
        }

        // WordRun sorts by descending length, so longer runs get their block first.
        Collections.sort(longWords);
        for (WordRun wordData : longWords) {
            for (int i = 0; i < wordData.length; i++) {
                int index;
                if (wordData.horizontal) {
                    index = wordData.start + i;
                } else {
                    index = wordData.start + width * i;
                }

                // A block placed for an earlier, longer run may already cut this one; the run is
                // then skipped.
                if (blocked[index]) {
                    break;
                } else if (i + 1 == wordData.length) {
                    // Start offset from 3 to length - 4, so at least three open cells stay on each
                    // side of the block; for length 9 it is 3, 4 or 5.
                    int startIndex = 3 + random.nextInt(wordData.length - 6);
                    int cellIndex = startIndex;
                    // Cycles through offsets 3 to length - 4, wrapping back to 3, until a block is
                    // placed or the start offset comes round again.
                    while (true) {
                        int cellPos;
                        if (wordData.horizontal) {
                            cellPos = wordData.start + cellIndex;
                        } else {
                            cellPos = wordData.start + width * cellIndex;
                        }
                        // tryBlock reserves a cell even when it refuses it, so a refused cell is
                        // not retried here.
                        if (!reserved[cellPos]) {
                            if (tryBlock(cellPos, false)) {
                                if (symmetric) {
                                    // A failed mirror does not undo the block just placed.
                                    tryBlock(cellCount - cellPos - 1, false);
                                }
                                break;
                            }
                        }
                        cellIndex++;
                        if (cellIndex >= wordData.length - 3) {
                            cellIndex = 3;
                        }
                        if (cellIndex == startIndex) {
                            break;
                        }
                    }
                    // The run is finished after its last cell whether or not a block was placed.
                    break;
                }

            }
        }
    }

    /**
     * Adds random blocks until maxBlocks is reached or freeCells drops to zero. Each pass takes
     * the num1-th unreserved cell in index order, e.g. with unreserved cells 2, 5 and 9 and num1 =
     * 2 it takes cell 5.
     */
    private void fillRandomBlocks() {
        while (freeCells > 0 && blockCount < maxBlocks) {

            int num1 = random.nextInt(freeCells) + 1;
            int cellIndex = 0;
            int num2 = 0;
            while (true) {
                if (!reserved[cellIndex]) {
                    num2++;
                }

                if (num2 == num1) {
                    // A refused cell stays reserved and is not picked again unless a later block
                    // beside it releases it; a placed block releases its reserved open neighbours
                    // so they can be picked.
                    tryBlock(cellIndex, true);
                    if (symmetric) {
                        tryBlock(cellCount - cellIndex - 1, false);
                    }
                    break;
                }
                cellIndex++;
            }
        }
    }


    /**
     * Put a full pattern in place
     */
    private void placeCornerPatterns() {
        // Picks one pattern each for the top and bottom rows by width and for the left and right
        // columns by height; a side outside 7 to 15 gets none. A width of 12 uses patterns[5],
        // e.g. {3, 7}.
        ArrayList<int[]> rowRoles = width >= 7 && width - 7 < patterns.size() ? patterns.get(width - 7) : null;
        ArrayList<int[]> columnRoles = height >= 7 && height - 7 < patterns.size() ? patterns.get(height - 7) : null;
        int[] topRow = rowRoles != null ? rowRoles.get(random.nextInt(rowRoles.size())) : null;
        int[] bottomRow = rowRoles != null ? rowRoles.get(random.nextInt(rowRoles.size())) : null;
        int[] leftColumn = columnRoles != null ? columnRoles.get(random.nextInt(columnRoles.size())) : null;
        int[] rightColumn = columnRoles != null ? columnRoles.get(random.nextInt(columnRoles.size())) : null;
        // topDepth comes from height and sideDepth from width; a 12 by 12 grid gets 3 for both, a
        // 16-wide grid a sideDepth of 4.
        int topDepth = height >= largeGridSize ? 4 : (height >= 10 ? 3 : 2);
        int sideDepth = width >= largeGridSize ? 4 : (width >= 10 ? 3 : 2);
        int depth = 0;
        int cap = Math.max(topDepth, sideDepth);

        // Each pass grows every bar one cell further in from its edge; it stops when a pass adds
        // no block or depth reaches cap, and each bar stops at its own depth limit.
        while (true) {
            int previousCount = blockCount;

            int index = 0;
            while (topRow != null && index < topRow.length && depth < topDepth) {
                // Top bar at column topRow[index], row depth; with {3, 7} at depth 1 on width 12
                // these are cells 15 and 19.
                int startIndex = topRow[index] + depth * width;

                // check the neighbors
                if ((index != 0 || !blocked[startIndex + width - 1])
                        && (index != topRow.length - 1 || !blocked[width + startIndex + 1])) {

                    // Reached only if the first bar's lower-left and the last bar's lower-right
                    // diagonal cells are open.
                    tryBlock(startIndex, true);
                    // At the last depth the cell just below the bar is reserved, so the later
                    // stages pass over it.
                    if (depth == topDepth - 1) {
                        reserved[width + startIndex] = true;
                        freeCells--;
                    }
                    if (symmetric) {
                        // Point mirror of the top bar cell, which forms the bottom bar when
                        // symmetric; the cell above it is reserved once depth reaches sideDepth -
                        // 1.
                        int newIndex = cellCount - startIndex - 1;
                        tryBlock(newIndex, false);
                        if (depth == sideDepth - 1) {
                            reserved[newIndex - width] = true;
                            freeCells--;
                        }

                    }
                }
                index++;
            }
            // Reset the counter for the next loop we process
            index = 0;
            while (leftColumn != null && index < leftColumn.length && depth < sideDepth) {
                // Left bar at row leftColumn[index], column depth; the first and last bars are
                // skipped when the diagonal cell to their upper-right or lower-right is blocked.
                int startIndex = leftColumn[index] * width + depth;
                if (index == 0) {
                    if (blocked[startIndex - width + 1]) {
                        index++;
                        continue;
                    }
                }
                if (index == leftColumn.length - 1) {
                    if (blocked[startIndex + width + 1]) {
                        index++;
                        continue;
                    }
                }
                // At the last depth the cell to the bar's right is reserved.
                tryBlock(startIndex, true);
                if (depth == sideDepth - 1) {
                    reserved[startIndex + 1] = true;
                    freeCells--;
                }
                if (symmetric) {
                    // Equals cellCount - startIndex - 1, the point mirror, which gives the right
                    // bar; the cell to its left is reserved at the last depth.
                    int newIndex = cellCount - startIndex - 2 + 1;
                    tryBlock(newIndex, false);
                    if (depth == sideDepth - 1) {
                        reserved[newIndex - 1] = true;
                        freeCells--;
                    }
                }
                index++;
            }
            // Without symmetry the bottom and right bars use their own patterns, counted back from
            // the last cell so offsets run from the bottom-right corner.
            if (!symmetric) {
                index = 0;
                while (bottomRow != null && index < bottomRow.length && depth < topDepth) {
                    int startIndex = cellCount - (bottomRow[index] + depth * width) - 1;
                    if (index == 0) {
                        if (blocked[startIndex - width - 1]) {
                            index++;
                            continue;
                        }
                    }
                    if (index == bottomRow.length - 1) {
                        if (blocked[startIndex - width + 1]) {
                            index++;
                            continue;
                        }
                    }
                    tryBlock(startIndex, true);
                    if (depth == topDepth - 1) {
                        reserved[startIndex - width] = true;
                        freeCells--;
                    }
                    index++;
                }

                index = 0;
                while (rightColumn != null && index < rightColumn.length && depth < sideDepth) {
                    int startIndex = (cellCount - (rightColumn[index] * width + depth) - 1);
                    if (index == 0) {
                        if (blocked[startIndex - width - 1]) {
                            index++;
                            continue;
                        }
                    }
                    if (index == rightColumn.length - 1) {
                        if (blocked[startIndex + width - 1]) {
                            index++;
                            continue;
                        }
                    }
                    tryBlock(startIndex, true);
                    if (depth == sideDepth - 1) {
                        // trying to reserve the neighbor
                        reserved[startIndex - 1] = true;
                        freeCells--;
                    }
                    index++;
                }
            }
            depth++;
            // A pass that placed no block ends the loop before cap.
            if (previousCount == blockCount) {
                break;
            }
            if (depth == cap) {
                break;
            }
        }
    }

    /**
     * Collects the horizontal and then the vertical runs of open cells.
     */
    private ArrayList collectRuns() {
        // Lists every open run, single cells included, as createSegment(horizontal, x, y, length);
        // a row of width 7 blocked only at x = 2 gives runs at x = 0 with length 2 and at x = 3
        // with length 4.
        ArrayList cells = new ArrayList<>();
        for (int yy = 0; yy < height; yy++) {
            int startXd = -1;
            for (int xx = 0; xx < width; xx++) {
                if (blocked[yy * width + xx]) {
                    if (startXd >= 0) {
                        cells.add(createSegment(true, startXd, yy, xx - startXd));
                        startXd = -1;
                    }
                } else {
                    if (startXd == -1) {
                        startXd = xx;
                    }
                }
            }
            // run reaching the end of the row
            if (startXd >= 0) {
                cells.add(createSegment(true, startXd, yy, width - startXd));
            }
        }

        for (int xx = 0; xx < width; xx++) {
            int startYn = -1;
            for (int yy = 0; yy < height; yy++) {
                if (blocked[yy * width + xx]) {
                    if (startYn >= 0) {
                        cells.add(createSegment(false, xx, startYn, yy - startYn));
                        startYn = -1;
                    }
                } else {
                    if (startYn == -1) {
                        startYn = yy;
                    }
                }
            }
            if (startYn >= 0) {
                cells.add(createSegment(false, xx, startYn, height - startYn));
            }
        }
        return cells;
    }

    /**
     * Reports whether all open cells form one region joined through left, right, up and down
     * steps, by flooding from the first open cell and comparing the count reached with cellCount -
     * blockCount.
     */
    private boolean isConnected() {
        boolean[] visited = new boolean[cellCount];

        LinkedList<Integer> stack = new LinkedList<Integer>();
        int start = 0;
        while (start < cellCount) {
            if (!blocked[start]) {
                break;
            }
            start++;
        }
        // With every cell blocked the search starts on blocked cell 0, counts 1 against 0 open
        // cells and returns false.
        if (start >= cellCount) {
            start = 0;
        }
        stack.add(start);
        visited[start] = true;

        int total = 1;
        while (!stack.isEmpty())  {
            // add appends and pop takes from the head, so cells are handled in breadth-first
            // order; only the count matters.
            int index = stack.pop();
            // search left
            if (index % width != 0) {
                if (!blocked[index - 1]) {
                    if (!visited[index - 1]) {
                        stack.add(index - 1);
                        // Cells are marked when queued, so each is counted once.
                        visited[index - 1] = true;
                        total++;
                    }
                }
            }
            // search right
            if (index % width != width - 1) {
                if (!blocked[index + 1]) {
                    if (!visited[index + 1]) {
                        stack.add(index + 1);
                        visited[index + 1] = true;
                        total++;
                    }
                }
            }

            // search up
            if (index - width >= 0) {
                if (!blocked[index - width]) {
                    if (!visited[index - width]) {
                        stack.add(index - width);
                        visited[index -  width] = true;
                        total++;
                    }
                }
            }

            // search down
            if (index + width < cellCount) {
                if (!blocked[index + width]) {
                    if (!visited[index + width]) {
                        stack.add(index + width);
                        visited[index + width] = true;
                        total++;
                    }
                }
            }
        }

        return total == cellCount -  blockCount;
    }

    /**
     * Tries to block one cell and returns whether it did. The cell is reserved before the run and
     * connectivity checks, so it stays reserved when refused, and when a tentative block is
     * undone.
     */
    private boolean tryBlock(int cellIndex, boolean requirePlacement) {
        if (symmetric) {
            if (!isAllowedCell(cellIndex)) {
                return false;
            }
        }
        // An already blocked cell is refused without touching reserved or freeCells.
        if (blocked[cellIndex]) return false;

        // mark the cell as taken
        reserved[cellIndex] = true;
        freeCells--;


        // Open cells counted outward until a block or the edge; fromBottom counts toward row 0 and
        // fromTop toward the last row.
        int fromLeft = 0;
        int fromRight = 0;
        int fromBottom = 0;
        int fromTop = 0;

        int cx = cellIndex % width;
        int cy = cellIndex / width;
        int xx = cx - 1;
        int yy;
        while (xx >= 0) {
            yy = width * cy + xx;
            if (blocked[yy]) break;
            fromLeft++;
            xx--;
        }
        int nx;
        xx = cx + 1;
        while (xx < width) {
            yy = width * cy + xx;
            if (blocked[yy]) break;
            fromRight++;
            xx++;
        }
        int ny;
        yy = cy - 1;
        while (yy >= 0) {
            xx = width * yy + cx;
            if (blocked[xx]) break;
            fromBottom++;
            yy--;
        }
        yy = cy + 1;
        while (yy < height) {
            xx = width * yy + cx;
            if (blocked[xx]) break;
            fromTop++;
            yy++;
        }

        // a block may not leave a run of one or two open cells beside it
        if (fromLeft > 0 && fromLeft < 3 || fromRight > 0 && fromRight < 3
                || fromBottom > 0 && fromBottom < 3 || fromTop > 0 && fromTop < 3) {
            // E.g. a cell at x = 2 with x = 0 and 1 open has fromLeft = 2 and is refused; at x = 3
            // the count is 3 and allowed.
            return false;
        }

        // The block is set first so the flood fill sees it, then undone if the open cells would
        // split.
        blocked[cellIndex] = true;
        blockCount++;
        if (!isConnected()) {
            blocked[cellIndex] = false;
            blockCount--;
            return false;
        }

        // With requirePlacement, each in-grid neighbour to the left, right, above or below that is
        // reserved but open goes back to the free pool.
        if (requirePlacement) {
            for (int n2 = 0; n2 < 4; n2++) {
                // n2 values 0 to 3 select the left, right, upper and lower neighbour.
                nx = n2 == 0 ? cx - 1 : cx;
                if (n2 == 1) {
                    nx += 1;
                }
                ny = n2 == 2 ? cy - 1 : cy;
                if (n2 == 3) {
                    ny += 1;
                }
                if (nx < 0 || ny < 0) {
                    continue;
                }

                if (nx >= width || ny >= height) {
                    continue;
                }

                int cellPos = ny * width + nx;
                // providing there is no word then free the cell
                if (reserved[cellPos] && !blocked[cellPos]) {
                    reserved[cellPos] = false;
                    freeCells++;
                }
            }
        }
        return true;
    }

    /**
     * Runs the whole placement again on each call, since buildGrid starts from fresh maps.
     */
    @Override
    public ArrayList computeRuns() {
        return buildGrid();
    }


    /**
     * Consulted by tryBlock only when symmetric. A refused cell is reserved and taken off
     * freeCells on every refusing call.
     */
    public boolean isAllowedCell(int cellIndex) {
        // An even by even grid has no centre cell, so nothing is refused.
        if (evenWidth && evenHeight) return true;
        int i, y, x;
        if (!evenWidth && evenHeight) {
            // hole in the middle
            x = width / 2;
            y = height / 2;
            // Refuses four cells of the centre column, rows height/2 - 2 to height/2 + 1; on 15 by
            // 14 that is column 7, rows 5 to 8.
            for (i = -2; i < 2; i++) {
                if (cellIndex == (y + i) * width + x) {
                    reserved[cellIndex] = true;
                    freeCells--;
                    return false;
                }
            }
            return true;
        }

        if (evenWidth && !evenHeight) {
            // hole in the middle
            x = width / 2;
            y = height / 2;
            // The same four-cell strip along the centre row, columns width/2 - 2 to width/2 + 1.
            for (i = -2; i < 2; i++) {
                if (cellIndex == y * width + x + i) {
                    reserved[cellIndex] = true;
                    freeCells--;
                    return false;
                }
            }
          return true;
        }

        // Both sides odd: cellCount / 2 is the centre cell, e.g. 112 on 15 by 15, and its four
        // neighbours 111, 113, 97 and 127 are refused while the centre itself is allowed.
        int index = cellCount / 2;
        if (cellIndex == index - 1 || cellIndex == index + 1 || cellIndex == index - width || cellIndex == index + width) {
            reserved[cellIndex] = true;
            freeCells--;
            return false;
        }
        return true;
    }

    /**
     * Places the blocks and returns the runs of open cells.
     */
    public ArrayList buildGrid() {
        int width = this.width;
        int height = this.height;

        // Fresh maps and counters on every call, so each build starts from an empty grid.
        cellCount = width * height;
        evenWidth = width % 2 == 0;
        evenHeight = height % 2 == 0;
        blocked = new boolean[cellCount];
        reserved = new boolean[cellCount];

        maxBlocks = (int) Math.ceil(cellCount * blockRatio);
        freeCells = cellCount;
        blockCount = 0;
        // Edge bars need one side of at least 7 and the other of at least 4; placeCornerPatterns
        // itself skips any side outside 7 to 15.
        if (width >= 7 && height >= 4 || height >= 7 && width >= 4) {
            placeCornerPatterns();
        }
        // The block map goes to GridPrinter after each stage.
        GridPrinter.printBooleanGrid(blocked, width, height);

        // Order matters: run breaking sees the edge bars, and random filling only uses the part of
        // maxBlocks that both earlier stages left.
        placeWordSlots();
        GridPrinter.printBooleanGrid(blocked, width, height);

        fillRandomBlocks();
        GridPrinter.printBooleanGrid(blocked, width, height);
        return collectRuns();
    }

    /**
     * Open run found by placeWordSlots: start is a flat cell index and length a cell count.
     */
    class WordRun implements Comparable {
        boolean horizontal;
        int start;
        int length;

        public WordRun(boolean horizontal, int start, int length) {
            this.horizontal = horizontal;
            this.start = start;
            this.length = length;
        }

        /**
         * Compares other to this, giving descending length so Collections.sort puts the longest
         * run first; equal lengths compare as 0.
         */
        public int compareLength(WordRun other) {
            return Integer.compare(other.length, this.length);
        }

        @Override
        public int compareTo(Object o) {
            return compareLength((WordRun) o);
        }

        @Override
        public String toString() {
            return "LongWordData [horizontal=" + horizontal + ", cellIndex=" + start + ", length=" + length + "]";
        }
    }
}
