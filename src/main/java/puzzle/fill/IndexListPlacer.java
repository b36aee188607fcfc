/*
 * Answer buffer built from a NamedIndex group. The constructor passes its arguments to
 * AbstractAnswerBuffer, takes the group's index array, and for each entry stores the value the
 * dictionary's WordIndex returns from getWordBlock at the same position in lengths. load does
 * nothing.
 */
package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.PuzzleType;
import app.crossword2.ShortTriple;
import app.dictionary.Dictionary;
import dict.binary.NamedIndex;
import dict.binary.WordIndex;

import java.util.Random;

public class IndexListPlacer extends AbstractAnswerBuffer {
    private int indexCount;
    private int[] indices;
    private int[] lengths;

    @Override
    public void load(byte[] limit, int attempts) {

    }

    public IndexListPlacer(Dictionary dict,
                           CrosswordSettings settings,
                           PuzzleType puzzleType,
                           int senseIndex,
                           Random random,
                           int equalRank,
                           ShortTriple words, NamedIndex group) {
        super(dict,
                settings,
                puzzleType, senseIndex, random, equalRank, words);
        WordIndex store =
                dict.getDataStore();
        indices = group.getIndices();
        indexCount = indices.length;
        lengths = new int[indexCount];
        // lengths[i] always pairs with indices[i].
        for (int i = 0; i < indexCount; i++) {
            lengths[i] = store.getWordBlock(indices[i]);
        }

    }
}
