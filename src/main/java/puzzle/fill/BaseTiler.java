/*
 * Provides the grid, settings, converter and dimensions that layout subclasses share, plus a
 * factory for blank run segments; a subclass's computeRuns places runs by calling createSegment
 * with a start cell, a direction and a length.
 */
package puzzle.fill;

import app.language.TextConverter;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleGrid;

import java.util.ArrayList;
import java.util.Random;

public abstract class BaseTiler
{
    protected Random random;

    // Variables
    protected PuzzleGrid context;
    protected CrosswordSettings profile;
    protected GridStyle mode;
    protected TextConverter output;
    protected int width;
    protected int height;

    // Constructor
    public BaseTiler(PuzzleGrid context, CrosswordSettings profile, TextConverter output)
    {
        // Width and height are captured once here; setContext later replaces only the grid
        // reference and leaves them as they were.
        this.context = context;
        this.profile = profile;
        this.output = output;

        this.width = context.getWidth();
        this.height = context.getHeight();
        this.mode = profile.getLanguage();

        this.random = new Random();
    }

    // Methods
    protected GridWord createSegment(boolean horizontal, int column, int row, int length)
    {
        // Each letter byte starts as the placeholder and wordIndex as -1; a length of 0 gives an
        // empty byte array, and a negative length throws NegativeArraySizeException.
        GridWord segment = new GridWord(this.context);

        segment.column = column;
        segment.row = row;
        segment.orientation = horizontal ? Orientation.HORIZONTAL : Orientation.VERTICAL;

        segment.wordBytes = new byte[length];

        for (int index = 0; index < length; index++)
        {
            segment.wordBytes[index] = 0x3F;  // '?'
        }

        segment.wordIndex = -1;

        return segment;
    }

    // Abstract methods
    public abstract ArrayList computeRuns();

    // Property accessors
    public void setContext(PuzzleGrid context)
    {
        this.context = context;
    }
}
