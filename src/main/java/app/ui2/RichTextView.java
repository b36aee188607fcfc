/*
 * Renders a scrollable block of text with light markup: italic, bold, <UL> runs and <T> tabs,
 * word-wrapped into rows. setText splits the string into a flat token list. layoutText then calls
 * fitLines, which packs the tokens into LineSegment pieces that each carry one font style and a
 * row number. It uses either a fixed text size or searches for the largest size whose rows fit the
 * view height. updateScrollBounds turns the scroll offset into the range of rows that draw walks.
 * The shared painter's text size and font style are changed by layout, measuring and drawing
 * alike, so each step sets them before use.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.HashSet;
import app.ads.App;
import app.ads.Colors;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import util.DoubleUtil;

public class RichTextView extends FadingScrollBar
{
   private Paint2 painter;
   /**
    * Words and markup tokens built by setText, in reading order; "\n" entries are forced line
    * breaks and "<T>" stands for a tab.
    */
   private ArrayList tokens;
   private int paddingLeft;
   private int paddingTop;
   private int lineCount;
   private int touchSlop;
   /**
    * Text size used by autosize and fixed-height layout; 0 makes autosize estimate a size from the
    * area and the text length.
    */
   private int preferredWidth;
   /**
    * Holds the text size passed to setBaseline, not a pixel width; -1 means unset, and layoutText
    * replaces it with a default.
    */
   private int columnWidth;
   private boolean largeFont;
   private boolean autoSize;
   /**
    * lastLine is exclusive; together with firstLine it bounds the rows draw paints.
    */
   private int lastLine;
   private int firstLine;
   private Align horizontalAlign;
   private Align verticalAlign;
   /**
    * When nonzero, autosize layout multiplies height by this factor before fitting.
    */
   private double scaleFactor;
   private ClickListener listener;
   /**
    * Distance between the tops of consecutive rows: text size or line height plus a gap.
    */
   private int lineStep;
   private String text;
   /**
    * Content height, top padding plus lineStep per row; used for scroll clamping, getLength and
    * fixed-height mode.
    */
   private int layoutHeight;
   private int scrollOffset;
   private boolean fixedHeight2;
   /**
    * LineSegment list from the last fitLines call that succeeded; null until the first layout.
    */
   private ArrayList segments;
   /**
    * Rows whose top offset is below indentLimit start indent pixels further right.
    */
   private int indent;
   private int indentLimit;
   private int spaceWidth;
   private int availableWidth;
   private boolean compactMode;
   /**
    * Tokens fitLines treats as style changes rather than words; the "?" forms mark a segment whose
    * final character is drawn in plain style, and "</B>-XXX" closes a style without adding a
    * space.
    */
   private static HashSet markupTags;
   
   
   static {
      markupTags = new HashSet();
      markupTags.add("<I>");
      markupTags.add("</I>");
      markupTags.add("</I>?");
      markupTags.add("</B>-XXX");
      markupTags.add("<B>");
      markupTags.add("</B>");
      markupTags.add("</B>?");
      markupTags.add("</B>-XXX");
      markupTags.add("<UL>");
      markupTags.add("</UL>");
   }


   public RichTextView(Widget parent) 
   {
      super(parent, true);
      
      this.text = "";
      this.columnWidth = -1;
      this.horizontalAlign = Align.LEFT;
      this.verticalAlign = Align.TOP;
      this.autoSize = true;
      this.tokens = new ArrayList();
      ScreenMetrics metrics = App.platform.getScreenMetrics();
      this.paddingTop = metrics.dpToPx(5);
      this.paddingLeft = metrics.dpToPx(5);
      this.touchSlop = metrics.dpToPxVertical(10);
      setFillColor(Colors.white);

      this.painter = App.platform.createStyle();
      painter.setColor(Colors.black);
      painter.setTextSize(defaultLineHeight());
      painter.setAlign(horizontalAlign);
      painter.setVerticalAlign(verticalAlign);
      painter.setStyle(PaintStyle.FILL);
      painter.setFontStyle(FontStyle.NORMAL);
   }
   
   /**
    * Chooses the text size and row pitch, then builds segments through fitLines and sets
    * layoutHeight.
    */
   private void layoutText() 
   {
      // On the SWING platform the size is always reset to the default here, overriding
      // setColumnWidth.
      if (columnWidth == -1
            || App.platform.getPlatformType() == PlatformType.SWING) {
         columnWidth = largeFont ?
            compactLineHeight() : defaultLineHeight();
      }
      availableWidth = width - paddingLeft * 2;
      // Empty text keeps the previous segments and layoutHeight untouched.
      if (text.length() == 0) {
         return;
      }

      int bestColumnWidth = -1;
      int bestRowHeight = -1;
      int verticalGap = App.platform.getScreenMetrics().dpToPx(5);
      int horizontalGap = App.platform.getScreenMetrics().dpToPx(2);
      // Autosize searches one size step at a time for the largest text size whose rows all fit
      // within height.
      if (autoSize) {
         if (!DoubleUtil.approximatelyEquals(scaleFactor, 0)) {
            height *= scaleFactor;
         }
         boolean fit;
         boolean wasLarger = false;
         boolean wasSmaller = false;
         scrollOffset = 0;
         
         // Starting guess: text size about 1.22 times the square root of area per character.
         // Example: width 300, height 200 and 100 chars give sqrt(600) = 24.49, times 1.22 = 29.
         if (preferredWidth == 0) {
            columnWidth = Math.min(
                  (int) (Math.sqrt(availableWidth * height / text.length()) * 1.22), 
                  height - horizontalGap);
         } else {
            columnWidth = preferredWidth;
         }
         setBaseline(columnWidth);
         lineStep = columnWidth + verticalGap;

         // Shrinks while the size fails; once a size fits, grows until a larger one fails, then
         // stops. It never grows after a shrink, so the loop cannot swing back and forth.
         for (;;) {
            fit = fitLines(columnWidth, lineStep, availableWidth, height, false);
            if (!fit) {
               if (wasLarger) {  // the larger size failed, keep the last one that fitted
                  break;
               }
               wasSmaller = true;
               columnWidth--;
               setBaseline(columnWidth);
               lineStep = painter.getLineHeight() + horizontalGap;
            } else {
               bestColumnWidth = columnWidth;
               bestRowHeight = lineStep;
               // Only grows when the size did not come from preferredWidth, no shrink has happened
               // yet, and the size is still below height minus 5.
               if (columnWidth != preferredWidth && !wasSmaller && bestColumnWidth < (height-5)) {
                  columnWidth++;
                  setBaseline(columnWidth);
                  lineStep = painter.getLineHeight() + horizontalGap;
                  wasLarger = true;
                  continue;
               }
               break;
            }
         }
         // The size last tried may be one that failed, so the best fitting size and pitch are
         // restored.
         setBaseline(bestColumnWidth);
         columnWidth = bestColumnWidth;
         lineStep = bestRowHeight;
      } else {  // non-autosize
         if (fixedHeight2 && preferredWidth > 0) {
            columnWidth = preferredWidth;
         }
         setBaseline(columnWidth);
         lineStep = columnWidth + horizontalGap;
         // allLines true with maxHeight 0 means no height check, so all the text is laid out and
         // the view scrolls.
         fitLines(columnWidth, lineStep, availableWidth, 0, true);
      }
      painter.setFontStyle(FontStyle.NORMAL);
      spaceWidth = painter.measureText(" ");
      layoutHeight = paddingTop + (lineStep * lineCount);
   }

   /**
    * Works out the rows visible at the current scrollOffset.
    */
   private void updateScrollBounds() 
   {
      if (height == 0 || text.length() == 0 || lineStep == 0) {
         return;
      }
      // One extra row covers a partly visible row at each edge. Example: height 100, lineStep 30
      // gives ceil(3.33) + 1 = 5 rows; scrollOffset 65 gives firstLine 2 and lastLine min(7,
      // lineCount).
      int lineCount2 = (int) Math.ceil((double) height / (double) lineStep) + 1;

      lineCount2 = Math.min(lineCount2, lineCount);
      firstLine = scrollOffset / lineStep;
      lastLine = Math.min(firstLine + lineCount2, lineCount);
   }
   
   /**
    * Smaller text size for large-font mode, picked per screen size class and never below 16
    * pixels.
    */
   public static int compactLineHeight() 
   {
      ScreenMetrics metrics = App.platform.getScreenMetrics();
      int size = metrics.dpToPxVertical(metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 30 :
         metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET ? 22 :
            metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_PHONE ? 20 : 18);
      if (size < 16) {
         size = 16;
      }
      return size;
   }
   
   /**
    * Normal text size per screen size class, never below 16 pixels.
    */
   public static int defaultLineHeight() 
   {
      ScreenMetrics metrics = App.platform.getScreenMetrics();
      int size = metrics.dpToPxVertical(metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 36 :
         metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET ? 25 :
            metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_PHONE ? 22 : 20);
      if (size < 16) {
         size = 16;
      }
      return size;
   }
   
   /**
    * Returns the longest prefix of text that fits availableWidth pixels, with at least one
    * character so that splitting always moves forward.
    */
   private String truncateToWidth(String text, int maxWidth, int availableWidth) 
   {
      if (availableWidth <= 0 || maxWidth <= 0) {
         return text.substring(0, 1); //show at least one char
      }
      if (maxWidth == 0) {
         maxWidth = 1;
      }
      // First guess assumes evenly wide characters. Example: 10 chars measuring 200 px with 50 px
      // free gives 2 chars; the loop below then drops characters until the prefix fits.
      int charCount = (text.length() * availableWidth)/maxWidth;
      if (charCount <= 0) {
         charCount = 1;
      }
      String fits = text.substring(0, charCount);
      while (charCount > 1 && painter.measureText(fits) > availableWidth) {
         fits = text.substring(0, --charCount);
      }
      
      // In passthrough mode the cut moves forward past characters for which hasSpecialIndex is
      // true, so those stay with the preceding text even if it overflows.
      if (GameCatalog.adManager.isPassthrough()) {
         int first = charCount;
         // scroll forward until space 
         while (charCount < text.length()) 
         {
            char c = text.charAt(charCount);
            if (GameCatalog.adManager.hasSpecialIndex(c)) {
               charCount++;
            } else {
               break;
            }
         }
         if (first != charCount) {            
            fits = text.substring(0, charCount);
         }
      }
      return fits;
   }

   /**
    * Only the opening tags give a style; every closing tag maps to NORMAL, which ends italic or
    * bold.
    */
   private FontStyle styleFor(String token) 
   {
      FontStyle style = FontStyle.NORMAL;
      if (token == "<I>") {
         style =  FontStyle.ITALIC;
      } else if (token == "<B>") {
         style = FontStyle.BOLD;
      }
      return style;
   }
   
   /**
    * Total width of the row that begins at segment index: segments up to and including the first
    * that ends a line, each measured in its own style.
    */
   private int measureLines(int index) 
   {
      int length = 0;
      FontStyle lastStyle = painter.getFontStyle();
      for (int i = index; i < segments.size(); i++) {
         LineSegment segment = (LineSegment) segments.get(i);
         painter.setFontStyle(segment.style);
         length += painter.measureText(segment.text);
         if (segment.endsLine) {
            break;
         }
      }
      // Restores the caller's font style, because draw relies on the style it last set.
      painter.setFontStyle(lastStyle);
      return length;
   }
   
   private void setBaseline(int baseline) 
   {
      painter.setTextSize(baseline);
   }
   
   /**
    * Packs tokens into rows columnWidth pixels wide. Returns false, leaving segments and lineCount
    * unchanged, as soon as a new row would pass maxHeight, unless allLines is set. On success it
    * replaces segments and lineCount.
    */
   private boolean fitLines(int baseline, int rowHeight, int columnWidth, int maxHeight, boolean allLines)
   {
      int columnOffset = paddingLeft;
      int rowOffset = paddingTop;
      // horizontal position of the next token, including padding and indent
      int lineWidth = rowOffset < indentLimit ? columnOffset + indent : columnOffset;
      String token;
      StringBuffer lineText = new StringBuffer();

      painter.setFontStyle(FontStyle.NORMAL);
      spaceWidth = painter.measureText(" ");
      FontStyle nextStyle = FontStyle.NORMAL;
      ArrayList lineSegments = new ArrayList();
      // Segment just flushed by a markup token; a following line break marks it as the row's end
      // instead of adding an empty segment.
      LineSegment lastSegment = null;
      int tokenWidth;
      boolean endsLine = true;
      boolean leadingSpace = false;
      int lineIndex = 0;

      for (int i = 0; i < tokens.size(); i++) {
         
         token = (String) tokens.get(i);
         boolean markup = markupTags.contains(token);
         
         // A style change closes the current text as a segment in the old style, so each segment
         // has exactly one style.
         if (markup) 
         {
            if (lineText.length() > 0) 
            {
               // A trailing space keeps the gap before the next word, except at a row start or
               // when the tag closes a style that runs straight into the next characters.
               if (!endsLine && token != "</UL>" && token != "</B>-XXX" && token != "</B>-XXX") 
               {
                  lineText.append(' ');
               }
               // For the "?" closers the trailing space is always appended, as a word was just
               // added, so draw can take text length minus 2 as the split point.
               boolean hyphenated = token.equals("</I>?") || token.equals("</B>?");
               lastSegment = new LineSegment(lineText.toString(), nextStyle, lineIndex,false, 
                     leadingSpace, hyphenated);
               lineSegments.add(lastSegment);
               lineText.setLength(0);
            }
            if (token == "<UL>") {
               leadingSpace = true;
            } else if (token == "</UL>") {
               leadingSpace = false;
            } else {
               nextStyle = styleFor(token);
               painter.setFontStyle(nextStyle);
            }

         } else {
            if (token.equals("\n")) {
               if (lastSegment != null) {
                  lastSegment.endsLine = true;
               } else {
                  lineSegments.add(new LineSegment(lineText.toString(), nextStyle, lineIndex,
                        true, leadingSpace, false));
               }
               lineIndex++;
               endsLine = true;
               lineText.setLength(0);
               lineWidth = columnOffset;
               rowOffset += rowHeight;
               // Rejects the layout once another row of rowHeight would no longer fit within
               // maxHeight.
               if (!allLines && rowOffset > maxHeight - rowHeight) {
                  return false;
               }
               if (rowOffset < indentLimit) {
                  lineWidth += indent;
               }
               continue;
            }
            
            // A tab is four space widths wide.
            tokenWidth = token == "<T>" ? spaceWidth * 4 : painter.measureText(token);

            // token doesn't fit after the current line content - start a new line
            if (!endsLine && tokenWidth > columnWidth - lineWidth) 
            {
               lineWidth = columnOffset;
               rowOffset += rowHeight;
               if (rowOffset < indentLimit) {
                  lineWidth += indent;
               }
               if (lastSegment != null) {
                  lastSegment.endsLine = true;
               } else {
                  lineSegments.add(new LineSegment(lineText.toString(), nextStyle,
                        lineIndex, true, leadingSpace, false));
               }

               lineIndex++;
               lineText.setLength(0);
               if (!allLines && rowOffset > maxHeight - rowHeight) {
                  return false;
               }
               endsLine = true;
            }                        
            // A token wider than a whole row is cut across as many rows as it needs.
            if (endsLine && tokenWidth > columnWidth - lineWidth) 
            {
               // cannot add token (even first on line) without wrapping
               // it
               if (baseline > 9 && tokens.size() == 1 && !allLines) {
                  return false;
               }
               while (tokenWidth > columnWidth - lineWidth && token.length() > 0) {
                  String fits = truncateToWidth(token, tokenWidth, columnWidth
                        - lineWidth);
                  lineSegments.add(new LineSegment(fits, nextStyle, lineIndex, true, leadingSpace, 
                        false));
                  lineIndex++;
                  lineWidth = columnOffset;
                  rowOffset += rowHeight;
                  if (!allLines && rowOffset > maxHeight - rowHeight) {
                     return false;
                  }
                  if (rowOffset < indentLimit) {
                     lineWidth += indent;
                  }

                  // The rest of the token carries over; the last piece that fits is added as a
                  // normal word below.
                  token = token.substring(fits.length());
                  tokenWidth = painter.measureText(token);
               }
            }
            
            // padding with tabulation
            if (token == "<T>") {
               lineText.append("    ");
               lineWidth += tokenWidth;
            } else {

               // is token first on a line?
               if (!endsLine && (lineText.length() > 0 || (lastSegment != null && lastSegment.leadingSpace))) {
                  lineText.append(' ');
               }
               lineText.append(token);
               // Counts a following space, so the wrap test above leaves room for the separator.
               lineWidth += tokenWidth + spaceWidth;
               endsLine = false;
            }
            lastSegment = null;
         }
      }
      // Flushes the last row. If the text ended with markup, the row closed by that segment still
      // counts.
      if (lineText.length() > 0) {
         lineSegments.add(new LineSegment(lineText.toString(), nextStyle, lineIndex, true,
               leadingSpace, false));
         lineIndex++;
      } else if (lastSegment != null) {
         lineIndex++;
      }
      lineCount = lineIndex;
      segments = lineSegments;
      return true;
   }
   
   public int getPreferredWidth() 
   {
      return preferredWidth;
   }
   
   public final int getLayoutHeight() 
   {
      return layoutHeight;
   }
   
   public int getLineCount() 
   {
      return lineCount;
   }
   
   @Override
   public int getMinWidth() 
   {
      return layoutHeight;
   }
   
   public String getText() 
   {
      return text;
   }
   
   /**
    * Width of the widest segment plus both paddings; before any layout it falls back to the screen
    * width or height depending on the current screen's isPastThreshold.
    */
   @Override
   public int getMinHeight() 
   {
      int minSize = 0;
      ArrayList segments2 = segments;
      if (segments2 != null) {
         for (LineSegment segment : (ArrayList<LineSegment>) segments2) 
         {
            minSize = Math.max(minSize, painter.measureText(segment.text));
         }
         return minSize + paddingLeft * 2;
      } else {
         BaseScreen currentScreen = ScreenHolder.screens.getCurrentScreen();
         ScreenMetrics platformServices = App.platform.getScreenMetrics();
         return currentScreen.isPastThreshold() ? platformServices.screenWidth
            : platformServices.screenHeight;
      }
   }   

   public final void setListener(ClickListener listener) 
   {
      this.listener = listener;
   }
   
   public void setAutoSize(boolean autoSize) 
   {
      this.autoSize = autoSize;
   }
   
   public void setFixedHeight(boolean fixedHeight) 
   {
      this.fixedHeight2 = fixedHeight;
   }
   
   public void setHorizontalAlign(Align align) 
   {
      horizontalAlign = align;
   }
   
   public void setPreferredWidth(int preferredColumnWidth) 
   {
      this.preferredWidth = preferredColumnWidth;
   }

   /**
    * Changes the text size right away as well as the flag layoutText uses for its default.
    */
   public void setLargeFont(boolean largeFont) 
   {
      this.largeFont = largeFont;
      painter.setTextSize(largeFont ?
            compactLineHeight() : defaultLineHeight());
   }

   /**
    * Tokenizes text and, when the view already has a width, lays it out again.
    */
   public void setText(String text) 
   {
      scrollOffset = 0;
      this.text = text;
      tokens.clear();
      String[] lines = text.split("\n");
      for (int j = 0; j < lines.length; j++ ) { //split lines by return symbol
         // Single spaces separate words, so repeated spaces yield empty-string tokens.
         String[] words = lines[j].split(" ");
         for (int i = 0; i < words.length; i++) {            
            String token = words[i];

            // Leading tags are peeled in a fixed order: <T>, then <I> or <B>, then <UL>.
            if (token.startsWith("<T>")) {
               tokens.add("<T>");
               token = token.substring(3);
            }

            if (token.startsWith("<I>")) {
               tokens.add("<I>");
               token = token.substring(3);
            } else if (token.startsWith("<B>")) {
               tokens.add("<B>");
               token = token.substring(3);
            }
            if (token.startsWith("<UL>")) {
               tokens.add("<UL>");
               token = token.substring(4);
            }
            
            int len = token.length();
            boolean italic = false;
            boolean bold = false;
            boolean questionItalic = false;
            boolean questionBold = false;
            boolean endUl = false;
            int endPos = token.indexOf("</I>");
            // Three cases depending on characters after the tag. "word</I>" gives "word" then
            // "</I>". "word</I>?" gives "word?" then "</I>?", and the character is drawn plain.
            // "word</I>,x" gives "word", "</B>-XXX", ",x".
            if (endPos >= 0) {
               if (endPos + 5 <= len) {
                  if (endPos + 6 <= len) {
                     String head = token.substring(0, endPos);
                     tokens.add(head);
                     tokens.add("</B>-XXX");
                     String tail = token.substring(endPos + 4);
                     tokens.add(tail);
                     continue;
                  } else {
                     // Puts the last character back right after the text, removing the 4-char tag
                     // between them.
                     token = token.substring(0, len - 5) + token.charAt(--len);
                     questionItalic = true;
                  }
               } else {
                  token = token.substring(0, len - 4);
                  italic = true;
               }
            } else {
               endPos = token.indexOf("</B>");
               if (endPos >= 0) { 
                  if (endPos + 5 <= len) {
                     if (endPos + 6 <= len) {
                        String head = token.substring(0, endPos);
                        tokens.add(head);
                        tokens.add("</B>-XXX");
                        String tail = token.substring(endPos + 4);
                        tokens.add(tail);
                        continue;
                     } else {
                        token = token.substring(0, len - 5) + token.charAt(--len);
                        questionBold = true;
                     }
                  } else {
                     token = token.substring(0, len - 4);
                     bold = true;
                  }
               }
            }
            if (token.endsWith("</UL>")) {
               token = token.substring(0, token.length() - 5);
               endUl = true;
            }

            tokens.add(token);
            if (endUl) {
               tokens.add("</UL>");
            }
            if (italic) {
               tokens.add("</I>");
            }
            if ( questionItalic) {
               tokens.add("</I>?");
            }
            if (bold) {
               tokens.add("</B>");
            }
            if (questionBold) {
               tokens.add("</B>?");
            }
         }
         // No "\n" token after the last line.
         if (j != lines.length - 1) {
            tokens.add("\n");
         }
      }
      // Layout needs a width; setSize lays the text out once a size is given.
      if (width == 0) 
      {
         return;
      }
      layoutText();
      // In fixed-height mode the view takes the content height, so it never scrolls.
      if (fixedHeight2) {
         height = layoutHeight;
      }
      this.updateScrollBounds();
   }

   public void setTextColor(Color color) 
   {
      painter.setColor(color);
   }
   
   public void setShadowColor(Color color) 
   {
      painter.setShadowColor(color);
   }
   
   public void setTextResource(int resource) 
   {
      setText(App.platform.getString(resource));
   }
   
   public void setColumnWidth(int columnWidth) 
   {
      this.columnWidth = columnWidth;
   }
   
   public void setCompactMode(boolean compactMode) 
   {
      this.compactMode = compactMode;
   }

   public void setIndent(int indent, int indentLimit) 
   {
      this.indent = indent;
      this.indentLimit = indentLimit;
   }
   
   /**
    * Sets preferredWidth to a dp-based text size, larger on tablets.
    */
   public void resetPreferredWidth() {
      ScreenMetrics metrics = App.platform.getScreenMetrics();
      this.preferredWidth = metrics.dpToPx(metrics.isTablet() ? 36 : 28);
   }
   
   @Override
   public void draw(Canvas2 canvas) 
   {
      if (width == 0 || height == 0) {
         return;
      }
      super.paintBase(canvas);
      if (text.length() == 0 || segments == null || lineCount == 0) {
         return;
      }

      // Clipping is only needed when the view height differs from the content height.
      if (height != layoutHeight) {
         canvas.clipRect(posX, posY, width, height);
      }

      int lineHeight = lineStep;
      int lineOffset;
      // Centered mode puts the whole block in the middle; lineOffset is the middle of the first
      // row. Example: height 200, 4 rows of 30 gives posY + 40 + 15 = posY + 55.
      if (autoSize || verticalAlign == Align.CENTER) {
         int textHeight = lineCount * lineHeight;
         lineOffset = posY + (height - textHeight) / 2 + lineHeight/2;
         painter.setVerticalAlign(Align.CENTER);
      } else {
         // Top mode starts at firstLine's position, moved up by the scroll offset.
         lineOffset = posY + firstLine * lineStep - scrollOffset + paddingTop;
         painter.setVerticalAlign(Align.TOP);
      }
      FontStyle previousStyle = FontStyle.NORMAL;
      painter.setFontStyle(previousStyle);
      int segmentIndex = firstLine;
      int lines = firstLine;

      int last = segments.size();
      // Finds the first segment of row firstLine, since a row may hold several segments.
      for (int i = segmentIndex; i < last; i++) 
      {
         LineSegment segment = (LineSegment) segments.get(i);
         if (firstLine == segment.lineIndex) {
            segmentIndex = i;
            break;
         }
      }
      int lineLength = 0;
      int alignOffset = posX;
      if (horizontalAlign == Align.CENTER) {
         lineLength = measureLines(segmentIndex);
         alignOffset += (width - lineLength) / 2; 
      } else {
         alignOffset += paddingLeft;
      }
      int x = alignOffset;
      // Indent goes to rows that start within indentLimit of the top.
      if (lineOffset < posY + indentLimit) {
         x += indent;
      }
      
      while (lines < lastLine && segmentIndex < segments.size()) 
      {
         LineSegment segment = (LineSegment) segments.get(segmentIndex);
         FontStyle segmentStyle = segment.style;
         if (previousStyle != segmentStyle) {
            painter.setFontStyle(segmentStyle);
            previousStyle = segmentStyle;
         }
         painter.setLeadingSpace(segment.leadingSpace);
         int measureText = painter.measureText(segment.text);
         if (compactMode) {
            canvas.drawShadowedWith(segment.text, x, lineOffset, painter);
         } else {
            // The segment ends with the kept character plus a space. Example: "word? " draws
            // "word" in its style and "?" plainly after it.
            if (segment.hyphenated) {
               // truncate ending question
               int len = segment.text.length();
               String dehyphen = segment.text.substring(0, len - 2);
               canvas.drawText(dehyphen, x, lineOffset, painter);
               int markX = painter.measureText(dehyphen) + x;
               // draw the question mark in plain style
               painter.setFontStyle(FontStyle.NORMAL);
               canvas.drawText(segment.text.substring(len - 2, len - 1), markX, 
                     lineOffset, painter);
            } else {
               canvas.drawText(segment.text, x, lineOffset, painter);
            }            
         }
         // After a row's last segment, x goes back to the row start, centered again for the next
         // row when needed.
         if (segment.endsLine) {
            lineOffset += lineHeight;
            lines++;
            x = alignOffset;
            if (horizontalAlign == Align.CENTER) {
               int lineLength2 = measureLines(segmentIndex + 1);
               x = posX + (width - lineLength2) / 2;
            }
            if (lineOffset < posY + indentLimit) {
               x += indent;
            }
         } else {
            x += measureText;
         }
         segmentIndex++;
      }
      if (height != layoutHeight) {
         canvas.restoreClip();
      }
      super.paintThumb(canvas);
   }

   @Override
   public void setSize(int width, int height) 
   {
      super.setSize(width, height);
      layoutText();
      // Clamps to the bottom first and then to 0, so content shorter than the view leaves the
      // offset at 0. Example: layoutHeight 300 and height 400 give -100, then 0.
      if (scrollOffset > layoutHeight - height) {
         scrollOffset = layoutHeight - height;
      }
      if (scrollOffset < 0) {
         scrollOffset = 0;
      }
      if (fixedHeight2) {
         this.height = layoutHeight;
      }
      this.updateScrollBounds();
   }
   
   @Override
   public int getOffset() 
   {
      return scrollOffset;
   }
   
   @Override
   public void onTouchEvent(TouchEvent event) 
   {
      super.onTouchEvent(event);
      // Dragging scrolls the content, clamped as in setSize.
      if (!fixedHeight2 && containsPointer(event)
          &&  event.isMove()) {
         scrollOffset -= event.getDeltaY();
         if (scrollOffset > layoutHeight - height) {
            scrollOffset = layoutHeight - height;
         }
         if (scrollOffset < 0) {
            scrollOffset = 0;
         }
         updateScrollBounds();
      }
      if (listener != null && containsPointer(event)
            &&  event.isRelease()) {
         // A click must start inside the view and move less than touchSlop vertically.
         if (containsPoint(event.getStartX(), event.getStartY())
               && event.getStartDeltaY() < touchSlop) {
            // Only the middle half counts. Example: height 200 accepts releases between posY + 50
            // and posY + 150.
            int offset = height / 4;
            if (event.getCurrentY() > posY + offset
                  && event.getCurrentY() < posY + height - offset
                  && !event.isConsumed()) {
               listener.onClick(null);
               // Marks the event consumed so the same release fires no other click.
               event.setConsumed(true);
            }
         }
      }
   }
   
   @Override
   public int getLength() 
   {
      return layoutHeight;
   }
   
   /**
    * One run of same-styled text on one row; endsLine marks the last segment of its row.
    */
   private class LineSegment
   {
      String text;
      FontStyle style;
      int lineIndex;
      boolean endsLine;
      boolean leadingSpace;
      boolean hyphenated;
      
      public LineSegment(String text, FontStyle style, int lineIndex,
            boolean endsLine, boolean leadingSpace, boolean hyphenated) {
         this.text = text;
         this.style = style;
         this.lineIndex = lineIndex;
         this.endsLine = endsLine;
         this.leadingSpace = leadingSpace;
         this.hyphenated = hyphenated;
      }
   }
}
