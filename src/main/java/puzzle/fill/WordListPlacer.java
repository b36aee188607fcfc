/*
 * Answer buffer built from a NamedEntries group of strings. After passing its arguments to
 * AbstractAnswerBuffer, the constructor lowercases each item with the dictionary's TextConverter
 * and keeps three parallel views in item order: the lowercase string, its length in chars and its
 * encoded form from encode. load does nothing.
 */
package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.PuzzleType;
import app.crossword2.ShortTriple;
import app.dictionary.Dictionary;
import app.language.TextConverter;
import dict.binary.NamedEntries;

import java.util.ArrayList;
import java.util.Random;

public class WordListPlacer extends AbstractAnswerBuffer {
    private String[] lowerWords;
    private int wordCount;
    private int[] lengths;
    private ArrayList wordBytes = new ArrayList();

    @Override
    public void load(byte[] data, int limit) {

    }

    public WordListPlacer(Dictionary dict,
                          CrosswordSettings settings,
                          PuzzleType puzzleType,
                          int senseIndex,
                          Random random,
                          int equalRank,
                          ShortTriple words, NamedEntries group) {
        super(dict,
                settings,
                puzzleType, senseIndex, random, equalRank, words);

        ArrayList items = group.getItems();
        wordCount = items.size();
        lowerWords = new String[wordCount];
        lengths = new int[wordCount];
        TextConverter language = dict.getLanguage();
        for (int i = 0; i < wordCount; i++) {
            // Items must be Strings; anything else fails the cast.
            String word = (String) items.get(i);
            word = language.toLowerString(word);
            lowerWords[i] = word;
            lengths[i] = word.length();
            // wordBytes is appended in the same order, so index i matches lowerWords[i] and
            // lengths[i].
            wordBytes.add(language.encode(word));
        }

    }
}
