/*
 * Renders the crossword board of a CrosswordPuzzleGame onto a Canvas2 and turns touch and pinch
 * input into cell selection, scrolling and zoom. setGame copies the board's column and row counts
 * and its numbering style, and clears the cell size. As a result, draw paints nothing until
 * setSize or onPinch has computed a square cell size in paddingRight and paddingBottom. Those two
 * methods then call clampScroll and, in arrow style, layoutClues, which wraps each clue into
 * clueLines and sets clueTextSize, in the order of the board's word list. draw derives the grid
 * origin paddingLeft/paddingTop from posX/posY plus scrollX/scrollY, paints cells and separators,
 * and finally calls drawArrows, which reads clueLines by word index; containsPoint2 reuses that
 * same origin to map a tap onto a cell.
 */
package crossword.ui;

import app.crossword.CrosswordPuzzleGame;
import app.crossword.GridZoomMode;
import app.listview.BaseGridLayout;
import app.ads.App;
import app.ads.ColorScheme;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.crossword2.CellType;
import app.crossword2.GridColumn;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleGrid;
import app.game.view.ScreenHolder;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import crossword.io.TextSize;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchAction;
import app.ui.TouchEvent;
import app.ui2.Widget;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * paddingRight and paddingBottom hold the pixel width and height of one cell, cellSize and spacing
 * the board's column and row counts, and paddingLeft and paddingTop the screen position of the
 * grid's top-left corner; all are inherited fields that this class writes.
 */
public class CrosswordView
    extends BaseGridLayout
{

    /// size of the cell numbers
    private TextSize fontSize = TextSize.Medium;

    /// crossword puzzle instance
    private CrosswordPuzzleGame game;

    /// view mode of the grid.
    private GridZoomMode displayMode;
    /// crossword style
    private boolean englishNumbering;
    /// crossword style
    private boolean compactNumbering;
    /// crossword style
    private boolean arrowNumbering;
    /// clue text wrapped on the display grid
    private ArrayList clueLines;
    /// text size of the clue lines
    private int clueTextSize;
    /// maximum amount of lines devoted to hint (depending on hint size)
    private int maxClueLines;
    /// minimum amount of hint lines to fit all hints into the grid
    private int minLines = 3;
    /// whether the last clue layout truncated any clue
    private boolean lastHasTruncation=true;
    /// cell width at the time when the last clue layout was done
    private int lastLayoutWidth=-1;
    /// x position of where the display area scroll window
    private int scrollX = 0;
    /// y position of where the display area scroll window
    private int scrollY = 0;

    /// flags where clues wouldn't fit
    private boolean clueTruncated[];

    /// offset of the syntheic width for digital zoom
    private int pinchOffset = 0;
    /// upper bound for the amount of hint lines
    private int maxLinesCap2 = 9;
    /**
     * Shared fill paint; its colour is set again before each group of fillRect calls, so no step
     * should rely on the colour an earlier step left behind.
     */
    private Paint2 fillPaint2;

    /**
     * Outline paint created with width 4; drawArrows and the black-cell ovals set it to 1 for thin
     * lines, and only the black-cell branch sets it back to 4.
     */
    private Paint2 strokePaint;

    /**
     * Used for letters in draw and for clue text in layoutClues and drawArrows; each sets its own
     * text size, and layoutClues' measurements match what drawArrows prints because both use
     * clueTextSize.
     */
    private Paint2 textPaint;

    /**
     * Paint for the clue number in cells without a user letter; draw sets its size and alignment
     * from fontSize on every call.
     */
    private Paint2 numberPaint;

    /**
     * Paint for the small corner number next to a user letter, set by draw to a quarter of the
     * cell height and left aligned.
     */
    private Paint2 hintPaint;


    /**
     * Margin in pixels kept around the grid when clamping the scroll and when fitting the cell
     * size to the widget.
     */
    private int padding;
    /**
     * Base size of the clue arrows; drawArrows uses at most half of it, capped at a quarter of the
     * cell width.
     */
    private int arrowSize;
    /**
     * Thickness of the solid bars that separate the parts of a multi-word answer in non-compact
     * styles.
     */
    private int lineThickness;

    public  CrosswordView( Widget parent) {
        super(parent);


        // Shared static colours read by draw: firstStep fills the current cell, secondStep fills
        // the other cells of the current word, and thirdStep colours letters that are given or
        // validated.
        TutorialSteps.secondStep = App.platform.createColor( 255, 159, 159, 255 );
        TutorialSteps.thirdStep = App.platform.createColor( 255, 47, 47, 255 );
        TutorialSteps.firstStep = Colors.yellow;


        fillPaint2 = App.platform.createStyle();
        fillPaint2.setStyle( PaintStyle.FILL );

        strokePaint = App.platform.createStyle();
        strokePaint.setStyle( PaintStyle.STROKE );
        strokePaint.setStrokeWidth( 4 );
        strokePaint.setColor(Colors.black );

        textPaint = App.platform.createStyle();
        textPaint.setStyle( PaintStyle.FILL );
        textPaint.setAlign( Align.CENTER );
        textPaint.setVerticalAlign( Align.CENTER );
        textPaint.setFontStyle(FontStyle.NORMAL);

        numberPaint = App.platform.createStyle();
        numberPaint.setStyle( PaintStyle.FILL );
        numberPaint.setAlign( Align.CENTER );
        numberPaint.setVerticalAlign( Align.CENTER );

        hintPaint = App.platform.createStyle();
        hintPaint.setStyle( PaintStyle.FILL );
        hintPaint.setAlign( Align.CENTER );
        hintPaint.setVerticalAlign( Align.CENTER );

        // Sizes are converted once here from density-independent units; setSize reads padding and
        // arrowSize again when GlobalSettings.isDebug is set.
        ScreenMetrics metrics = App.platform.getScreenMetrics();
        padding = metrics.dpToPxVertical( 0 );
        arrowSize = metrics.dpToPxVertical( 16 );
        lineThickness = metrics.dpToPxVertical( 4 );
    }

    /**
     * For each word of the board, draws its wrapped clue text inside the clue cell at (arrowClueX,
     * arrowClueY) and an arrow at the word's first cell pointing into the word. It needs three
     * things in place: layoutClues must have filled clueLines in word-list order and set
     * clueTextSize, and draw must have set paddingLeft and paddingTop for this frame.
     */
    private void drawArrows( Canvas2 c) {



        // Example: a cell width of 40 with arrowSize 32 gives arrowHeight = min(16, 10) = 10 and
        // lineHeight = min(3, 4) = 3.
        int arrowHeight = Math.min( arrowSize /2, paddingRight/4);
        int lineHeight=Math.min( 3, paddingRight/10);


        // center
        int x1center=paddingRight/2-arrowHeight+1;
        // With cell width 40 and arrowHeight 10, the centre span is 11..29, the quarter span 1..19
        // and the three-quarter span 21..39. Horizontal arrows reuse these offsets on the y axis,
        // which holds only because setSize and onPinch keep cells square.
        int x2center=paddingRight/2+arrowHeight-1;
        // lower quarter
        int x1lower=paddingRight/4-arrowHeight+1;
        int x2lower=paddingRight/4+arrowHeight-1;
        // upper quarter
        int x1upper=paddingRight*3/4-arrowHeight+1;
        int x2upper=paddingRight*3/4+arrowHeight-1;


        fillPaint2.setColor( Colors.black );
        textPaint.setTextSize( clueTextSize);
        textPaint.setColor(Colors.black);

        // Index i of the word list must match index i of clueLines, so the board's word list must
        // keep its order between layoutClues and this call.
        GridColumn columns[] = game.getBoard().getColumns();
        ArrayList words = game.getBoard().getWords();
        for (int i = 0; i < words.size(); i++) {
            GridWord w = (GridWord) words.get( i);
            GridSquare s = columns[w.arrowClueX].cells[w.arrowClueY];


            // A clue cell can carry a primary and a secondary clue: the primary is drawn in the
            // upper part of the cell and the secondary in the lower part.
            boolean isTwoClues = s.getPrimaryClue() != null && s.getSecondaryClue() != null;
            boolean isUpperQuad;
            boolean isLowerQuad;

            int areaHeight = paddingBottom;
            int heightOffset = 0;

            String textLines[] = (String[]) clueLines.get( i);
            if (isTwoClues) {
                isUpperQuad = w == s.getPrimaryClue();
                isLowerQuad = !isUpperQuad;

                GridWord other = isUpperQuad ? s.getSecondaryClue() : s.getPrimaryClue();
                String textLines2[] = (String[]) clueLines.get( words.indexOf( other));
                int n = textLines.length + textLines2.length;
                // the two clues share the cell in proportion to their line counts
                areaHeight = (int) ((double) paddingBottom / n * textLines.length) - 1;

                // Example with cell height 40, this clue on 2 lines and the other on 1 line: the
                // upper clue gets (int)(40/3*2) - 1 = 25 pixels at offset 0, and the lower clue
                // gets (int)(40/3) - 1 = 12 pixels starting at 40 - 12 - 2 = 26.
                heightOffset = isUpperQuad ? 0 : paddingBottom - areaHeight - 2;
            }
            else {
                isUpperQuad = isLowerQuad = false;
            }
            // Pixel origin of the clue cell; the grid origin already includes the scroll offset.
            int x = w.arrowClueX * paddingRight + paddingLeft;
            int y = w.arrowClueY * paddingBottom + paddingTop;

            // draw separator for top quadrant
            if (isUpperQuad && isTwoClues) {
                // Only the upper clue draws the 2-pixel separator, just below its own area, so a
                // shared cell gets one separator line, not two.
                c.fillRect( x, y + areaHeight + 1, paddingRight, 2, fillPaint2 );
            }
            // draw clue text into the quadrant
            if (textLines.length == 1) {
                // The text paint is centred both ways, so a single line sits in the middle of this
                // clue's area.
                c.drawText( textLines[ 0], x + paddingRight / 2, y + heightOffset + areaHeight / 2, textPaint);

              }
            else {
              if (textLines.length == 6)
                System.out.print( "" );
                // The line gap spreads a full cell's free height over maxClueLines + 1 gaps, so
                // spacing is the same in shared and unshared cells. Example: height 40,
                // maxClueLines 3 and text size 10 give (40 - 30) / 4 = 2.
                int lineSpace = (paddingBottom - clueTextSize * maxClueLines) / (maxClueLines + 1);
                double top;
                // With an odd line count, the middle line sits on the area's centre: 3 lines of
                // size 10 with gap 2 in a 40-pixel area are drawn at 8, 20 and 32.
                if (textLines.length % 2 == 1) {
                    top = areaHeight / 2.0 - ( double )( textLines.length - 1 ) / 2 * ( clueTextSize + lineSpace );
                    top += heightOffset;
                }
                else {
                    // With an even count, the integer half count sets the start and half a text
                    // size is added back; 2 lines in the same area land at 20 - 12 + 5 = 13 and at
                    // 25.
                    top = areaHeight / 2.0 - textLines.length / 2 * ( clueTextSize + lineSpace );
                    top += heightOffset;
                    top += clueTextSize / 2;
                }
                int nextTop = ( int )top;
                for (int j = 0; j < textLines.length; j++) {
                    c.drawText( textLines[j], x + paddingRight/2, y + nextTop, textPaint);

                    nextTop += clueTextSize + lineSpace;
                }
            }

            // Pixel origin of the word's first cell, where the arrow is drawn.
            int xx = w.column * paddingRight + paddingLeft;
            int yy = w.row * paddingBottom + paddingTop;

            strokePaint.setStrokeWidth( 1);


            // Vertical word: in the clue's own column the arrow is a downward triangle at the top
            // centre of the cell. To the right or left of the clue, a short bar runs in from the
            // near edge and the triangle sits in that quarter of the cell.
            if (w.orientation == Orientation.VERTICAL) {
                if (w.column == w.arrowClueX) {
                    int x1 = xx + x2center;
                    int x2 = xx + x1center;

                    // Each pass draws a line one pixel shorter at each end and one row lower,
                    // building a filled triangle arrowHeight rows tall.
                    for (int j=0;j<arrowHeight;j++) {
                      c.drawLine( x2+j, yy + j, x1-j, yy + j, strokePaint);
                    }
                }
                else if (w.column > w.arrowClueX) {
                  int start;
                  int end;
                    // For the lower clue of a shared cell, the bar bends down by heightOffset and
                    // meets the left edge at the height of that clue's area. Otherwise, a straight
                    // bar runs along the top of the left quarter.
                    if (isLowerQuad && isTwoClues) {
                        c.fillRect( xx + lineHeight, yy + lineHeight, paddingRight / 4 - lineHeight, lineHeight, fillPaint2);
                        c.fillRect( xx + lineHeight, yy + lineHeight, lineHeight, heightOffset + lineHeight + 2, fillPaint2);
                        c.fillRect( xx, yy + lineHeight + heightOffset + 2, lineHeight, lineHeight, fillPaint2);
                    }
                    else {
                        c.fillRect( xx, yy + lineHeight, paddingRight / 4, lineHeight, fillPaint2);
                    }

                        start = xx + x1lower;
                        end =  xx + x2lower;

                    for (int j=0;j<arrowHeight;j++) {
                      c.drawLine( start+j, yy + j+lineHeight, end-j, yy + j+lineHeight, strokePaint);
                    }

                }
                else {
                  int start;
                  int end;
                    // Word to the left of the clue: the bar and the triangle use the right quarter
                    // of the cell.
                    c.fillRect( xx + paddingRight * 3 / 4, yy + lineHeight, paddingRight / 4, lineHeight, fillPaint2);
                    start =  xx + x1upper;
                    end = xx + x2upper;

                    for (int j=0;j<arrowHeight;j++) {
                      c.drawLine( start+j, yy + j+lineHeight, end-j, yy + j+lineHeight, strokePaint);
                    }
                }
            }
            else {
                // Horizontal word: the triangles are built from vertical lines and point right
                // from the left edge of the first cell.
                if (w.row == w.arrowClueY) {
                    if (isTwoClues) {
                        // Moves the arrow from the cell centre to the centre of this clue's area.
                        // For the lower clue in the earlier example (12 pixels at offset 26 in a
                        // 40-pixel cell), the shift is 26 + 6 - 20 = 12.
                        yy += heightOffset + areaHeight / 2 - paddingBottom / 2;
                    }
                    int start = yy + x1center;
                    int end = yy + x2center;

                    for (int j=0;j<arrowHeight;j++) {
                      c.drawLine( xx + j,start+j, xx + j, end-j, strokePaint);
                    }
                }
                else if (w.row > w.arrowClueY) {
                    // Word below the clue: a short vertical bar and the triangle use the top
                    // quarter of the cell's left edge.
                    int start = yy + x1lower;
                    int end = yy + x2lower;
                    c.fillRect( xx + lineHeight, yy, lineHeight, paddingRight / 4, fillPaint2);

                    for (int j=0;j<arrowHeight;j++) {
                      c.drawLine( xx + j+lineHeight,start+j, xx + j+lineHeight, end-j, strokePaint);
                    }
                }
                else {
                  int start;
                  int end;
                    // Word above the clue: the bar and the triangle use the bottom quarter of the
                    // cell's left edge.
                    c.fillRect( xx + lineHeight, yy + paddingRight * 3 / 4, lineHeight, paddingRight / 4, fillPaint2);

                      start = yy + x1upper;
                      end = yy + x2upper;

                    for (int j=0;j<arrowHeight;j++) {
                      c.drawLine( xx + j+lineHeight,start+j, xx + j+lineHeight, end-j, strokePaint);
                    }
                }
            }
        }
    }



    /**
     * Keeps scrollX and scrollY within the grid's pixel extent, which is the column and row counts
     * times the cell size. On an axis where the grid fits, scrolling is off: horizontally the grid
     * is centred, vertically it is pinned to the top margin. Otherwise the offset stays between
     * view size - grid size - padding and padding; for example, width 400 with grid width 600
     * allows -200 - padding up to padding.
     */
    private void clampScroll() {
      int sx1 =
        cellSize*paddingRight;
      int sy1 =
        spacing*paddingBottom;

      int areaWidth = width;
      if (sx1<=areaWidth) {
        // Example: view width 400 and grid width 300 give scrollX = 50.
        scrollX =  (areaWidth -sx1)/2;
      }
      else if (scrollX<0 && (scrollX<areaWidth -sx1-padding)) {
        scrollX =  areaWidth -sx1-padding;
      }
      else if (scrollX>padding) {
        scrollX =  padding;
      }

      int areaHeight =
        height ;
      if (sy1<=areaHeight) {
        scrollY =  padding;
      }
      else if (scrollY<0 && (scrollY<areaHeight -sy1-padding)) {
        scrollY =  areaHeight -sy1-padding;
      }
      else if (scrollY>padding) {
        scrollY =  padding;
      }
    }



    /**
     * check if the point in the coordinates is inside of the grid bounding box
     * and advance the current cursor position. Return true if the given (x, y)
     * is inside the grid.
     *
     * @param x x coordinate
     * @param y y coordinate
     *
     * @return true if the given (x, y) is inside the grid.
     */
    private boolean containsPoint2(int x, int y) {

      // Coordinates become relative to the grid origin set by the last draw, so the cell found is
      // only as current as that origin.
      int x0=x-paddingLeft;
      int y0 = y-paddingTop;
        return game.selectCellAt(x0, y0, paddingRight, paddingBottom);
    }

    /**
     * perform layout of clues in the hint section and wrap text on the right
     * size of the grid.
     *
     * @param allowInefficiency whether the line limits may be adjusted as well
     *
     * @return true if at least one clue had to be truncated, false otherwise
     */
    private boolean layoutClues(boolean allowInefficiency ) {

        // Only the outer call resets the line limits: the cap is 3 lines once the tutorial has
        // been shown, otherwise 9. Recursive calls pass false and keep the cap their caller set.
        if (allowInefficiency) {
            minLines = 3;
            maxLinesCap2 = (GameCatalog.tutorialShown ? 3 : 9);
        }


        // The cache is keyed only by cell width, so a repeat call at the same width returns the
        // stored result; setGame stores 0 to force a fresh layout.
        if (lastLayoutWidth == paddingRight) {
            return lastHasTruncation;
        }

        // The line count scales with cell width: 11 lines per 100 dp, rounded up, at least 3, then
        // capped by maxLinesCap2. Example: a 100-pixel cell where 100 dp is 200 pixels gives
        // ceil(5.5) = 6 lines, which the tutorial cap of 3 cuts to 3.
        int xScreen100 =  App.platform.getScreenMetrics().dpToPx(100);
        maxClueLines = Math.max(3, (int) Math.ceil((double) paddingRight / xScreen100 *
            11.0));
        maxClueLines = Math.min(maxLinesCap2, maxClueLines);

        // The text size leaves room for one extra line's worth of spacing: a 100-pixel cell with 6
        // lines gets size 100 / 7 = 14.
        clueTextSize=
         paddingBottom / (maxClueLines + 1);


        // One pixel of margin is kept on each side of a line.
        int testWidth = paddingRight - 2;
        PuzzleGrid board = game.getBoard();
        ArrayList words = board.getWords();

        ArrayList currentClues = new ArrayList();
        clueLines = new ArrayList();
        // Rebuilt on every fresh layout and indexed like the board's word list, as clueLines is.
        clueTruncated = new boolean[ words.size()];
        boolean hasTruncations = false;
        textPaint.setTextSize(  clueTextSize);

        int wordIndex = 0;
        for (Iterator it = words.iterator(); it.hasNext(); wordIndex++) {

            GridWord word = (GridWord) it.next();
            String clueText = word.clueText;
           // Drops the text from the character before the last "(" onwards; the clue must contain
           // a "(" at index 1 or later, or substring throws.
           int lio = clueText.lastIndexOf( "(" );
            clueText = clueText.substring( 0, lio - 1 );

            GridSquare s = board.getCell( word.arrowClueX, word.arrowClueY);

            int clueN = maxClueLines;
            // In a shared clue cell, this clue gets half the lines, plus one if the other clue
            // fits on one line. With 5 lines, this clue gets 3 when the other fits and 2
            // otherwise.
            if (s.getPrimaryClue() != null && s.getSecondaryClue() != null) {
                GridWord other = s.getPrimaryClue() == word ? s.getSecondaryClue() : s.getPrimaryClue();
                String otherText = other.clueText;
                int lio2 = otherText.lastIndexOf( "(" );
                otherText = otherText.substring( 0, lio2 - 1 );

                // two clues share the cell: each gets about half of the lines
                int halfLines = maxClueLines / 2;

                clueN =(textPaint.measureText(otherText) < testWidth) ?    halfLines+ 1 : halfLines;
            }
            int w;

            String textLines[];

            // do no partition clue mid word
            boolean mustPartition = textPaint.measureText(clueText) >= testWidth;

            // Greedy word wrap: whole words are added to the current row while it fits, finished
            // rows go to currentClues, and the last row stays in currentRow.
            if (mustPartition) {
                currentClues.clear();


                String words2[] = clueText.split( " " );
                String currentRow = words2[ 0];
                int i = 1;
                while (true) {
                    int textWidth = textPaint.measureText(currentRow);

                    // first row is too big, part of it will overflow
                    if (textWidth >= testWidth) {
                        // A single word wider than the cell is split at the longest prefix that
                        // still fits with a trailing hyphen; the rest stays in currentRow and is
                        // measured again on the next pass.
                        for (int k = currentRow.length() - 2; k >=0; k--) {
                          String sss=currentRow.substring(0,k) + "-";
                            if (textPaint.measureText(sss) < testWidth) {
                                currentClues.add(sss);
                                currentRow = currentRow.substring(k);
                                break;
                            }
                        }
                        continue;
                    }

                    // hint text has ended
                    else if (i == words2.length) {
                        // The clue is cut to clueN lines. Example: clueN 3 with three finished
                        // rows plus currentRow gives w = 3, so rows 0..2 are kept, currentRow is
                        // dropped, and row 2 gets the ellipsis.
                        w = Math.min(currentClues.size() + 1, clueN );
                        textLines = new String[ w];
                        for (int k1 = 0; k1 < w && k1 < currentClues.size(); k1++) {
                            textLines[ k1] = (String) currentClues.get(k1);
                        }
                        if (w == currentClues.size() + 1) {
                            textLines[ currentClues.size()] = currentRow;
                        }
                        else {
                            w -= 1;

                            String oldR = textLines[ w];
                            textWidth = textPaint.measureText( oldR + "..."
                                );
                            // The ellipsis goes on the last kept row; if that row plus "..." is
                            // too wide and the row is longer than 3 characters, its last three
                            // characters are replaced by "..." instead.
                            String newR = (textWidth >= testWidth && oldR.length() > 3)
                                ? oldR.substring(0, oldR.length() - 3) + "..." : oldR + "...";
                            textLines[ w] = newR;
                            // Marks this word so that isClueTruncated reports it.
                            clueTruncated[ wordIndex] = true;
                            hasTruncations = true;
                        }
                        break;
                    }

                    // current clue print is not finished, add extra word at the end
                    // of the hint string
                    String extendedRow = currentRow + " " + words2[i++];
                    int extendedWidth = textPaint.measureText(extendedRow);

                    // extended ends up too big
                    if (extendedWidth > testWidth) {
                        // add current row to the current print of the hint
                        currentClues.add(currentRow);
                        // The word that overflowed starts the next row; i was already advanced
                        // past it.
                        currentRow = words2[ i - 1];
                    }
                    else {
                        currentRow = extendedRow;
                    }
                }
            }

            // hint string fits into textWidth, no need to split
            else {

              // A clue that fits on one line is not cut, whatever clueN is.
              w=1;

                textLines = new String[ w];

                textLines[ 0] = clueText;
            }

            // each row of the hint is a subwidget to agregate on the screen
            clueLines.add(textLines);
        }
        // Adjusts the line limits after the outer layout. With truncation, the minimum rises above
        // the current line count and the cap rises one above that. Without truncation, the loop
        // below lowers the cap and repeats the layout.
        int oldMinLines = minLines;
        int oldMaxLines = maxLinesCap2;
        if (oldMaxLines > oldMinLines && allowInefficiency) {
          if (hasTruncations) {
              minLines = Math.max(oldMinLines, maxClueLines + 1);
              maxLinesCap2 = Math.max(minLines, maxLinesCap2) + 1;
          }
          else {
              // try fewer clue lines while nothing gets truncated
              int oldClueN = maxClueLines;
              int oldFontSize = clueTextSize;
              ArrayList oldLineClues = clueLines;
              maxLinesCap2=oldClueN-1;
              // Recursive calls pass false, so they neither reset the limits nor search again.
              // Each pass that reports no truncation records its line count, text size and lines
              // as the fallback.
              while (maxLinesCap2 >= minLines && !layoutClues(false)) {
                  maxLinesCap2-=1;
                  oldClueN = maxClueLines;
                  oldFontSize = clueTextSize;
                  oldLineClues = clueLines;
              }
              // Steps back to the last cap tried before the loop stopped, and raises minLines to
              // it.
              maxLinesCap2+=1;
              minLines =
                  Math.max(minLines, maxLinesCap2);
              // If the layout now in place has a different line count than the recorded fallback,
              // the fallback is put back, including the paint's text size used for later measuring
              // and drawing.
              if (oldClueN!=maxClueLines) {
                // restore the last layout without truncations
                maxClueLines = oldClueN;
                clueTextSize = oldFontSize;
                clueLines = oldLineClues;
                textPaint.setTextSize( oldFontSize);
              }
          }
        }
        // Stored for the width cache at the top of this method.
        lastLayoutWidth = paddingRight;
        lastHasTruncation = hasTruncations;
        return hasTruncations;
    }

    /**
     * paints the cells, the word separators and, in arrow style, the clues
     * onto the graphic context.
     *
     * @param c graphic context
     */
    @Override
    public void draw(Canvas2 c) {
        // Nothing is drawn before setGame and a size computation; a cell width of 0 also results
        // when the view gives less than one pixel per column.
        if (game != null && paddingRight > 0) {
          // Clips to the widget so a scrolled or zoomed grid does not paint outside it;
          // restoreClip at the end releases the clip.
          c.clipRect(posX,posY,width,height);
            // Runs once per focus request, since the flag is cleared here. It scrolls just enough
            // to bring the current cell into view, or in focus state 2 the rest of the word, and
            // then clamps.
            if (displayMode != GridZoomMode.DisplayAll && game.isCellFocused()
                && game.getCurrentWord() != null) {
                // force centering of view if the current square is out of
                // screen
                game.setCellFocused( false);

                int focusedWordState = game.getFocusState();
                GridSquare gs = game.getCurrentCell();
                GridWord gw = game.getCurrentWord();
                if (gs != null) {
                    int isx;
                    int iey;
                    // focus state 2: keep the arrow clue of the word visible as well
                    if (arrowNumbering && focusedWordState == 2) {
                        GridSquare arrow =
                            game.getBoard().getCell(gw.arrowClueX, gw.arrowClueY);
                        // isx and iey are the top and bottom pixels of the span to show; in arrow
                        // style with focus state 2, the span reaches up or down to the word's clue
                        // cell.
                        isx = paddingBottom * Math.min(arrow.y, gs.y);
                        iey = paddingBottom * Math.max(arrow.y, gs.y) + paddingBottom;
                    }
                    else {
                        isx = gs.y * paddingBottom;
                        iey = isx + paddingBottom;
                    }
                    // For a vertical word, focus state 2 uses the bottom of the word's last cell
                    // instead.
                    int iiey = iey;
                    if (gw.orientation == Orientation.VERTICAL) {
                        iiey = (gw.cells[ gw.cells.length - 1].y + 1) * paddingBottom;
                    }

                    // Example: cell height 40, a cell in row 10 (span 400..440), view height 300
                    // and scrollY 0. The bottom would be off screen, so scrollY becomes 300 - 440
                    // - padding.
                    if (focusedWordState == 2) {
                        if (scrollY+iiey+padding> this.height) {
                            scrollY = this.height- iiey-padding;
                        }
                    }
                    else if (scrollY+iey+padding> this.height) {
                      scrollY = this.height- iey-padding;
                    }
                    // If the top of the span is above the view, the top takes precedence over the
                    // bottom and is aligned with the view's top edge.
                    if (Math.abs(scrollY) > isx) {
                      scrollY = - isx;
                    }

                    int iex;
                    if (arrowNumbering && focusedWordState == 2) {
                        GridSquare arrow =
                            game.getBoard().getCell(gw.arrowClueX, gw.arrowClueY);
                        // Same steps for columns; isx is reused here as the left pixel of the
                        // span.
                        isx = paddingRight * Math.min(arrow.x, gs.x);
                        iex = paddingRight * Math.max(arrow.x, gs.x) + paddingRight;
                    }
                    else {
                        isx = gs.x * paddingRight;
                        iex = isx + paddingRight;
                    }
                    int iiex = iex;
                    if (gw.orientation == Orientation.HORIZONTAL) {
                        iiex = (gw.cells[ gw.cells.length - 1].x + 1) * paddingRight;
                    }

                    if (focusedWordState == 2) {
                        if (scrollX + iiex + padding > width) {
                            scrollX = width - iiex - padding;
                        }
                    }
                    else if (scrollX + iex + padding > width) {
                        scrollX = width - iex - padding;
                    }
                    if (Math.abs(scrollX) > isx) {
                        scrollX = -isx;
                    }
                }

                // The focus scroll can go past the grid's extent, so it is clamped before use.
                clampScroll();
            }

            // Grid origin used by every drawing step, and by containsPoint2 until the next frame.
            paddingLeft = posX + scrollX;
            int yyPos = height - spacing* paddingBottom;
            paddingTop = posY +scrollY;
            // In DisplayAll the vertical scroll is ignored and the grid is centred in the height;
            // for example, height 600 with a grid height of 400 puts the grid 100 pixels below
            // posY.
            if (displayMode == GridZoomMode.DisplayAll) {
              paddingTop=yyPos/2+posY;
            }

            // With the solid-background scheme the base layout paints the background. Otherwise,
            // except in English style, one black rectangle one pixel larger than the grid shows
            // through the 1-pixel inset of each cell as grid lines.
            if (GameCatalog.colorScheme == ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND) {
              super.draw( c );
            }
            else if (!englishNumbering) {
              fillPaint2.setColor( Colors.black );
              int mw=cellSize* paddingRight;
              int mh=spacing* paddingBottom;
              c.fillRect(paddingLeft-1,paddingTop-1,mw+2,mh+2,fillPaint2);
            }
            fillPaint2.setColor( Colors.black );

            // Letters take three quarters of the cell height, so 40-pixel cells get 30-pixel
            // letters.
            textPaint.setTextSize( (int)( this.paddingBottom * .75f));


            int letterX = paddingRight / 2;
            int letterY =  paddingBottom / 2;
            int numberX;
            int numberY;
            int hintX = paddingRight / 12;
            int hintY = paddingBottom / 6;

            hintPaint.setTextSize( (int)( this.paddingBottom * .75f / 3 ) );
            hintPaint.setAlign( Align.LEFT );

            // Number placement depends on fontSize: Medium uses 15-pixel numbers for a 40-pixel
            // cell, placed an eighth across and a quarter down; Large uses the letter size,
            // centred. Small sets quarter-height numbers, then falls through to default for the
            // hint-corner position; default keeps the number paint's earlier size.
            switch (fontSize) {
            case Small:
              numberPaint.setTextSize( (int)( this.paddingBottom * .75f / 3 ));
              numberPaint.setAlign( Align.LEFT );
              // falls through
            default:
              numberX = hintX;
              numberY = hintY;
              break;

            case Medium:
              numberPaint.setTextSize((int)(this.paddingBottom * .75f / 2));
              numberPaint.setAlign( Align.LEFT );
              numberX = paddingRight / 8;
              numberY = this.paddingBottom / 4;
              break;

            case Large:
              numberPaint.setTextSize( (int)( this.paddingBottom * .75f ) );
              numberPaint.setAlign( Align.CENTER );
              numberY = this.paddingBottom / 2;
              numberX = letterX;
              break;
            }

            GridWord currentWord = game.getCurrentWord();
            GridSquare currentCell = game.getCurrentCell();

            GridColumn columns[] = game.getBoard().getColumns();
            int cellW =paddingRight;
            int cellH =paddingBottom;
            // Rows are counted by spacing and columns by cellSize, so columns[x].cells[y] must
            // cover both ranges.
            for (int y = 0; y < spacing; y++) {
                for (int x = 0; x < cellSize; x++) {
                    GridSquare s = columns[ x].cells[ y];

                    CellType type = s.type;
                    if (type == CellType.LETTER) {
                      Color color;
                      // Parsed as (the current word contains this cell) or (this is the current
                      // cell); the current cell then gets its own colour in the next step.
                      boolean active = currentWord != null
                                          && (s.getHorizontalWord() == currentWord ||
                                          s.getVerticalWord() == currentWord) ||
                                          currentCell == s;
                      color = s == currentCell ? TutorialSteps.firstStep :
                          (active ?TutorialSteps. secondStep
                                             : Colors.white);

                                             int cellX0 = x *  paddingRight + paddingLeft;
                                             int cellY0 = y* paddingBottom + paddingTop;
                        // English style frames each letter cell in black instead of putting one
                        // rectangle behind the grid, so non-letter cells get no frame.
                        if (englishNumbering) {
                            fillPaint2.setColor( Colors.black );
                            c.fillRect(cellX0-1,cellY0-1,cellW+2,cellH+2,fillPaint2);
                        }

                        fillPaint2.setColor( color );
                        c.fillRect(cellX0+1,cellY0+1,cellW-2,cellH-2,fillPaint2);
                        // Compact style marks word boundaries with 2-pixel black bars inside the
                        // cell. The bars go on both sides when no word runs across the cell;
                        // otherwise a bar goes at the edge where the word starts or, if the cell
                        // is not the start, where it ends. Bars on the grid border are left out,
                        // and the vertical direction works the same way.
                        if (compactNumbering) {
                            GridWord ha=s.getHorizontalWord();
                            GridWord va=s.getVerticalWord();
                            fillPaint2.setColor( Colors.black );
                            if (ha==null) {
                              if (x!=0)
                              c.fillRect(cellX0+1,cellY0+1,2,cellH,fillPaint2);
                              if (x!=cellSize-1)
                              c.fillRect(cellX0+cellW-3,cellY0+1,2,cellH,fillPaint2);
                            }
                            else {
                              GridSquare arr0=ha.cells[0];
                              if (arr0==s && x!=0) {
                              c.fillRect(cellX0+1,cellY0+1,2,cellH,fillPaint2);
                              }
                              else {
                                arr0=ha.cells[ha.cells.length-1];
                                if (arr0==s && x!=cellSize-1)
                                  c.fillRect(cellX0+cellW-3,cellY0+1,2,cellH,fillPaint2);
                              }
                            }
                            if (va==null) {
                              if (y!=0)
                              c.fillRect(cellX0+1,cellY0+1,cellW,2,fillPaint2);
                              if (y!=spacing-1)
                              c.fillRect(cellX0+1,cellY0+cellH-3,cellW,2,fillPaint2);
                            }
                            else {
                              GridSquare arr0=va.cells[0];
                              if (arr0==s && y!=0) {
                              c.fillRect(cellX0+1,cellY0+1,cellW,2,fillPaint2);
                              }
                              else {
                                arr0=va.cells[va.cells.length-1];
                                if (arr0==s && y!=spacing-1)
                                  c.fillRect(cellX0+1,cellY0+cellH-3,cellW,2,fillPaint2);
                              }
                            }
                        }
                        // A cell whose user letter index is -1 shows only its clue number, at the
                        // size chosen by fontSize; a cell with a letter shows the letter plus a
                        // small corner number. Arrow style draws no numbers.
                        boolean isNumbered=s.getUserLetterIndex()==-1;
                        if (isNumbered) {
                          boolean useNumbering=s.getClueNumber() > 0;
                              if (useNumbering && !arrowNumbering) {
                                String str = Integer.toString( s.getClueNumber() );
                                numberPaint.setColor( Colors.black );
                                c.drawText( str,  paddingRight * x + numberX +
                        paddingLeft,  paddingBottom * y + numberY + paddingTop, numberPaint);
                            }
                        }
                        else {
                            // Letter colour: thirdStep when the cell was given or either of its
                            // words is validated, red when the cell is highlighted, black
                            // otherwise.
                            boolean checked = s.isGivenToUser();
                            if (( s.getHorizontalWord() != null &&
                                 s.getHorizontalWord().validated) ||
                                  ( s.getVerticalWord() != null &&
                                 s.getVerticalWord().validated)) {
                                        checked = true;
                                    }
                            textPaint.setColor( checked ? TutorialSteps.thirdStep:
                                                          s.isHighlighted() ?
                                              Colors.red :
                                              Colors.black );

                            c.drawText(s.getUserLetterString(),
                                                paddingRight * x + letterX + paddingLeft,
                                                  paddingBottom * y + letterY +paddingTop, textPaint);
                            if (s.getClueNumber() > 0 && !arrowNumbering) {
                                String str = Integer.toString( s.getClueNumber() );
                                hintPaint.setColor( Colors.black );
                                c.drawText(str, paddingRight * x  + hintX + paddingLeft,
                                                    paddingBottom * y  + hintY + paddingTop,  hintPaint);
                            }
                        }
                    }
                    else if (type == CellType.CLUE) {
                        // Clue cells get an orange fill inset by one pixel; their text and arrows
                        // come from drawArrows.
                        fillPaint2.setColor( Colors.orange );
                        c.fillRect(paddingRight * x  + paddingLeft + 1,
                                           y * paddingBottom + paddingTop + 1,
                                           paddingRight - 2, paddingBottom - 2,
                                           fillPaint2);
                    }
                    else if (type == CellType.BLACK && arrowNumbering) {
                        // In arrow style, a black cell gets an orange fill and eight ovals, each
                        // half the cell wide and a quarter tall, drawn after successive 45-degree
                        // rotate calls around the cell centre. In other styles, black cells are
                        // left to the background.
                        fillPaint2.setColor( Colors.orange );
                        int cellXPos =  paddingRight * x + paddingLeft;
                        int cellYPos = y* paddingBottom + paddingTop;
                        int cx = cellXPos +  paddingRight / 2;
                        int cy = cellYPos +  paddingBottom / 2;

                        // save and restore keep the rotations from affecting later cells.
                        c.save();
                        c.fillRect(cellXPos + 1, cellYPos + 1,
                                   paddingRight - 2,
                                   paddingBottom - 2,
                                   fillPaint2);
                        strokePaint.setStrokeWidth( 1);

                        int oy = cellYPos +  paddingBottom * 3 / 8;
                        int ys = paddingBottom / 4;
                        int xs = paddingRight / 2;
                        c.rotate(0, cx,cy);
                        c.drawOval(cellXPos,oy, xs,ys, strokePaint);

                        c.rotate(45, cx,cy);
                        c.drawOval(cellXPos,oy, xs,ys, strokePaint);

                        c.rotate(45, cx,cy);
                        c.drawOval(cellXPos,oy, xs,ys, strokePaint);

                        c.rotate(45, cx,cy);
                        c.drawOval(cellXPos,oy, xs,ys, strokePaint);

                        c.rotate(45, cx,cy);
                        c.drawOval(cellXPos,oy, xs,ys, strokePaint);

                        c.rotate(45, cx,cy);
                        c.drawOval(cellXPos,oy, xs,ys, strokePaint);

                        c.rotate(45, cx,cy);
                        c.drawOval(cellXPos,oy, xs,ys, strokePaint);

                        c.rotate(45, cx,cy);
                        c.drawOval( cellXPos,oy, xs,ys, strokePaint);

                        c.restore();
                        strokePaint.setStrokeWidth( 4);


                    }
                }
            }

            //paint the separator lines
            ArrayList words = game.getBoard().getWords();
            fillPaint2.setColor(Colors.black );
            for (Iterator it = words.iterator(); it.hasNext(); ) {

                GridWord w = (GridWord) it.next();
                // Answers made of several words carry wordLengths. Only entries with
                // wordIndexInMultiWord -1 draw bars, one at the end of each part except the last;
                // for example, lengths {3, 4} give one bar after cells[2].
                if (w.wordLengths != null && w.wordIndexInMultiWord == -1) {
                    int start = 0;
                    for (int i = 0; i < w.wordLengths.length - 1; i++) {
                        GridSquare s = w.cells[ start + w.wordLengths[ i] -
                                             1];
                        start  += w.wordLengths[ i];

                        if (w.orientation == Orientation.HORIZONTAL) {
                            if (compactNumbering) {
                                // Compact style draws a 2-pixel white gap at the boundary, then a
                                // black drawColumn over it; vertical words use drawRow the same
                                // way.
                                int xx = paddingLeft + (s.x + 1) * paddingRight;
                                fillPaint2.setColor( Colors.white );
                                c.fillRect(xx-1,s.y* paddingBottom +paddingTop+1,2,paddingBottom-2,fillPaint2);
                                fillPaint2.setColor( Colors.black);
                                c.drawColumn(xx,s.y *paddingBottom + paddingTop,2,paddingBottom,5,
                                     fillPaint2);

                            }
                            else {
                                // Other styles draw a solid bar lineThickness wide, centred on the
                                // boundary between the two cells.
                                int xx =  paddingLeft + (s.x + 1) * paddingRight -
                                    lineThickness/2;
                                c.fillRect(xx,s.y*paddingBottom+paddingTop,lineThickness,paddingBottom,fillPaint2);
                            }
                        }
                        else {
                            if (compactNumbering) {
                              int yy = paddingTop +
                                (s.y + 1) * paddingBottom;
                              fillPaint2.setColor( Colors.white );
                              c.fillRect(s.x* paddingRight+paddingLeft+1,yy-1,paddingRight-2,2,fillPaint2);
                                fillPaint2.setColor( Colors.black );
                          c.drawRow(paddingLeft+s.x*paddingRight,yy,2,paddingRight,5,
                               fillPaint2);

                            }
                            else {
                                int yy = paddingTop +
                                    (s.y + 1) * paddingBottom -  lineThickness / 2;
                                c.fillRect(s.x*paddingRight+paddingLeft,yy,paddingRight,lineThickness,fillPaint2);
                            }
                        }
                    }
                }
            }

            // Arrows and clue text go last so they sit on top of the cell fills.
            if (arrowNumbering) {
                drawArrows(c);
            }
            c.restoreClip();
        }

    }


    /**
     * recomputes the cell size for the new size of the widget.
     *
     * @param width width of the widget
     * @param height height of the widget
     */
    @Override
    public void setSize(int width, int height) {
      // Until setGame has set the row and column counts there is nothing to size, and the
      // divisions below would divide by zero.
      super.setSize(width,height);
      if (cellSize==0 || spacing==0)
        {
          return;
        }

            if (GlobalSettings.isDebug) {
              ScreenMetrics metrics = App.platform.getScreenMetrics();
              padding = metrics.dpToPxVertical( 0 );
              arrowSize = metrics.dpToPxVertical( 16 );
            }

        // In ExpandAndPinch with an earlier size or zoom, the current zoom is kept: pinchOffset is
        // recomputed so that the new widget width yields the same cell width.
        if (displayMode == GridZoomMode.ExpandAndPinch && (paddingRight != 0 || paddingBottom != 0 || pinchOffset != 0)) {
          // restore old state after window resized
          if (paddingRight!=0) {
          // Example: cell 40, 10 columns, new width 300. Then pinchOffset = 400 - 300 + 2·padding,
          // and (300 + pinchOffset - 2·padding) / 10 gives 40 again.
          pinchOffset = paddingRight * cellSize -
                                        width +  padding * 2;
          }
          int newWidth = width + pinchOffset;
          paddingRight
        = paddingBottom =
              (newWidth - padding * 2) /
              cellSize;

          // Leftover pixels across (dely) and down (delx). If both exceed the column and row
          // counts, the cell is enlarged: it fits the width when less is left across than down,
          // and the height otherwise.
          int dely = width - padding * 2 -
                              paddingRight * cellSize;
          int delx = height - padding * 2 -
                              paddingBottom * spacing;

          if (dely > cellSize && delx > spacing) {
          if (dely <= delx) {
            paddingRight = (width - padding * 2) /cellSize;
          }
          else {
          paddingRight = (height - padding * 2) /spacing;
          }
          paddingBottom  = paddingRight;
          pinchOffset = paddingRight * cellSize - width +
                                    padding * 2;
          }
     }
        else {
          // Other modes, and ExpandAndPinch on its first sizing: cells fill the view minus 2
          // pixels, by width alone in ExpandFullWidth, otherwise by the smaller of the width and
          // height fits. Example: 402 by 502 with 10 columns and 15 rows gives min(40, 33) = 33.
          paddingRight =(width-2 )/cellSize;
          paddingBottom =(height-2)/spacing;
          int fitSize =
             ( displayMode == GridZoomMode.ExpandFullWidth ) ?
              paddingRight : Math.min(paddingRight, paddingBottom);


          paddingBottom = fitSize;
          paddingRight = paddingBottom;

          // Starts the pinch state from the fitted size, so later pinches adjust from here.
          if (displayMode == GridZoomMode.ExpandAndPinch) {
            pinchOffset = paddingRight * cellSize - width +
                           padding * 2;
          }
        }
        clampScroll();

        // The clue layout depends on the new cell width.
        if (game != null && paddingRight > 0 && arrowNumbering) {
          layoutClues(true);
        }

    }

    /**
     * Reports whether a word's clue was cut by the last layout. It answers true outside arrow
     * style, before any layout, or when the word's index is past the array. The index comes from
     * the board's word list, the same order layoutClues used.
     */
    public boolean isClueTruncated(GridWord w1) {
      if (arrowNumbering && clueTruncated != null) {
            int wordIndex = game.getBoard().getWords().indexOf(w1);
            if (wordIndex < clueTruncated.length) {
          return clueTruncated[wordIndex];
            }
        }
      return true;
    }

    /**
     * get current view mode of the grid.
     *
     * @return current view mode of the grid.
     */
    public final GridZoomMode getDisplayMode() {
      return displayMode;
    }

    /**
     * Pinch zoom, active in ExpandAndPinch only. pinchOffset is added to the view width before
     * dividing by the column count, so raising it enlarges cells and lowering it shrinks them.
     */
    public void onPinch(TouchEvent ev) {
    if (ev.getType() == TouchAction.PINCH && displayMode ==
                                 GridZoomMode.ExpandAndPinch) {
        int deltay = ev.getPinchScale();
        if (ev.isZoomIn()) {
            pinchOffset -= deltay;
            int minPinchOff;
            // isZoomIn lowers pinchOffset down to a floor where the whole grid just fits the view:
            // 0 when width is the binding limit, otherwise the offset whose cells match the
            // height. Example: a 400 by 300 view with a 10 by 10 board gives ratio 4000/3000 > 1
            // and floor 300 - 400 - 2·padding, which yields cells near 29 pixels.
            if ((double) (width * spacing) / (double) (height * cellSize) <=
                1.0) {
                minPinchOff = 0;
            }
            else {
                minPinchOff = (int) ((double) (height * cellSize) /
                                         ((double) spacing) - width - 2 *
                                         padding);
            }
            // limit zoom
            if (pinchOffset <minPinchOff) {
                pinchOffset = minPinchOff;
            }
        }
        else {
                // The other pinch direction has no upper limit here.
                pinchOffset += deltay;
        }
        // A negative offset means the grid is narrower than the view: scrollX starts at half the
        // gap, and clampScroll centres it in any case.
        if (pinchOffset < 0) {
            scrollX = -(pinchOffset / 2);
        }
        // Uses a fixed 2-pixel margin, as the non-pinch branch of setSize does.
        int dy = width+pinchOffset;
        dy -= 2;
        paddingRight = dy / cellSize;
        paddingBottom = paddingRight;

            if (game != null && paddingRight > 0 && arrowNumbering) {
                layoutClues(true);
            }
        clampScroll();
        ScreenHolder.screens.requestRender();
      }
    }

    /**
     * sets new font type to the grid drawing object
     *
     * @param font family of the font
     */
    public void setFontFamily( String font) {
        // The typeface applies to letters, numbers and clue text alike.
        textPaint.setTypeface( font);
        numberPaint.setTypeface( font);
        hintPaint.setTypeface( font);
    }

    /**
     * sets new font size to the grid drawing object
     *
     * @param fontSize new size of the font
     */
    public void setFontSize(TextSize fontSize) {
        // Read by draw on the next frame; nothing is laid out again.
        this.fontSize = fontSize;
    }

    /**
     * changes current display mode of the grid.
     *
     * @param displayMode display mode of the grid.
     */
    public final void setDisplayMode(GridZoomMode displayMode) {
      // Only stored; the cell size follows at the next setSize.
      this.displayMode = displayMode;
    }

    /**
     * receiver of pointer input events. A release inside the grid selects the
     * cell under the pointer, a move inside the grid scrolls the view.
     *
     * @param ev
     *            pointer input event
     */
    @Override
    public void onTouchEvent(TouchEvent ev) {
      // A tap is a release whose start and end points both lie inside the widget.
      if (ev.isRelease()
          && containsPoint(ev.getCurrentX(),ev.getCurrentY())
          && containsPoint(ev.getStartX(),ev.getStartY())) {
          if (game == null) return;

          // Movement shorter than one cell width counts as a tap and selects the cell at the
          // gesture centre; longer movements select nothing but are still consumed.
          boolean isReprocessed = ev.distance() < paddingRight;
          if (isReprocessed) {
            containsPoint2( ev.getCenterX(), ev.getCenterY());
          }

          ev.setConsumed(true);
      }
        else if (ev.isMove() && containsPoint(ev.getCurrentX(),ev.getCurrentY()) &&
                                 displayMode != GridZoomMode.DisplayAll) {
            // A drag scrolls by the move delta, except in DisplayAll, where the grid is centred
            // and not scrolled.
            scrollX += ev.getDeltaX();
                scrollY += ev.getDeltaY();
                clampScroll();

        ScreenHolder.screens.requestFocusFor(this);
        }
    }


    /**
     * changes current crossword puzzle instance of the widget and resets the
     * view state of the grid.
     *
     * @param game new crossword puzzle instance
     */
    public final void setGame(CrosswordPuzzleGame game) {
        // Same line limits that layoutClues(true) sets.
        minLines=3;
          maxLinesCap2=(!GameCatalog.tutorialShown ? 9 : 3);

        // spacing holds the row count and cellSize the column count; sizing, scroll clamping and
        // the draw loops all rely on them.
        this.spacing = game.getBoard().getHeight();
        this.cellSize = game.getBoard().getWidth();
        this.game = game;
        // The three flags compare one value, so at most one of them is true; none is true for any
        // other language value.
        this.englishNumbering = game.getSettings().getLanguage() == GridStyle.ENGLISH;
        this.compactNumbering = game.getSettings().getLanguage() == GridStyle.COMPACT;
        this.arrowNumbering = game.getSettings().getLanguage() == GridStyle.ARROW;
        // reset view state of the grid
        pinchOffset = 0;
        // A zero cell size makes draw and clue layout skip until setSize or onPinch computes a new
        // one.
        paddingBottom = paddingRight = 0;
        // layoutClues runs only with a positive cell width, so 0 never matches and the next layout
        // is computed fresh.
        lastLayoutWidth = 0;


        ScreenHolder.screens.refreshLayout();
    }
}
