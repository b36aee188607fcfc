package keypad;

import app.ads.App;
import app.ads.Colors;
import app.crossword.market.GameCatalog;
import app.game.view.ScreenHolder;
import app.language.KeyboardModel;
import app.language.LanguageManager;
import app.language.TextConverter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.Widget;

import java.util.ArrayList;

public class KeyboardView extends Widget {

    private int originX;       // Origin coordinates to center keyboard.
    private int originY;

    private int keyWidth;
    private int keyHeight;

    private int rowCount = 3;
    private int columnCount = 9;
    private int letterCount;    // number of character keys
    private int cellCount;
    private int padding;

    private char[] layoutChars;     // key characters in grid order

    private boolean forward = true;     // key index increases from left to right

    // Special character key:
    private int specialIndex;
    private int keySpan;
    private char specialChar = 0;

    private int newlineStart;   // char index where newlines begin
    private int newlineCount = 2;

    //----- Variables for predefined keysets
    private ArrayList characters;   // characters shown on the keys

    private KeyboardModel keyset;
    private int[] segmentSizes;     // number of keys in each character row (3 or 4 rows)

    private boolean extraRow;   // whether the keyset has a fourth character row
    private boolean showEnterKey;   // When using the predefined keyset, if this is true, the enter key starts the row with the delete key
    private boolean alternateLayout;

    private boolean lowerCase = true;

    private boolean textMode;       // If true, the enter key toggles letter case.

    /**
     * If set, only these characters are enabled.
     */
    private String allowedChars;

    //-----

    private String shiftLabel = "ABC";

    private int[] rowOffsets;

    //-- Paints
    private Paint2 keyPaint;
    private Paint2 pressedPaint;
    private Paint2 labelPaint;

    // References
    private KeyboardActions listener;

    // State vars
    private char pressedChar;

    //--- Other visuals
    private Bitmap2 dismissImage;
    private Bitmap2 deleteIcon;


    public KeyboardView(Widget parent) {
        super(parent);

        keyPaint = App.platform.createStyle();
        keyPaint.setColor(Colors.black);
        keyPaint.setStrokeWidth(2);
        keyPaint.setStyle(PaintStyle.STROKE);
        pressedPaint = App.platform.createStyle();
        pressedPaint.setColor(Colors.white);
        pressedPaint.setStyle(PaintStyle.FILL);
        labelPaint = App.platform.createStyle();
        labelPaint.setColor(Colors.black);
        labelPaint.setStyle(PaintStyle.FILL);
        labelPaint.setAlign(Align.CENTER);
        labelPaint.setVerticalAlign(Align.CENTER);
    }

    private char touchedChar(TouchEvent event) {
        if (keyset != null) {
            return charForPoint(event.getCurrentX(), event.getCurrentY());
        }

        int index = indexAt(event.getCurrentX(), event.getCurrentY());

        return layoutChars[index];
    }

    private int indexAt(int absoluteX, int absoluteY) {
        int x = (absoluteX - originX) / keyWidth; // x coordinate
        if (x >= columnCount - 1) x = columnCount - 1;
        if (x < 0) return 0;

        int y = (absoluteY - originY) / keyHeight; // y coordinate
        if (y >= rowCount) y = rowCount - 1;
        if (y < 0) return 0;

        return (forward) ? columnCount * y + x : (columnCount - x - 1) + y * columnCount;
    }

    private char charForPoint(int absoluteX, int absoluteY) {
        int specialRow = (extraRow) ? 3 : 2; // which row contains the special character

        int y = (absoluteY - originY) / keyHeight; // y coordinate
        if (y < 0) return 0;
        if (y >= rowCount) y = rowCount - 1;

        int x = (absoluteX - originX - rowOffsets[y]) / keyWidth; // x coordinate
        if (y != specialRow) {   // keyboard layout rows
            if (x < 0) return 0;
        }
        if (x >= columnCount - 1) x = columnCount - 1;

        // Get the char:
        if (y == 0) return (char) characters.get(x);
        if (y == 1 && x >= 0 && x < segmentSizes[1])
            return (char) characters.get(x + segmentSizes[0]);

        if (showEnterKey && y == specialRow && absoluteX - originX < rowOffsets[y]) return '\n';
        if ((y == specialRow && !alternateLayout && absoluteX < originX + keyWidth)) return '-';

        if (y == 2 && (x >= 0) && x < segmentSizes[2] &&
                ((y != specialRow || absoluteX - originX < width - keyWidth))) {
            return (char) characters.get(x + segmentSizes[0] + segmentSizes[1]);
        }

        if (segmentSizes.length == 4 && y == 3 && x >= 0 && x < segmentSizes[3] &&
                (absoluteX - originX < width - keyWidth)) {
            return (char) characters.get(x + segmentSizes[0] + segmentSizes[1] + segmentSizes[2]);
        }

        if (y == specialRow && x >= segmentSizes[specialRow]) return '\b';
        if (y == 3 && absoluteX - originX >= width - keyWidth * 2) return '\n';
        if (y == 3 && absoluteX - originX < keyWidth * 2) return '\u0002';

        if (y == 3 && absoluteX - originX >= keyWidth * 2) return specialChar;
        return 0;
    }

    private boolean isAllowed(char keyChar) {
        if (GameCatalog.getSelectedGame().appId == 1) {
            return true;
        }

        if (keyset == null) {   // Free layout: same rule as used when drawing the keys
            return allowedChars == null || !Character.isLetter(keyChar)
                    || allowedChars.contains(Character.toString(keyChar).toUpperCase());
        }

        TextConverter converter = LanguageManager.getInstance().findLanguage(keyset.code);
        if (allowedChars != null) {   // Check allowed chars:
            char upperChar = converter.toUpperChar(keyChar);
            return allowedChars.contains(Character.toString(upperChar));
        } else {  // Check blocked chars:
            char[] blockedChars = converter.getBlockedChars();
            if (blockedChars == null) return true;
            keyChar = converter.toLowerChar(keyChar);
            for (int i = 0; i < blockedChars.length; i++) {
                if (blockedChars[i] == keyChar) return false;
            }
            return true;
        }
    }

    private void updateShiftLabel() {
        StringBuilder buf = new StringBuilder();
        String langName = GameCatalog.appTitle;
        if (layoutChars != null) {
            for (int i = 0; i < 3; i++) {
                char ch = (layoutChars != null) ? layoutChars[i] : ((Character) characters.get(i)).charValue();
                if (lowerCase)
                    buf.append(Character.toLowerCase(ch));
                else buf.append(Character.toUpperCase(ch));
            }
            shiftLabel = buf.toString();
        } else {
            TextConverter converter = LanguageManager.getInstance().findLanguage(langName);
            if (converter.getVariantType() == 2)
                shiftLabel = (lowerCase) ? "абв" : "АБВ";
            else if (converter.getVariantType() == 3)
                shiftLabel = (lowerCase) ? "αβγ" : "ΑΒΓ";
            else
                shiftLabel = (lowerCase) ? "abc" : "ABC";
        }
    }

    private void applyCase() {
        if (layoutChars != null) {
            for (int i = 0; i < layoutChars.length; i++) {
                if (Character.isLetter(layoutChars[i])) {
                    if (lowerCase)
                        layoutChars[i] = Character.toUpperCase(layoutChars[i]);
                    else layoutChars[i] = Character.toLowerCase(layoutChars[i]);
                }
            }
        }
        updateShiftLabel();
    }

    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);

        labelPaint.setTextSize(((int) (Math.min(keyWidth, keyHeight) * 0.65f)));

        int centerX = keyWidth / 2;
        int centerY = keyHeight / 2;

        int keyW = (int) (keyWidth * 0.9);
        int keyH = (int) (keyHeight * 0.9);
        int padX = (keyWidth - keyW) / 2;
        int padY = (keyHeight - keyH) / 2;

        int curveX = (int) (keyWidth * 0.15);
        int curveY = (int) (keyHeight * 0.15);

        // If finger was dragged out of the key region:
        if (pressedChar != 0 && !containsPointer(ScreenHolder.screens.getLastEvent()))
            pressedChar = 0;

        int curIndex = 0;
        int lastKeyX = 0;   // left edge of the last character key drawn
        int x;
        int specialRow = (extraRow) ? 3 : 2; // which row contains the special character

        boolean PROCESS_KEY_LOOP;   // enter key at the start of the special row

        PROCESS_KEY_LOOP = (keyset != null) ? showEnterKey : false;

        int charIndex = (forward) ? 0 : columnCount - 1;
        for (int y = 0; y < rowCount; y++) {
            char c; // displayed character

            int rowOffset = (keyset == null) ? 0 : rowOffsets[y];

            int colStart = ((!PROCESS_KEY_LOOP && (keyset == null || alternateLayout)) || y != specialRow) ? 0 : -1;
            for (x = colStart; x < columnCount; x++) {
                boolean allowed = true;

                if (keyset != null) {
                    if (y <= specialRow && (x >= 0 && x < segmentSizes[y])) {
                        c = (char) characters.get(curIndex + x);
                        if (textMode && !lowerCase) {
                            if (Character.isLetter(c))
                                c = Character.toLowerCase(c);
                        }
                        allowed = isAllowed(c);
                    } else if ((!PROCESS_KEY_LOOP) && keyset != null && alternateLayout == false && y == 2 && x == -1) {
                        c = '-';
                    } else if (y == specialRow && x == columnCount - 1) {
                        c = '\b';
                    } else if ((!PROCESS_KEY_LOOP) && y == 3 && x == columnCount - 2) {
                        c = '\n';
                    } else if ((PROCESS_KEY_LOOP) && y == specialRow && x == -1) {
                        c = '\n';
                    } else if (y == 3 && x == 0) {
                        c = '\u0002';
                    } else if (y == 3 && x == 2) {
                        c = '\u0001';
                    } else {
                        continue;
                    }
                } else {
                    c = layoutChars[charIndex];

                    if (allowedChars == null)
                        allowed = true;
                    else {
                        String s = Character.toString(c);
                        allowed = !Character.isLetter(c) || allowedChars.contains(s.toUpperCase());
                    }
                }
                boolean inBetween = allowed && pressedChar == c;
                pressedPaint.setColor(inBetween ? Colors.lightGray : Colors.white);
                if (c == '\n') {
                    if (charIndex == newlineStart || keyset != null) {
                        int keyKeyPadX = (PROCESS_KEY_LOOP) ? originX : originX + keyWidth * x;
                        int keyX = keyKeyPadX + padX;
                        int keyY = originY + keyHeight * y + padY;
                        int keyW2 = (PROCESS_KEY_LOOP && keyset != null) ? rowOffset - padX * 2 : keyWidth + keyW;
                        if (textMode) {
                            canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, pressedPaint);
                            canvas.drawText(shiftLabel, keyW2 / 2 + keyX, keyY + keyH / 2, labelPaint);
                            canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, keyPaint);
                        } else {
                            if (dismissImage == null || dismissImage.getWidth() != keyW || dismissImage.getHeight() != keyH) {
                                dismissImage = App.platform.loadImage("text/dismiss.png", keyW, keyH);
                            }
                            int dx = (keyW2 - dismissImage.getWidth()) / 2;
                            int dy = (keyHeight - dismissImage.getHeight()) / 2;
                            canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, pressedPaint);
                            canvas.drawBitmap(dismissImage, keyX + dx, keyY + dy - 1);
                            canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, keyPaint);
                        }
                    }
                } else if (!alternateLayout && keyset != null && c == '-') {
                    int keyX = originX + padX;
                    int keyY = originY + keyHeight * y + padY;
                    canvas.drawRoundRect(keyX, keyY, keyW, keyH, curveX, curveY, pressedPaint);
                    canvas.drawText("-", originX + centerX, keyY + centerY - padY - 1, labelPaint);
                    canvas.drawRoundRect(keyX, keyY, keyW, keyH, curveX, curveY, keyPaint);
                } else if (c == '\b') { // delete key
                    int keyX = lastKeyX + keyW + padX + padX;
                    int keyY = originY + keyHeight * y + padY;
                    int keyW2 = posX + this.width - keyX - padX;
                    int deleteIconW = (int) (keyW2 * 0.75); // delete icon width
                    if (deleteIcon == null || deleteIcon.getWidth() != deleteIconW || deleteIcon.getHeight() != keyH) {
                        deleteIcon = App.platform.loadImage("text/delete_key.png", deleteIconW, keyH);
                    }
                    int dx = (keyW2 - deleteIconW) / 2;
                    int dy = (keyHeight - keyH) / 2;
                    canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, pressedPaint);
                    canvas.drawBitmap(deleteIcon, keyX + dx - 1, keyY + dy - 1);
                    canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, keyPaint);
                } else if (c == '\u0002') { // transition to 123/abc
                    int keyX = x * keyWidth + originX + padX;
                    int keyY = originY + keyHeight * y + padY;
                    int keyW2 = keyWidth + keyW;
                    if (dismissImage == null || dismissImage.getWidth() != keyW || dismissImage.getHeight() != keyH) {
                        dismissImage = App.platform.loadImage("text/dismiss.png", keyW, keyH);
                    }
                    canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, pressedPaint);
                    canvas.drawText("123", x * keyWidth + keyWidth + originX, keyY + centerY - padY - 1, labelPaint);
                    canvas.drawRoundRect(keyX, keyY, keyW2, keyH, curveX, curveY, keyPaint);
                } else if ((keyset == null && c == specialChar) || c == '\u0001') { // special char
                    if (charIndex == specialIndex || keyset != null) {
                        String s = Character.toString(specialChar);
                        int labelOffsetX = centerX + (keySpan - 1) * keyWidth / 2;
                        int keyX = x * keyWidth + originX + padX;
                        int keyY = originY + keyHeight * y + padY;
                        canvas.drawRoundRect(keyX, keyY, keyW + (keySpan - 1) * keyWidth, keyH, curveX, curveY, pressedPaint);
                        canvas.drawRoundRect(keyX, keyY, keyW + (keySpan - 1) * keyWidth, keyH, curveX, curveY, keyPaint);
                        canvas.drawText(s, x * keyWidth + labelOffsetX + originX, keyY + centerY - padY - 1, labelPaint);
                    }
                } else if (c > 0) {
                    String s = Character.toString(c);
                    int keyX = x * keyWidth + originX + rowOffset + padX;
                    lastKeyX = keyX;
                    int keyY = originY + keyHeight * y + padY;
                    int keyH2 = (pressedChar == c && allowed) ? keyH * 2 : keyH;
                    if (pressedChar == c && allowed) keyY -= keyH;
                    if (!allowed) {
                        labelPaint.setColor(Colors.lightGray);
                        keyPaint.setColor(Colors.lightGray);
                    }
                    canvas.drawRoundRect(keyX, keyY, keyW, keyH2, curveX, curveY, pressedPaint);
                    canvas.drawRoundRect(keyX, keyY, keyW, keyH2, curveX, curveY, keyPaint);
                    canvas.drawText(s, x * keyWidth + centerX + rowOffset + originX, keyY + centerY - padY - 1, labelPaint);
                    if (!allowed) {
                        labelPaint.setColor(Colors.black);
                        keyPaint.setColor(Colors.black);
                    }
                }
                if (forward) {
                    if (keyset == null) charIndex++;
                } else {
                    if (keyset == null) {
                        if (charIndex % columnCount == 0) charIndex += columnCount * 2;
                        charIndex = charIndex - 1;
                    }
                }
            }
            if (keyset != null && y <= specialRow) curIndex += segmentSizes[y];
        }
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        originX = x + (width - keyWidth * columnCount) / 2;
        originY = y + (height - keyHeight * rowCount) / 2;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);

        letterCount = characters.size();
        cellCount = letterCount + (specialChar != 0 ? 3 : 0) + 3;
        padding = 1;

        if (textMode) applyCase();

        int bestCols = -1;
        int bestDiff = 100;

        // ---- Choose the grid for the free layout
        if (keyset == null) {
            int bestRows = -1;
            int x, y;
            for (y = 2; y <= cellCount; y++) {
                x = cellCount / y + ((cellCount % y) == 0 ? 0 : 1);
                int w = width / y;
                int h = height / x;
                int diff = (h == 0) ? 1000 : Math.abs(h - w);
                if (diff < bestDiff) {
                    bestCols = y;
                    bestDiff = diff;
                    bestRows = x;
                }
            }
            if (bestCols == -1) {
                bestCols = cellCount;
                bestRows = 1;
            }
            columnCount = bestCols;
            rowCount = bestRows;
            if (columnCount > rowCount) {
                while (columnCount * rowCount - cellCount >= rowCount && columnCount > 2) {
                    columnCount = columnCount - 1;
                }
            }
            padding = 1;
            keyWidth = (width - padding * 2 - 1) / columnCount;
            keyHeight = Math.round((height - padding * 2 - 1) / rowCount);
            int spare = columnCount * rowCount - cellCount;   // unused cells
            if (spare == columnCount - 1) {
                keySpan = 2;
                cellCount = cellCount - 1;
                rowCount = rowCount - 1;
                spare = 0;
            }
            int charCount = columnCount * rowCount;
            layoutChars = new char[charCount];
            int i = 0;
            newlineStart = charCount - newlineCount;
            for (i = 0; i < newlineCount; i++)
                layoutChars[newlineStart + i] = '\n';
            if (specialChar > 0) {
                switch (columnCount) {
                    case 2: {
                        keySpan = 2;
                        specialIndex = charCount - 4;
                        break;
                    }
                    case 3: {
                        specialIndex = (keySpan == 2) ? charCount - 5 : charCount - 6;
                        break;
                    }
                    case 4: {
                        keySpan = 2;
                        specialIndex = charCount - 4;
                        break;
                    }
                    case 5: {
                        keySpan = 3;
                        specialIndex = charCount - 5;
                        break;
                    }
                    default: {
                        if ((columnCount % 2) == 0) {
                            keySpan = 2;
                            specialIndex = charCount - columnCount / 2 - 1;
                            spare++;
                        } else {
                            keySpan = 3;
                            specialIndex = charCount - columnCount / 2 - 2;
                        }

                        // Figure out how much to extend the special key (if at all):
                        int idx = Math.min(columnCount - keySpan - newlineCount, spare);
                        while (idx >= 2 && specialIndex + 1 + keySpan <= newlineStart) {
                            keySpan += 2;
                            specialIndex -= 1;
                            idx -= 2;
                        }
                    }
                }
                for (int l = 0; l < keySpan; l++)
                    layoutChars[specialIndex + l] = specialChar;
            }
            int q = (rowCount == 1) ? 0 : charCount - columnCount - 1;
            while (layoutChars[q] != 0)
                q -= columnCount;

            int deleteKeyCount = (rowCount <= 5) ? 1 : (columnCount * (rowCount - 1)) - letterCount; // number of spaces available for delete key
            if (deleteKeyCount == 1) {
                layoutChars[q] = '\b';
            } else {
                for (i = 0; i < deleteKeyCount; i++) {
                    layoutChars[q - 2 + i] = '\b';
                }
            }

            // ---- Fill the rest with actual characters
            for (i = x = 0; x < letterCount; i++, x++) {
                while (layoutChars[i] != 0) i++;
                layoutChars[i] = ((Character) characters.get(x)).charValue();
            }
            //----------------------------------------------------------
        } else {    //  ---- We have a keyboard set,  adjust display params
            if (segmentSizes.length == 4) {
                columnCount = Math.max(segmentSizes[0], Math.max(segmentSizes[1], segmentSizes[2]));
                extraRow = true;
                rowCount = 4;
            } else {
                columnCount = Math.max(segmentSizes[0], segmentSizes[1]);
                extraRow = false;
                rowCount = (showEnterKey) ? 3 : 4;
            }
            keyWidth = (width - padding * 2 - 1) / columnCount;
            keyHeight = Math.round((height - padding * 2 - 1) / rowCount);
            int offsets[] = this.rowOffsets = new int[4];
            keySpan = columnCount - 4;
            int diff;
            if (segmentSizes[0] >= segmentSizes[1]) {
                diff = segmentSizes[0] - segmentSizes[1];
                offsets[1] = (int) (diff / 2.0 * keyWidth);
                diff = segmentSizes[0] - segmentSizes[2];
                offsets[2] = (int) (diff / 2.0 * keyWidth);
                if (extraRow) {
                    diff = segmentSizes[0] - segmentSizes[3];
                    offsets[3] = (int) (diff / 2.0 * keyWidth);
                }
            } else {
                diff = segmentSizes[1] - segmentSizes[0];
                offsets[0] = (int) (diff / 2.0 * keyWidth);
                diff = segmentSizes[1] - segmentSizes[2];
                offsets[2] = (int) (diff / 2.0 * keyWidth);
            }
        }
        if (textMode) applyCase();
    }

    public final void setKeyset(KeyboardModel keyset) {
        this.keyset = keyset;
        if (keyset != null) {
            characters = keyset.chars;
            segmentSizes = keyset.rowSizes;
        }
        alternateLayout = false;
    }

    public final void setLayoutChars(ArrayList characters) {
        if (this.keyset == null)
            this.characters = characters;
    }

    public final void setListener(KeyboardActions listener) {
        this.listener = listener;
    }

    @Override
    public void onTouchEvent(TouchEvent event) {
        if (containsPointer(event)) {
            if (event.isPress()) {
                pressedChar = touchedChar(event);
            }
        } else {
            pressedChar = 0;
        }
        if (listener != null && pressedChar != 0 && event.isSwipeWithin(1000, 1000)) {
            if (this.containsPoint(event.getCurrentX(), event.getCurrentY()) || this.containsPoint(event.getStartX(), event.getStartY())) {
                if (touchedChar(event) == pressedChar) {
                    if (pressedChar == '\b') {
                        listener.onBackspace();
                    } else if (pressedChar == '\n') {
                        if (textMode) {
                            lowerCase = !lowerCase;
                            applyCase();
                            ScreenHolder.screens.requestRender();
                        } else {
                            listener.onEnter();
                        }
                    } else if (pressedChar == '\u0002') {       // abc / 123
                        alternateLayout = !alternateLayout;
                        if (alternateLayout) {
                            this.characters = keyset.altChars;
                            this.segmentSizes = keyset.altRowSizes;
                        } else {
                            this.characters = keyset.chars;
                            this.segmentSizes = keyset.rowSizes;
                        }
                        setSize(width, height);
                    } else {
                        boolean allowed = isAllowed(pressedChar);
                        if (textMode && !lowerCase) {
                            if (Character.isLetter(pressedChar))
                                pressedChar = Character.toLowerCase(pressedChar);
                        }
                        if (allowed) listener.onCharTyped(pressedChar);
                    }
                }
            }
        }
        if (event.isRelease())
            pressedChar = 0;
        else if (event.isPress())
            ScreenHolder.screens.requestRender();
    }

    public final void setEnterKeyVisible(boolean flag) {
        this.showEnterKey = flag;
    }

    public final void setAllowedChars(String allowedChars) {
        this.allowedChars = allowedChars;
    }

    public final void setSpecialChar(char specialChar) {
        this.specialChar = specialChar;
    }
}
