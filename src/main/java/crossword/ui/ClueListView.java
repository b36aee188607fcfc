/*
 * Lays out and draws the crossword clue list as text columns, and turns taps and drags into word
 * selection and scrolling. setPuzzle allocates the cell arrays and setSize applies theme colors;
 * both end in updateLayout, which reloads the board's words and, through addHeader, calls
 * layoutCells to rebuild cellRows, columnWidths and the ClueSection arrays for each clue. wrapClue
 * wraps long clues and splitSection splits them into italic and plain runs. draw walks the same
 * cellRows grid that cellAt uses for hit tests, and alternateFlag chooses horizontal scrolling
 * through selectedValueAlt or vertical scrolling through selectedValue.
 */
package crossword.ui;

import app.ads.App;
import app.ads.Colors;
import app.ads.ColorScheme;
import app.ads.ScreenMetrics;
import app.codes.ExtraCodesC;
import app.crossword.CrosswordPuzzleGame;
import app.crossword.market.FontDefaults;
import app.crossword.market.GameCatalog;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.game.view.ScreenHolder;
import app.listview.PuzzleGridView;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.Widget;

import java.util.ArrayList;

/**
 * Render and interact with the crossword clue list.
 */
public class ClueListView extends PuzzleGridView {
    /**
     * Static, so it is shared by every instance; while it is true, draw never strikes through
     * finished clues.
     */
    public static boolean hideHints;
    private Color highlightStyle;
    private Color solidStyle;
    private CrosswordPuzzleGame puzzle;
    /**
     * Most recently focused cell.
     */
    private GridWord lastFocused;
    private int textSize;
    private int leftInset;
    /**
     * A list of GridWord arrays, one array for each displayed column, where the index within an
     * array is the vertical slot. A clue wrapped over several lines fills consecutive slots with
     * the same GridWord reference.
     */
    private ArrayList cellRows;
    /**
     * Pixel width of each array in cellRows, including the gutter. growColumns extends it in step
     * with cellRows so both keep the same length.
     */
    private int[] columnWidths;
    /**
     * The number of arrays drawn and the number of slots drawn in each; both are set by
     * layoutCells and bound draw, cellAt and scrollToSelected.
     */
    private int columnCount;
    private int rowCount;
    private int gutter;
    private int cellHeight;
    private int lineHeight;
    private boolean leftAligned;
    /**
     * The number of text lines that fit in the view height, computed in updateLayout and never
     * less than 1.
     */
    private int columnsPerRow;
    private boolean fitsScreen;
    private boolean cellClicked;
    private boolean plainMode;
    private FontStyle currentStyle = FontStyle.NORMAL;

    // clue sections for multi-line clues
    ArrayList clues = new ArrayList();
    /**
     * Holds one ClueSection array per clue, in the order of clues; draw looks them up by
     * clue.index.
     */
    ArrayList clueSections = new ArrayList();
    private boolean showTitle = true;

    private Paint2 textStyle = App.platform.createStyle();
    private Paint2 measureStyle;
    private Color normalBackground;
    private Color highlightBackground;
    private Color bitmapBackground;
    private int padding;

    /**
     * Create the clue list.
     *
     * @param parent owning widget
     */
    public ClueListView(final Widget parent) {
        super(parent);

        // set default colors
        textStyle.setStrokeWidth(2);
        textStyle.setStyle(PaintStyle.FILL);
        textStyle.setColor(Colors.white);
        measureStyle = App.platform.createStyle();
        measureStyle.setStyle(PaintStyle.FILL);
        measureStyle.setAlign(Align.LEFT);
        measureStyle.setVerticalAlign(Align.CENTER);
        measureStyle.setShadowColor(App.platform.createColor(70, 0, 0, 0));
        // setSize picks one of the first two colors as highlightStyle depending on the color
        // scheme; draw fills the whole view with bitmapBackground under the bitmap schemes.
        normalBackground = App.platform.createColor(80, 0, 0, 0);
        highlightBackground = App.platform.createColor(220, 170, 170, 170);
        bitmapBackground = App.platform.createColor(120, 0, 0, 0);

        // The padding is applied on both sides, so layout widths are reduced by twice this value.
        padding = App.platform.getScreenMetrics().dpToPx(5);
    }

    /**
     * Add a header container showing the clue title.
     */
    private void addHeader() {
        // Index -1 marks a header: clickAt ignores it, and draw renders it bold from clueText
        // without sections. layoutCells puts this container in slot 0 of array 0 and then lays out
        // every clue.
        GridWord container = new GridWord(puzzle.getBoard());
        container.clueText = App.platform.getString(ExtraCodesC.ACROSS_HEADER);
        container.index = -1;
        layoutCells(container);
    }

    /**
     * Break a section into sub sections.
     */
    private ClueSection[] splitSection(final String s, int[] italicOffsets, final int line, final int xpos, final int offset, final int originalLength) {

        // italicOffsets holds start and end pairs indexing the full clue text, so even positions
        // open an italic run and odd positions close it. Without them the line becomes one plain
        // section.
        if (null == italicOffsets) {
            return new ClueSection[]{new ClueSection(s, false, xpos, line)};
        }

        // if clue has been truncated
        if (offset != 0 || s.length() != originalLength) {
            // When s is only one wrapped line, the offsets are rebased by subtracting the line's
            // start and then clipped to the line. Example: offsets [5, 12], offset 8 and a
            // 10-character line. Index 0 gives -3 and is skipped; index 1 gives 4 with nothing
            // kept yet, so an opening 0 is inserted and temp becomes [0, 4].
            final int len = italicOffsets.length;
            final int[] temp = new int[len];
            int count = 0;

            final int strlen = s.length();

            for (int t = 0; t < len; t++) {
                final int t2 = italicOffsets[t] - offset;
                if (count == 0) {
                    // If the first offset at or past the line end comes before any offset is kept,
                    // no run boundary falls inside the line, and the whole line is italic only
                    // when that offset is a run end, that is, at an odd index.
                    if (t2 < 0) {
                        // before the start of this part - skip
                    } else if (t2 >= strlen) {
                        // out of string - done
                        return new ClueSection[]{new ClueSection(s, t % 2 == 1, xpos, line)};
                    } else {
                        // An odd index reached first is a run end, so the run began on an earlier
                        // line and is opened at 0 here.
                        if (t % 2 == 1) {
                            temp[count++] = 0;
                        }

                        temp[count++] = t2;
                    }
                } else if (t2 >= strlen) {
                    // out of string - done
                    if (count % 2 == 1) {
                        // An odd count means a run is still open at the line end, so it is closed
                        // at strlen to keep the list in pairs.
                        temp[count++] = strlen;
                    }

                    break;
                } else {
                    temp[count++] = t2;
                }
            }

            // Every offset fell before this line, so it is plain text.
            if (count == 0) {
                // all elements trimmed
                return new ClueSection[]{new ClueSection(s, false, xpos, line)};
            }

            if ((count < 2) || (count % 2 == 1)) {
                System.out.println("PROBLEM");
            }

            italicOffsets = new int[count];
            for (int t = 0; t < count; t++) {
                italicOffsets[t] = temp[t];
            }
        }

        final int itlen = italicOffsets.length;
        final int off1 = italicOffsets[0];
        int off;

        // The result has an italic section and a following plain section for each run, plus a
        // leading plain section when the first run does not start at 0. Example: "abcdefgh" with
        // [2, 5] gives "ab" plain, "cde" italic and "fgh" plain, and x advances from xpos by each
        // measured width.
        ClueSection[] result = new ClueSection[off1 != 0 ? itlen + 1 : itlen];
        int currentX = xpos;

        int offset2 = 0;

        String s2;

        if (off1 != 0) {
            result[offset2++] = new ClueSection(s2 = s.substring(0, off1), false, currentX, line);
            currentX += measureStyle.measureText(s2);
        }

        for (int i = 0; i < italicOffsets.length; i += 2) {
            result[offset2++] = new ClueSection(s.substring(italicOffsets[i], italicOffsets[i + 1]), true, currentX, line);
            // Italic runs are measured in italic and plain runs in currentStyle, the same styles
            // draw uses, so the xDisp of later sections lines up with the rendered text.
            measureStyle.setFontStyle(FontStyle.ITALIC);
            currentX += measureStyle.measureText(s.substring(italicOffsets[i], italicOffsets[i + 1]));

            // The plain text after the last run extends to the end of the line.
            off = (i + 2) >= italicOffsets.length ? s.length() : italicOffsets[i + 2];

            result[offset2++] = new ClueSection(s.substring(italicOffsets[i + 1], off), false, currentX, line);

            measureStyle.setFontStyle(currentStyle);
            currentX += measureStyle.measureText(s.substring(italicOffsets[i + 1], off));
        }

        return result;
    }

    /**
     * Split a section across lines.
     */
    private ClueSection[] wrapClue(final GridWord clue, final String clueText, final int[] italicOffsets) {
        // The first 3 characters, or 4 when clueNumber is above 9, form the number prefix. The
        // loop starts at parts[1], so the first space-separated token plus one space must be
        // exactly that prefix. Example: "12: Big cat" gives the prefix "12: " and the words "Big"
        // and "cat".
        final String prefix = clueText.substring(0, (clue.clueNumber > 9) ? 4 : 3);// clue number prefix
        int xIndent = measureStyle.measureText(prefix);
        ArrayList out = new ArrayList();
        String[] parts = clueText.split(" ");

        StringBuffer builder = new StringBuffer(prefix);
        boolean first = true;

        // The budget leaves out the padding on both sides and the prefix width, because
        // continuation lines start at xIndent.
        final int maxWidth = width - 2 * padding - xIndent;
        int remaining = maxWidth;

        int line = 0;
        int offset = 0;

        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            int partWidth = measureStyle.measureText((first) ? part : (" " + part));
            // A word joins the current line only if its width, including its leading space, is
            // strictly less than the width remaining.
            if (remaining > partWidth) // still fits
            {
                // the new word should be separated by a space before being added to a non-empty builder
                if (!first) {
                    builder.append(" ");
                }

                builder.append(part);

                remaining -= partWidth;
                first = false;
            } else {
                // doesn't fit - create a section
                if (first) {
                    // A word too wide for an empty line is placed on that line anyway, so every
                    // emitted line holds at least one word.
                    builder.append(part);
                }

                // The first line starts at 0 because it includes the prefix; later lines are
                // indented by the prefix width so they line up under the clue text.
                int x = (line == 0) ? 0 : xIndent;

                String s2 = builder.toString();

                if (italicOffsets != null) {
                    // offset is the index in clueText where this line starts; the one space
                    // dropped at each line break is added back before splitSection rebases the
                    // italic offsets.
                    if (offset != 0) {
                        // account for space before word
                        offset++;
                    }

                    // also deal with italics (may be one or more sections)
                    ClueSection[] temp = splitSection(s2, italicOffsets, line++, x, offset, clueText.length());

                    for (int j = 0; j < temp.length; j++) {
                        out.add(temp[j]);
                    }
                } else {
                    out.add(new ClueSection(s2, false, x, line++));
                }

                offset += s2.length();

                builder.setLength(0);

                // A word that overflowed a non-empty line starts the next line and its width is
                // charged there. A word already placed alone leaves the next line empty with the
                // full budget.
                if (!first) {
                    builder.append(part);
                    remaining = maxWidth - measureStyle.measureText(part);
                } else {
                    remaining = maxWidth;
                    first = true;
                }
            }
        }

        // the last line may have italics too

        String s2 = builder.toString();

        if (italicOffsets != null) {
            // The last line gets the same italic handling, with one space skipped unless it is
            // also the first line.
            ClueSection[] temp = splitSection(s2, italicOffsets, line, line > 0 ? xIndent : 0, offset != 0 ? (offset + 1) : offset, clueText.length());

            for (int j = 0; j < temp.length; j++) {
                out.add(temp[j]);
            }
        } else {
            out.add(new ClueSection(s2, false, line > 0 ? xIndent : 0, line));
        }

        ClueSection[] result = (ClueSection[]) out.toArray(new ClueSection[0]);

        return result;
    }

    /**
     * Grow the column array.
     */
    private void growColumns() {
        // Adds 10 width entries and 10 new ten-slot arrays together, keeping columnWidths and
        // cellRows the same length.
        int[] t = new int[columnWidths.length + 10];
        for (int i = 0; i < columnWidths.length; i++)
            t[i] = columnWidths[i];

        columnWidths = t;

        for (int i = 0; i < 10; i++)
            cellRows.add(new GridWord[10]);
    }

    /**
     * Enlarge row array.
     */
    private GridWord[] growRow(final int i, final GridWord[] existing) {
        // Replaces the array at index i in cellRows with a copy that is 100 slots longer. Callers
        // must keep using the returned array, because the old one is no longer in the list.
        final GridWord[] t = new GridWord[existing.length + 100];

        for (int j = 0; j < existing.length; j++)
            t[j] = existing[j];

        cellRows.set(i, t);
        return t;
    }

    /**
     * Measure string width.
     */
    private int measureCell(final GridWord clue, final boolean arrow) {
        // Measures the full unwrapped text, with the number prefix in arrow style, so widths of
        // wrapped clues must be capped by the caller. A null clueText counts as zero width.
        String s = "";

        if (null != clue.clueText) {
            s = arrow ? (clue.clueNumber + ": " + clue.clueText) : clue.clueText;
        } else {
            return 0;
        }

        return measureStyle.measureText(s);
    }

    /**
     * Create container layout.
     */
    private void layoutCells(final GridWord container) {
        int column;
        int row = 0;

        // Cells written by the previous layout are erased using the old columnCount and rowCount
        // before these are reset below.
        for (column = 0; column < columnCount; column++) {
            GridWord[] columnArray = (GridWord[]) cellRows.get(column);
            if (rowCount > columnArray.length)
                columnArray = growRow(column, columnArray);

            for (row = 0; row < rowCount; row++) {
                columnArray = (GridWord[]) cellRows.get(column);
                columnArray[row] = null; // erase existing array
            }
        }

        clueSections.clear();

        columnCount = 0;
        rowCount = 0;

        ((GridWord[]) cellRows.get(0))[0] = container;

        final boolean columnarLayout = alternateFlag;
        // During placement, row indexes the arrays in cellRows (displayed columns) and column
        // indexes the slots down each array. With alternateFlag an array takes columnsPerRow slots
        // before the next array starts; otherwise every slot goes into array 0, since
        // displayColumns is Integer.MAX_VALUE.
        final int displayColumns = (columnarLayout) ? columnsPerRow : Integer.MAX_VALUE;

        boolean separatedGroups = false;
        boolean wrapLines;

        int line;
        boolean section = false;

        // When only one line fits per column, the header fills array 0, so the first clue starts
        // in array 1; otherwise it starts at slot 1 below the header.
        if (columnarLayout && (1 >= columnsPerRow)) {
            column = 0;
            row = 1;
        } else {
            column = 1;
            row = 0;
        }

        // long clues are wrapped unless a column holds a single line
        if (columnarLayout && (1 >= columnsPerRow)) {
            wrapLines = false;
        } else {
            wrapLines = true;
        }

        final boolean arrow = puzzle.getSettings().getLanguage() == GridStyle.ARROW;
        final int width = this.width - 2 * padding;

        for (int index = 0; index < clues.size(); index++) {
            final GridWord clue = (GridWord) clues.get(index);

            // A Down header is inserted before the first vertical clue. If the current array
            // already has slots used, ++column leaves one blank slot as a gap; if the header would
            // land on the last slot, it moves to slot 0 of the next array instead. Example with 10
            // slots (t = 9): across clues ending at column 5 leave slot 5 blank and put the header
            // in slot 6, while ending at column 8 steps to 9 and starts a new array.
            if (!section && clue.orientation == Orientation.VERTICAL) {
                int t = displayColumns - 1;
                if ((column == t) || (column > 0) && (++column == t)) {
                    row++;
                    separatedGroups = true;
                    column = 0;
                }

                if (cellRows.size() <= row) {
                    growColumns();
                }

                GridWord[] t2 = (GridWord[]) cellRows.get(row);
                if (column >= t2.length) {
                    t2 = growRow(row, t2);
                }

                // Index -1 marks this container as a header, as in addHeader.
                t2[column] = new GridWord(puzzle.getBoard());
                t2[column].clueText = App.platform.getString(ExtraCodesC.DOWN_HEADER);
                t2[column].index = -1;

                if (column == t) {
                    row++;
                    separatedGroups = true;
                    column = 0;
                } else {
                    column++;
                }

                section = true;
            }

            String s = clue.clueText;
            int[] pos = clue.italicOffsets;
            // Arrow style shows the clue number in front of the text, so the italic offsets shift
            // by the prefix length. Example: clue 12 gets "12: ", and [0, 3] becomes [4, 7].
            if (arrow) {
                String prefix = (arrow) ? (clue.clueNumber + ": ") : "";

                s = prefix + s;

                if (pos != null) {
                    int[] temp = new int[pos.length];

                    for (int j = 0; j < temp.length; j++) {
                        temp[j] = pos[j] + prefix.length();
                    }

                    pos = temp;
                }
            }

            ClueSection[] clueSection;

            // Text is wrapped only when it is wider than the padded width and wrapping is enabled;
            // line then becomes the number of slots the clue takes.
            if ((measureStyle.measureText(s) > width) && wrapLines) {
                clueSection = wrapClue(clue, s, pos);
                line = clueSection[clueSection.length - 1].line + 1;
            } else {
                clueSection = splitSection(s, pos, 0, 0, 0, s.length());
                line = 1;
            }

            // draw reads these arrays by clue.index, so a word's index must equal its position in
            // the board's word list.
            clueSections.add(clueSection);

            // Each line takes one slot holding the same GridWord; draw relies on these consecutive
            // repeats to know which line of the clue it is drawing.
            for (int i = 0; i < line; i++) {
                if (cellRows.size() <= row) {
                    growColumns();
                }

                GridWord[] columnArray = (GridWord[]) cellRows.get(row);

                if (column >= columnArray.length) {
                    columnArray = growRow(row, columnArray);
                }

                columnArray[column] = clue;

                if (column == displayColumns - 1) {
                    separatedGroups = true;
                    column = 0;
                    row++;
                } else {
                    column++;
                }
            }
        }

        // After placement the number of arrays becomes columnCount and the number of slots becomes
        // rowCount. rowCount is the full array height once any array has filled, otherwise the
        // slots used in array 0; columnCount leaves out the last array when placement stopped at
        // its slot 0.
        rowCount = separatedGroups ? displayColumns : column;
        columnCount = (column != 0) ? (row + 1) : row;

        selectedSize = padding;

        int t = 0;
        // Each width is the widest unwrapped text in the array, capped at the view width when
        // wrapping in a columnar or single-column layout, plus the gutter. selectedSize is the
        // total content width from the left padding, without the last gutter.
        for (t = 0; t < columnCount; t++) {
            int max = 0;
            for (int i = 0; i < rowCount; i++) {
                GridWord[] columnArray = (GridWord[]) cellRows.get(t);

                if (i >= columnArray.length) {
                    columnArray = growRow(t, columnArray);
                }

                if ((columnArray[i] != null) && (measureCell(columnArray[i], arrow)) > max) {
                    max = measureCell(columnArray[i], arrow);
                }
            }

            int[] temp = columnWidths;
            if (((columnarLayout) || (columnCount == 1)) && wrapLines) {
                max = Math.min(width, max);
            }

            temp[t] = max + gutter;
            selectedSize += columnWidths[t];
        }

        selectedSize -= gutter;

        // if we have an excessive number of rows, try to compress
        if ((columnarLayout == false) && ((selectedSize * 2) < width)) {
            GridWord[] rows = (GridWord[]) cellRows.get(0);
            int oldRowCount = rowCount;
            columnCount = Math.min(width / selectedSize, cellRows.size());

            rowCount = Math.max(columnsPerRow, (int) Math.ceil((double) rowCount / columnCount));

            // Slot t of array 0 moves to array t / rowCount at slot t % rowCount; the originals
            // remain in array 0 past rowCount, where they are outside the drawn range. Example
            // with rowCount 12: slot 29 goes to array 2, slot 5.
            for (t = rowCount; t < oldRowCount; t++) {
                int r = t / rowCount;
                int c = t % rowCount;

                GridWord[] rowArray = (GridWord[]) cellRows.get(r);
                if (rowCount >= rowArray.length) {
                    rowArray = growRow(r, rowArray);
                }

                rowArray[c] = rows[t];
            }

            selectedSize = 0;
            for (column = 0; column < columnCount; column++) {
                GridWord[] colArray = (GridWord[]) cellRows.get(column);
                int max = 0;

                for (int row2 = 0; row2 < rowCount; row2++) {
                    if (row2 >= colArray.length)
                        colArray = growRow(column, colArray);

                    if ((colArray[row2] != null) && (measureCell(colArray[row2], arrow)) > max) {
                        max = measureCell(colArray[row2], arrow);
                    }
                }

                int[] t2 = columnWidths;
                t2[column] = wrapLines ? Math.min(width, max) : max;
                t2[column] += gutter;
                selectedSize += columnWidths[column];
            }

            selectedSize -= gutter;
        }
    }

    /**
     * Update layout.
     */
    private void updateLayout() {
        if (puzzle != null && puzzle.getBoard() != null) {
            // When the board language's supportsWordCase returns false, text is laid out right to
            // left and aligned right.
            leftAligned = puzzle.getBoard().getLanguage().supportsWordCase();

            measureStyle.setLeftToRight(leftAligned);
            measureStyle.setAlign(leftAligned ? Align.LEFT : Align.RIGHT);

            final ScreenMetrics metrics = App.platform.getScreenMetrics();

            // The gutter is half the text size in dp (integer division) converted to pixels.
            gutter = metrics.dpToPx(textSize / 2);

            int size = metrics.dpToPx(textSize);
            measureStyle.setTextSize(size);

            lineHeight = size;
            // Example: a height of 460 and a size of 40 give floor(460 / 46) = 10 lines, so
            // cellHeight is 46.
            columnsPerRow = Math.max(((int) Math.floor(height / (size * 1.15))), 1);

            cellHeight = (height) / columnsPerRow;

            measureStyle.setFontStyle(currentStyle);

            clues.clear();
            clues.addAll(puzzle.getBoard().getWords());
            addHeader();
            // normalSize is the content height used for vertical scrolling; it only takes this
            // value once addHeader has rebuilt rowCount.
            normalSize = rowCount * cellHeight;

            // Only the scroll axis for the current mode is kept, clamped to the new content size;
            // the other axis is reset to 0.
            if (alternateFlag) {
                if (selectedSize < width) {
                    selectedValueAlt = 0;
                } else if (selectedValue > (selectedSize - width)) {
                    selectedValueAlt = selectedSize - width;
                }

                selectedValue = 0;
            } else {
                selectedValueAlt = 0;

                if (normalSize < height) {
                    selectedValue = 0;
                } else if (selectedValue > (normalSize - height)) {
                    selectedValue = normalSize - height;
                }
            }

            // fitsScreen lets scrollToSelected skip work when no scrolling is possible on the
            // active axis.
            fitsScreen = ((alternateFlag) && (selectedSize <= width)) || ((alternateFlag == false) && (normalSize <= height));
        }
    }

    /**
     * Scroll to cell.
     */
    private void scrollToSelected() {
        if (fitsScreen) {
            return;
        }

        // scroll so current word is in view
        final GridWord word = puzzle.getCurrentWord();

        // Finds the array and slot of the current word; t sums the widths of the arrays before it,
        // and rowAdjust is the top of its slot.
        int t = 0;
        int rowAdjust = 0;
        boolean found = false;

        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                if (((GridWord[]) cellRows.get(i))[j] == word) {
                    rowAdjust = cellHeight * j;
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }

            t += columnWidths[i];
        }

        // The view scrolls so the word's column or slot starts at the view edge, but not past the
        // end of the content.
        if (alternateFlag)
            selectedValueAlt = Math.min(t, selectedSize - width);
        else
            selectedValue = Math.min(rowAdjust, normalSize - height);
    }

    @Override
    public void setLocked(final boolean dragging) {
        super.setLocked(dragging);
        cellClicked = false;
    }

    /**
     * Get the list cell at an absolute position.
     */
    public GridWord cellAt(final int xAbsolute, final int yAbsolute) {
        int x = 0;
        // Takes content coordinates. The slot comes from y / cellHeight and the array from the
        // running sum of columnWidths, with the last array taking any larger x. Example: widths
        // [200, 150, 180] and x = 260 give array 1.
        final int yRequested = yAbsolute / cellHeight;

        if (xAbsolute >= 0 && yRequested >= 0 && yRequested < rowCount) {
            for (int i = 0; i < columnCount; i++) {
                GridWord[] words = (GridWord[]) cellRows.get(i);

                if (i == (columnCount - 1)) {
                    return words[yRequested];
                } else {
                    x += columnWidths[i];

                    if (xAbsolute < x) {
                        return words[yRequested];
                    }
                }
            }
        }

        return null;
    }

    /**
     * Check if a cell was clicked.
     */
    public boolean wasCellClicked() {
        return cellClicked;
    }

    /**
     * Test for cell click.
     */
    public void clickAt(final int x, final int y) {
        // Adds the scroll offsets to turn view coordinates into content coordinates. Headers and
        // empty slots leave the selection unchanged, but a render is still requested.
        final GridWord clicked = cellAt(x + selectedValueAlt - leftInset, y + selectedValue);
        if (clicked != null && clicked.index != -1) {
            cellClicked = true;
            puzzle.setCurrentWord(clicked);

        }

        ScreenHolder.screens.requestRender();
    }

    /**
     * Set font.
     */
    public void setFont(final String name, final int style) {
        // The int is stored as the text size in dp and takes effect at the next updateLayout,
        // which setSize and setPuzzle both run.
        measureStyle.setTypeface(name);
        textSize = style;
    }

    /**
     * Set solid background style.
     */
    public final void setSolidStyle(final Color highlightStyle) {
        this.solidStyle = highlightStyle;
    }

    public void setPlainMode(final boolean plainMode) {
        this.plainMode = plainMode;
    }

    /**
     * Update puzzle data.
     */
    public final void setPuzzle(final CrosswordPuzzleGame puzzle) {
        this.puzzle = puzzle;

        selectedValueAlt = 0;

        // Example: with showTitle true and 20 words, there are 25 arrays of 10 slots and 25 width
        // entries; layoutCells grows them further when needed.
        int totalCells = puzzle.getBoard().getWords().size() + ((showTitle) ? 2 : 1) * 2 + 1;

        cellRows = new ArrayList();

        for (int i = 0; i < totalCells; i++) {
            cellRows.add(new GridWord[10]);
        }

        columnCount = 0;
        rowCount = 0;

        columnWidths = new int[totalCells];
        // cellRows and columnWidths must exist before updateLayout, because it lays out into them.
        updateLayout();
    }

    @Override
    public void draw(final Canvas2 g) {
        if (puzzle == null) {
            return;
        }

        final GridWord current = puzzle.getCurrentWord();

        // The view auto-scrolls only when the selection changed since the last draw; onTouchEvent
        // records the tapped word so a tap does not make the list jump.
        if ((current != null) && (lastFocused != current)) {
            scrollToSelected();
        }

        lastFocused = puzzle.getCurrentWord();

        g.clipRect(posX, posY, width, height);

        // draw background
        if (plainMode || GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND) {
            textStyle.setColor(solidStyle);
            g.fillRect(posX, posY, width, height, textStyle);
        } else if (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_FULL ||
                GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_DARK) {
            // show cell background
            textStyle.setColor(bitmapBackground);
            g.fillRect(posX, posY, width, height, textStyle);
        }

        int y;
        // When aligned right, the first x is the right edge of the first column's text, because
        // right alignment draws text leftward from x.
        int currentX = posX + padding + (leftAligned ? 0 : (columnWidths[0] - gutter));

        GridWord last = null;
        int line = 0;

        for (int column = 0; column < columnCount; column++) {
            for (int row = 0; row < rowCount; row++) {
                y = (posY + cellHeight / 2) + cellHeight * row;
                final GridWord clue = ((GridWord[]) cellRows.get(column))[row];

                if (clue == null) {
                    last = null;
                    continue;
                }

                final ClueSection[] sections = (clue.index == -1) ? (ClueSection[]) null : (ClueSection[]) clueSections.get(clue.index);

                // last is not reset between arrays, so a clue continuing at the top of the next
                // array keeps counting its lines; an empty slot resets the count.
                if (last == clue) {
                    line++;
                } else {
                    line = 0;
                }

                // The highlight is filled for every slot the current word occupies, shifted by
                // both scroll offsets.
                if (current == clue) {
                    // highlight current word
                    final int x = currentX - selectedValueAlt;
                    final int y2 = (posY + cellHeight * row) - selectedValue;
                    textStyle.setColor(highlightStyle);
                    g.fillRect(x, y2, columnWidths[column], cellHeight, textStyle);
                }

                measureStyle.setStrikeThrough(clue.dirty && !hideHints); // mark as done
                measureStyle.setBold(clue.index == -1);

                if (clue.index == -1) {
                    measureStyle.setFontStyle(currentStyle);
                    g.drawText(clue.clueText, currentX - selectedValueAlt, y - selectedValue, measureStyle);
                } else {
                    for (int i = 0; i < sections.length; i++) {
                        final ClueSection section = sections[i];

                        if (section.line == line) {
                            if (section.inItalics) {
                                measureStyle.setFontStyle(FontStyle.ITALIC);
                            } else {
                                measureStyle.setFontStyle(currentStyle);
                            }

                            g.drawText(section.text, currentX - selectedValueAlt + section.xDisp, y - selectedValue, measureStyle);
                        }
                    }
                }

                last = clue;
            }

            // With right alignment, x moves by the next column's width, because x marks a column's
            // right edge.
            if (leftAligned || column == (columnCount - 1)) {
                currentX += columnWidths[column];
            } else {
                // for right-alignment, the next column starts before current one
                currentX += columnWidths[column + 1];
            }

        }

        super.paintThumb(g);

        g.restoreClip();
    }

    @Override
    public void setSize(final int width, final int height) {
        super.setSize(width, height);

        // apply style changes
        final FontDefaults style = GameCatalog.getThemeStyle();

        // Plain mode uses black unshadowed normal text; otherwise the theme supplies colors and
        // weight, and the highlight color follows the color scheme.
        if (plainMode) {
            measureStyle.setColor(Colors.black);
            measureStyle.setShadowColor(null);
            measureStyle.setFontStyle(FontStyle.NORMAL);
            currentStyle = FontStyle.NORMAL;
        } else {
            if (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_FULL ||
                    GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_DARK)
                highlightStyle = highlightBackground;
            else
                highlightStyle = normalBackground;
            measureStyle.setColor(style.primaryFont);
            measureStyle.setShadowColor(style.secondaryFont);
            measureStyle.setFontStyle(style.fontWeight);
            currentStyle = style.fontWeight;
        }

        // The layout is rebuilt because width and height decide wrapping, columnsPerRow and the
        // scroll limits.
        updateLayout();
    }

    @Override
    public void onTouchEvent(final TouchEvent event) {
        if (puzzle == null) {
            return;
        }

        super.onTouchEvent(event);

        // Tap positions are passed relative to the view's top-left corner.
        if (event.isTap() && containsPointer(event)) {
            clickAt(event.getCurrentX() - posX, event.getCurrentY() - posY);
            lastFocused = puzzle.getCurrentWord();
            event.setConsumed(true);
        } else if (event.isMove() && containsPointer(event)) {
            final int deltaX = event.getDeltaX();
            final int deltaY = event.getDeltaY();

            // drag along the scrolling axis
            if (alternateFlag) {
                // In horizontal mode, mostly-horizontal drags scroll the content, but only when it
                // is wider than the view, clamped to between 0 and selectedSize - width.
                if (Math.abs(deltaX) >= Math.abs(deltaY) && (event.getStartY() > posY) && event.getCurrentY() < posY + height) // start within bounds
                {
                    if (selectedSize > width) {
                        selectedValueAlt -= deltaX;

                        if (selectedValueAlt < 0) {
                            selectedValueAlt = 0;
                        } else if (selectedValueAlt > (selectedSize - width)) {
                            selectedValueAlt = selectedSize - width;
                        }

                        ScreenHolder.screens.requestRender();
                    }
                }
            } else {
                // In vertical mode, mostly-vertical drags scroll within 0 to normalSize - height
                // when the content is taller than the view.
                if (Math.abs(deltaX) < Math.abs(deltaY) && event.getStartX() > posX && event.getCurrentX() > posX) {
                    if (normalSize > height) {
                        selectedValue -= deltaY;

                        if (selectedValue < 0) {
                            selectedValue = 0;
                        } else if (selectedValue > (normalSize - height)) {
                            selectedValue = normalSize - height;
                        }

                        ScreenHolder.screens.requestFocusFor(this);
                    }
                }
            }
        }
    }

    /**
     * Represents each section of a clue.
     */
    private class ClueSection {
        /**
         * text is the run's characters, xDisp is its pixel offset from the column's text start,
         * and line is the clue line that draw matches against its slot count.
         */
        String text;
        boolean inItalics;
        int xDisp;
        int line;

        /**
         * Create holder.
         */
        public ClueSection(final String text, final boolean inItalics, final int xDisp, final int line) {
            this.text = text;
            this.inItalics = inItalics;
            this.xDisp = xDisp;
            this.line = line;
        }

        @Override
        public String toString() {
            return "ClueSection [text=" + text + ", line=" + line + ", xDisp=" + xDisp + ", inItalics=" + inItalics + "]";
        }
    }
}
