package app.ui;

/** How shapes and text are drawn: colour, style, stroke, font and alignment. Made by the platform's createStyle(). */
public interface Paint2 {
    void setColor(Color color);

    Color getColor();

    void setShadowColor(Color color);

    Color getShadowColor();

    Color getBarColor();

    /** Fills with a linear gradient from color1 at (x1, y1) to color2 at (x2, y2). */
    void setGradient(Color color1, int x1, int y1, Color color2, int x2, int y2);

    /** Removes the gradient. */
    void clear();

    void setStyle(PaintStyle style);

    PaintStyle getPaintStyle();

    void setStrokeWidth(int width);

    int getStrokeWidth();

    void setLineStyle(LineStyle style);

    LineStyle getLineStyle();

    void setTextSize(int size);

    int getTextSize();

    /** Changes whenever the size or the font changes, so measured widths can be kept until then. */
    int getRevision();

    int measureText(String text);

    int getLineHeight();

    int getTextHeight();

    void setFontStyle(FontStyle style);

    FontStyle getFontStyle();

    /** One of the platform's font names (getPendingTasks). */
    void setTypeface(String fontName);

    /** The language of the text, e.g. "ja", for the glyphs. */
    void setLanguage(String language);

    void setLeftToRight(boolean leftToRight);

    void setBold(boolean bold);

    void setAlign(Align align);

    Align getAlign();

    void setVerticalAlign(Align align);

    Align getVerticalAlign();

    void setStrikeThrough(boolean on);

    /** Underlines the text. */
    void setLeadingSpace(boolean on);

    /** Text is struck through. */
    boolean hasBar();

    /** Text is underlined. */
    boolean hasThinLine();
}
