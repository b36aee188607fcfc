package app.catalog;

import app.dictionary.Dictionary;
import java.util.ArrayList;
import java.util.Random;

/**
 * Parent class for complex entries with indexed cross-references
 * rather than direct word IDs (albums, bands, books, etc).
 * Provides a field-reading phase and the swap helper for clue variety.
 */
public abstract class IndexedEntry extends ClueBase {

    @Override
    public void readFields(Dictionary dict, int entryIndex) {
        super.readFields(dict, entryIndex);
        // The line limit short comes right after the base fields, before anything a subclass
        // reads.
        this.lineLimit = readShort();
    }

    /** Swap the first entry of the list and code array with a randomly chosen later one */
    public void swapRandomToFront(ArrayList list, int[] codes, Random rng) {
        // The index is drawn from 1 to size-1, so the front is never swapped with itself. With
        // fewer than two groups nextInt throws.
        int index = rng.nextInt(list.size() - 1) + 1;
        int[] first = (int[])list.get(0);
        int tempCode = codes[0];
        list.set(0, (int[])list.get(index));
        codes[0] = codes[index];
        list.set(index, first);
        codes[index] = tempCode;
    }
}
