/*
 * Extends the shared puzzle settings with crossword state: solve mode, grid string, auto-check
 * flag, clue numbers and per-cell filled flags. writeInfo and readInfo store the fields in one
 * fixed order after the inherited ones, and readInfo rebuilds the filled flags from the grid
 * string instead of reading them. equals adds mode, grid string and auto-check to the inherited
 * comparison, leaving clue numbers and filled flags out.
 */
package app.crossword;

import app.crossword2.CrosswordSettings;
import app.crossword2.GridStyle;
import app.crossword2.PuzzleType;
import crossword.io.DataBuffer;

public class CrosswordPuzzle extends CrosswordSettings {

    private String gridData;

    private boolean autoCheck;

    private ClueSolveMode mode2;

    private int[] clueNumbers;
    private boolean[] filled;

    public CrosswordPuzzle() {
        super(PuzzleType.CROSSWORD);
    }

    @Override
    public int getCellTotal() {
        return -1;
    }

    public final ClueSolveMode getMode() {
        return mode2;
    }

    public final boolean[] getFilled() {
        return filled;
    }

    public String getGridData() {
        return gridData;
    }

    public int[] getClueNumbers() {
        return clueNumbers;
    }

    public boolean isSolved() {
        // Index 0 is never checked, so an empty or one-entry array counts as solved; a null array
        // throws.
        for (int i = 1; i < filled.length; ++i) {
            if (!filled[i])
                return false;
        }
        return true;
    }

    public boolean isAutoCheck2() {
        return autoCheck;
    }

    public final void setMode(ClueSolveMode mode) {
        mode2 = mode;
    }

    @Override
    public String getName() {
        return GridStyle.getStyleCode(getLanguage());
    }

    public final void setFilled(boolean[] filled) {
        this.filled = filled;
    }

    public void setGridData(String gridData) {
        this.gridData = gridData;
    }

    public void setClueNumbers(int[] clueNumbers) {
        this.clueNumbers = clueNumbers;
    }

    @Override
    public String getType() {
        // Only a US-style puzzle titled en or fr gets the label appended, e.g. title en with label
        // x gives en-x; any other gives the title alone.
        return getLanguage() == GridStyle.US
                        && (title.equals("en") || title.equals("fr")) ? title
                        + "-" + label : title;
    }

    public void setAutoCheck(boolean newIsAutoCheck2) {
        autoCheck = newIsAutoCheck2;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;

        CrosswordPuzzle settings = (CrosswordPuzzle)obj;

        if (mode2 != settings.mode2)
            return false;
        if (!gridData.equals(settings.gridData))
            return false;
        if (autoCheck != settings.autoCheck)
            return false;

        return true;
    }

    @Override
    public void writeInfo(DataBuffer buffer) {
        super.writeInfo(buffer);

        // Stored as an ordinal that readInfo indexes back into values(), so reordering the
        // ClueSolveMode constants changes what saved data means.
        buffer.writeInt(mode2.ordinal());
        buffer.writeString(gridData);

        // unused slot, always written as null
        buffer.writeString(null);

        buffer.writeInt(autoCheck ? 1 : 0);

        buffer.writeInt(errors);
    }

    @Override
    public void readInfo(DataBuffer buffer) {

        super.readInfo(buffer);

        // Must read in exactly the order writeInfo writes; an ordinal outside the enum range
        // throws.
        mode2 = ClueSolveMode.values()[buffer.readInt()];

        gridData = buffer.readString();
        filled = parseFlags(gridData, 23);

        // unused slot, read and discarded
        buffer.readString();

        // Any stored value other than 1 reads as false.
        autoCheck = buffer.readInt() == 1;

        errors = buffer.readInt();

    }
}
