/*
 * Lays out a grid's horizontal and vertical word runs by walking every other row and column and
 * randomly cutting each line into runs, with a one-cell gap between runs outside compact mode.
 * computeRuns decides whether even or odd rows and columns carry runs, records those choices on
 * the grid, then calls emitRuns for the rows and then for the columns. emitRuns draws cut
 * positions through pickRunLength, which samples a weight table chosen by the remaining length and
 * the grid mode. The usedOffsets set carries each line's cut positions into the next line's draws,
 * so lines are processed in order and the set spans both passes.
 */
package puzzle.fill;

import app.language.TextConverter;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridStyle;
import app.crossword2.PuzzleGrid;

import java.util.ArrayList;
import java.util.HashSet;

public class PatternTiler extends BaseTiler
{
    // Percent weights per split offset, one table per run length above the minimum
    private static final int[] sizeWeights0 = new int[] { 0x5A, 0x00, 0x00, 0x0A };
    private static final int[] sizeWeights1 = new int[] { 0x50, 0x00, 0x00, 0x0A, 0x0A };
    private static final int[] sizeWeights2 = new int[] { 0x14, 0x00, 0x00, 0x0A, 0x3C, 0x0A };
    private static final int[] sizeWeights3 = new int[] { 0x05, 0x00, 0x00, 0x05, 0x2B, 0x2A, 0x05 };
    private static final int[] sizeWeights4 = new int[] { 0x04, 0x00, 0x00, 0x05, 0x1D, 0x1C, 0x1D, 0x05 };
    private static final int[] sizeWeights5 = new int[] { 0x03, 0x00, 0x00, 0x05, 0x0F, 0x1D, 0x1C, 0x0F, 0x05 };
    private static final int[] sizeWeights6 = new int[] { 0x02, 0x00, 0x00, 0x04, 0x0F, 0x12, 0x18, 0x12, 0x0F, 0x04 };
    private static final int[] sizeWeights7 = new int[] { 0x02, 0x00, 0x00, 0x04, 0x0A, 0x0F, 0x14, 0x14, 0x0F, 0x0A,
            0x04 };
    private static final int[] sizeWeights8 = new int[] { 0x01, 0x00, 0x00, 0x03, 0x0A, 0x0D, 0x0F, 0x11, 0x0F, 0x0D,
            0x0A, 0x03 };
    private static final int[] sizeWeights9 = new int[] { 0x01, 0x00, 0x00, 0x03, 0x08, 0x0A, 0x0E, 0x0E, 0x0F, 0x0E,
            0x0A, 0x08, 0x03 };
    private static final int[] sizeWeights10 = new int[] { 0x00, 0x00, 0x00, 0x03, 0x08, 0x08, 0x0A, 0x0D, 0x10, 0x0D,
            0x0A, 0x08, 0x08, 0x03 };
    private static final int[] sizeWeights11 = new int[] { 0x00, 0x00, 0x00, 0x03, 0x06, 0x08, 0x08, 0x0A, 0x0F, 0x0F,
            0x0A, 0x08, 0x08, 0x06, 0x03 };
    private static final int[] sizeWeights12 = new int[] { 0x00, 0x00, 0x00, 0x03, 0x05, 0x07, 0x08, 0x0A, 0x0B, 0x0C,
            0x0B, 0x0A, 0x08, 0x07, 0x05, 0x03 };
    private static final int[] sizeWeights13 = new int[] { 0x00, 0x00, 0x00, 0x03, 0x05, 0x06, 0x06, 0x0A, 0x0A, 0x0A,
            0x0A, 0x0A, 0x0A, 0x06, 0x06, 0x05, 0x03 };
    private static final int[] sizeWeights14 = new int[] { 0x00, 0x00, 0x00, 0x03, 0x05, 0x06, 0x06, 0x0A, 0x0A, 0x0A,
            0x0A, 0x0A, 0x0A, 0x06, 0x06, 0x05, 0x03, 0x03 };

    private static final int[] compactWeights0 = new int[] { 0x50, 0x01, 0x02, 0x07, 0x07, 0x02, 0x01 };
    private static final int[] compactWeights1 = new int[] { 0x3C, 0x01, 0x04, 0x0F, 0x0F, 0x04, 0x01 };
    private static final int[] compactWeights2 = new int[] { 0x28, 0x04, 0x06, 0x0A, 0x14, 0x0A, 0x06, 0x04 };
    private static final int[] compactWeights3 = new int[] { 0x06, 0x05, 0x0A, 0x0A, 0x16, 0x16, 0x0A, 0x0A, 0x05 };
    private static final int[] compactWeights4 = new int[] { 0x05, 0x04, 0x07, 0x0A, 0x10, 0x15, 0x10, 0x0A, 0x07,
            0x04 };
    private static final int[] compactWeights5 = new int[] { 0x04, 0x03, 0x06, 0x08, 0x0D, 0x12, 0x12, 0x0D, 0x08,
            0x06, 0x03 };
    private static final int[] compactWeights6 = new int[] { 0x03, 0x03, 0x05, 0x06, 0x0A, 0x0E, 0x15, 0x0E, 0x0A,
            0x06, 0x05, 0x03 };
    private static final int[] compactWeights7 = new int[] { 0x02, 0x02, 0x04, 0x05, 0x08, 0x0B, 0x14, 0x14, 0x0B,
            0x08, 0x05, 0x04, 0x02 };
    private static final int[] compactWeights8 = new int[] { 0x02, 0x02, 0x04, 0x04, 0x07, 0x0A, 0x0D, 0x12, 0x0D,
            0x0A, 0x07, 0x04, 0x04, 0x02 };
    private static final int[] compactWeights9 = new int[] { 0x02, 0x01, 0x03, 0x03, 0x06, 0x09, 0x0C, 0x0F, 0x0F,
            0x0C, 0x09, 0x06, 0x03, 0x03, 0x01 };
    private static final int[] compactWeights10 = new int[] { 0x00, 0x01, 0x03, 0x03, 0x05, 0x08, 0x0A, 0x0D, 0x0E,
            0x0D, 0x0A, 0x08, 0x05, 0x03, 0x03, 0x01 };
    private static final int[] compactWeights11 = new int[] { 0x00, 0x00, 0x03, 0x03, 0x05, 0x07, 0x0A, 0x0D, 0x0E,
            0x0E, 0x0D, 0x0A, 0x07, 0x05, 0x03, 0x03, 0x00 };
    private static final int[] compactWeights12 = new int[] { 0x00, 0x00, 0x02, 0x03, 0x05, 0x06, 0x08, 0x0A, 0x0A,
            0x0C, 0x0A, 0x0A, 0x08, 0x06, 0x05, 0x03, 0x02, 0x00 };
    private static final int[] compactWeights13 = new int[] { 0x00, 0x00, 0x02, 0x02, 0x05, 0x05, 0x07, 0x09, 0x0A,
            0x0A, 0x0A, 0x0A, 0x09, 0x07, 0x05, 0x05, 0x02, 0x02, 0x00 };
    private static final int[] compactWeights14 = new int[] { 0x00, 0x00, 0x01, 0x02, 0x04, 0x05, 0x06, 0x09, 0x09,
            0x09, 0x0A, 0x09, 0x09, 0x09, 0x06, 0x05, 0x04, 0x02, 0x01, 0x00 };

    /**
     * Positions recorded for the previous line; pickRunLength redraws any cut that lands on one of
     * them.
     */
    private HashSet usedOffsets;
    private ArrayList weightTables;
    /**
     * When set, vertical runs (skipFirst) or horizontal runs (skipSecond) use odd columns or rows
     * instead of even ones.
     */
    private boolean skipFirst;
    private boolean skipSecond;

    public PatternTiler(PuzzleGrid context, CrosswordSettings profile, TextConverter output)
    {
        super(context, profile, output);

        this.usedOffsets = new HashSet();
        this.weightTables = new ArrayList();

        // Each branch loads fifteen tables, so remaining lengths from minimumLength to
        // minimumLength + 14 can be served.
        if (this.mode == GridStyle.COMPACT)
        {
            this.weightTables.add(compactWeights0);
            this.weightTables.add(compactWeights1);
            this.weightTables.add(compactWeights2);
            this.weightTables.add(compactWeights3);
            this.weightTables.add(compactWeights4);
            this.weightTables.add(compactWeights5);
            this.weightTables.add(compactWeights6);
            this.weightTables.add(compactWeights7);
            this.weightTables.add(compactWeights8);
            this.weightTables.add(compactWeights9);
            this.weightTables.add(compactWeights10);
            this.weightTables.add(compactWeights11);
            this.weightTables.add(compactWeights12);
            this.weightTables.add(compactWeights13);
            this.weightTables.add(compactWeights14);
        } else
        {
            this.weightTables.add(sizeWeights0);
            this.weightTables.add(sizeWeights1);
            this.weightTables.add(sizeWeights2);
            this.weightTables.add(sizeWeights3);
            this.weightTables.add(sizeWeights4);
            this.weightTables.add(sizeWeights5);
            this.weightTables.add(sizeWeights6);
            this.weightTables.add(sizeWeights7);
            this.weightTables.add(sizeWeights8);
            this.weightTables.add(sizeWeights9);
            this.weightTables.add(sizeWeights10);
            this.weightTables.add(sizeWeights11);
            this.weightTables.add(sizeWeights12);
            this.weightTables.add(sizeWeights13);
            this.weightTables.add(sizeWeights14);
        }
    }

    private void emitRuns(ArrayList result, boolean horizontal, int count, int size, boolean skipFirst,
            boolean skipSecond)
    {
       // startOffset picks even or odd lines, and preferOdd tells pickRunLength which parity a cut
       // position must have.
       int startOffset = (horizontal && skipSecond) || (!horizontal && skipFirst) ? 1 : 0;
       boolean preferOdd = (horizontal && skipFirst) || (!horizontal && skipSecond);

        HashSet localOffsets = new HashSet();
        // Non-compact grids leave one separator cell between runs and need at least 7 cells to
        // cut; compact grids pack runs with no gap and cut from 6 cells.
        int separator = this.mode != GridStyle.COMPACT ? 1 : 0;
        int minimumLength = separator != 0 ? 7 : 6;

        for (int index = 0; index < count; index++)
        {
            int current = index * 2 + startOffset;
            localOffsets.clear();

            int remaining = size;
            int start = 0;

            do
            {
                int length;
                // In compact mode, once a line has been cut and at most 9 cells remain, two draws
                // in three end it with one run over the rest.
                if (this.mode == GridStyle.COMPACT && (start > 0 || remaining < size) && remaining <= 9 &&
                        this.random.nextInt(3) != 0)
                {
                    length = 0;
                } else if (remaining < minimumLength)
                {
                    length = 0;
                } else
                {
                    length = this.pickRunLength(remaining, start, preferOdd, minimumLength);
                }

                // A length of 0 or 1 closes the line with one run over the rest, shifted by that
                // length. Example, non-compact, width 7, preferOdd set: offset 3 gives a 3-cell
                // run at 0, start becomes 4 and remaining 3; remaining is then below 7, so length
                // 0 emits the final 3-cell run at 4.
                if (length <= 1)
                {
                    int column = horizontal ? start + length : current;
                    int row = horizontal ? current : start + length;
                    result.add(this.createSegment(horizontal, column, row, remaining - length));

                    if (start == 0)
                    {
                        localOffsets.add(length);
                    }
                    break;
                }

                localOffsets.add(length);
                // pickRunLength returns an absolute position, so subtracting start gives the run
                // length up to the cut.
                int leftover = length - start;

                // A piece still long enough is cut once more; a split of 0 or 1 gives before of at
                // most 1 and leaves the piece whole.
                if (leftover >= minimumLength)
                {
                    int split = this.pickRunLength(leftover, start, preferOdd, minimumLength);
                    localOffsets.add(split);
                    int before = split - start;

                    if (before > 1)
                    {
                        int column = horizontal ? start : current;
                        int row = horizontal ? current : start;
                        result.add(this.createSegment(horizontal, column, row, before));

                        // The separator after the first piece is consumed with it, keeping
                        // leftover, remaining and start in step.
                        leftover -= before + separator;
                        remaining -= before + separator;
                        start += before + separator;
                    }
                }

                // A leftover of 0 or 1 cannot hold a run, so the line stops.
                if (leftover > 1)
                {
                    int column = horizontal ? start : current;
                    int row = horizontal ? current : start;
                    result.add(this.createSegment(horizontal, column, row, leftover));

                    remaining -= leftover + separator;
                    start += leftover + separator;
                } else
                {
                    break;
                }
            } while (remaining > 1);

            // Only the line just finished constrains the next line's draws.
            this.usedOffsets.clear();
            this.usedOffsets.addAll(localOffsets);
        }
    }

    // Draws a weighted split offset, retrying offsets used by the previous line or of the wrong parity
    private int pickRunLength(int size, int start, boolean preferOdd, int minimumLength)
    {
        // size - minimumLength must be 0 to 14 to pick a table; emitRuns calls only with size at
        // least minimumLength.
        int[] weights = (int[]) this.weightTables.get(size - minimumLength);
        int attempts = 0;
        int selected;
        int offset;

        while (true)
        {
            // Draw 0..99 and subtract weights until one exceeds what is left; with sizeWeights0,
            // any draw not below its first weight skips the two zero entries and lands on offset
            // 3.
            int remaining = this.random.nextInt(100);
            offset = 0;

            while (true)
            {
                int weight = weights[offset];
                if (weight > remaining)
                {
                    break;
                }
                remaining -= weight;
                offset++;
            }

            if (offset == 0 && start != 0)
            {
                return 0;
            }

            selected = start + offset;

            // Positions used by the previous line are redrawn, but once attempts passes 0x64,
            // counting parity misses too, a repeat is accepted.
            if (attempts <= 0x64 && this.usedOffsets.contains(selected))
            {
                attempts++;
                continue;
            }

            // Non-compact grids keep only cuts of the preferred parity, or 0; compact grids accept
            // any position.
            if (this.mode == GridStyle.COMPACT || selected == 0 || (preferOdd && (selected % 2) == 0) ||
                    (!preferOdd && (selected % 2) == 1))
            {
                break;
            }

            attempts++;
        }

        // Offsets 0 and 1 come back raw and act as end-of-line codes in emitRuns; larger offsets
        // return as start + offset.
        if (offset <= 1)
        {
            return offset;
        }

        return selected;
    }

    @Override
    public ArrayList computeRuns()
    {
        ArrayList puzzle = new ArrayList();
        int oddWidth = this.width % 2 == 1 ? 1 : 0;
        int oddHeight = this.height % 2 == 1 ? 1 : 0;
        // For an odd width or height, the shift chance is 1 in 4, 3 or 2 as hintCount is at most
        // 1, at most 3, or larger; even dimensions use 1 in 2, and compact grids never shift.
        int hintCount = this.profile.getHintCount();
        int oddOdds;

        if (hintCount <= 1)
        {
            oddOdds = 4;
        } else if (hintCount <= 3)
        {
            oddOdds = 3;
        } else
        {
            oddOdds = 2;
        }

        this.skipFirst = this.mode != GridStyle.COMPACT && this.random.nextInt(oddWidth != 0 ? oddOdds : 2) == 0;
        this.skipSecond = this.mode != GridStyle.COMPACT && this.random.nextInt(oddHeight != 0 ? oddOdds : 2) == 0;

        this.context.setHighlightErrors(this.skipFirst);
        this.context.setShowSolution(this.skipSecond);

        // Example: height 11 without skipSecond gives 6 rows of runs at 0, 2, …, 10; with it, 5
        // rows at 1, 3, …, 9. Height 10 gives 5 rows either way.
        int columnCount = this.width / 2 + (oddWidth != 0 && !this.skipFirst ? 1 : 0);
        int rowCount = this.height / 2 + (oddHeight != 0 && !this.skipSecond ? 1 : 0);

        // usedOffsets carries the last row's cuts into the first column's draws.
        this.emitRuns(puzzle, true, rowCount, this.width, this.skipFirst, this.skipSecond);
        this.emitRuns(puzzle, false, columnCount, this.height, this.skipFirst, this.skipSecond);

        // Counts how many of the two shifts were chosen, from 0 to 2.
        int totalErrors = (this.skipFirst ? 1 : 0) + (this.skipSecond ? 1 : 0);
        this.context.setErrorCount(totalErrors);
        return puzzle;
    }
}
