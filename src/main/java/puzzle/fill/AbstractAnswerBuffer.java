/*
 * Keeps a growable array of short codes for the words placed in a grid, so a filler can take a
 * copy of them or test whether a code is already in use. addWord derives one to three codes for a
 * GridWord, records them on the word's flagsA/B/C fields with the selected, locked and hidden
 * markers, and appends them. setWords rebuilds the same sequence from those markers for a whole
 * word list, and snapshot or wordsFor return a trimmed copy. The constructor picks dictionary
 * tables by puzzle type, and fill stores the position arrays that collectLetters checks before it
 * gathers anything.
 */
package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.GridWord;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.crossword2.ShortTriple;
import app.dictionary.Dictionary;
import dict.binary.Lexicon;
import dict.binary.Lexicon2;
import dict.binary.WordIndex;
import dict.binary.WordStore2;
import util.Hashes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public abstract class AbstractAnswerBuffer implements RowSolver
{
    protected Dictionary puzzle;
    protected int index;
    protected int limit;
    /**
     * Only the first count entries are meaningful; slots past count can keep older codes until
     * reset clears them.
     */
    protected short[] buffer;
    protected int count;
    protected int startIndex;
    protected int endIndex;
    private int conversionCode;
    protected int currentIndex;
    protected int retryCount;
    protected int wordCount;
    protected int letterCount;
    protected byte localeMode;
    protected PuzzleType gridType;
    protected PlacementRule solver;
    protected ShortTriple gridInfo;
    protected byte[] letters;
    protected int[] prevPositions;
    protected int[] nextPositions;
    protected Random random;
    protected boolean isCrossword;
    protected boolean isWordPuzzle;
    protected boolean flagged;
    protected boolean hasAlphabet;
    protected LetterScoring codewordBuffer;
    /**
     * letterBuffer and codeIndexes are parallel arrays of 20: slot i holds a letter and the index
     * it had in the pattern given to collectLetters.
     */
    protected byte[] letterBuffer;
    protected int[] codeIndexes;
    protected byte[] positions;
    protected WordStore2[] wordTables;
    protected ArrayList wordLists;
    protected ArrayList offsetLists;
    protected ArrayList lexiconIndexLists;
    protected ArrayList positionLists;
    protected ArrayList lengthLists;
    protected int dataOffset;
    
    public AbstractAnswerBuffer(final Dictionary puzzle, final CrosswordSettings crosswordSettings, final PuzzleType gridType, final int index, final Random random, final int conversionCode, final ShortTriple gridInfo) {
        this.count = 0;
        this.buffer = new short[20];
        this.retryCount = 5;
        this.puzzle = puzzle;
        this.gridType = gridType;
        this.conversionCode = conversionCode;
        this.letterBuffer = new byte[20];
        this.codeIndexes = new int[20];
        final WordIndex dataStore = puzzle.getDataStore();
        this.wordTables = dataStore.getWordStores();
        // Only CROSSWORD loads the word, offset and lexicon lists; a CODEWORD grid instead gets a
        // LetterScoring sized to the cell count, so a 15 by 15 grid gives 225.
        if (gridType == PuzzleType.CROSSWORD) {
            final Lexicon textResolver = puzzle.getTextResolver();
            this.wordLists = dataStore.getIndexLists();
            this.offsetLists = dataStore.getOffsetLists();
            this.lexiconIndexLists = textResolver.getIndexLists();
            this.positionLists = textResolver.getPositionLists();
            this.lengthLists = textResolver.getLengthLists();
            this.isCrossword = true;
        }
        else if (this.isCrossword) {
            this.wordLists = dataStore.getIndexLists();
            this.offsetLists = dataStore.getOffsetLists();
        }
        this.index = index;
        // 0 when the dictionary locale is not special, otherwise 1 if the language needs no
        // conversion for conversionCode and 2 if it does.
        this.localeMode = (byte)(puzzle.isSpecialLocale() ? ((byte)(puzzle.getLanguage().isNoConvert(conversionCode) ? 1 : 2)) : 0);
        this.random = random;
        this.gridInfo = gridInfo;
        this.isWordPuzzle = (gridType == PuzzleType.WORD_PUZZLE);
        if (gridType == PuzzleType.CODEWORD) {
            this.codewordBuffer = new LetterScoring(puzzle, crosswordSettings.getWidth() * crosswordSettings.getHeight());
        }
    }
    
    // Records the word's hash and, for crosswords, its extra scores in the buffer
    @Override
    public void addWord(final GridWord gridWord) {
        Lexicon2 stringPool = null;
        // The string pool is fetched only for words with a positive wordType; otherwise it stays
        // null and no extra score is read for the word.
        if (gridWord.wordType > 0) {
            stringPool = this.puzzle.getStringPool();
        }
        short hash;
        // A whole crossword word takes its code from the pool's word score, while parts of
        // multi-word entries and every other puzzle type hash the raw word bytes.
        if (gridWord.wordIndexInMultiWord == -1 && this.gridType == PuzzleType.CROSSWORD) {
            hash = stringPool.getWordScore(gridWord.wordIndex);
        }
        else {
            hash = Hashes.hash(gridWord.wordBytes, 0, gridWord.wordBytes.length);
        }
        gridWord.flagsA = hash;
        gridWord.selected = true;
        int needed = 1;
        short scoreAt = 0;
        short extraScore = 0;
        if (this.gridType == PuzzleType.CROSSWORD) {
            // A part of a multi-word entry gets a second code and the locked marker, so setWords
            // later replays flagsB for it.
            if (gridWord.wordIndexInMultiWord != -1) {
                scoreAt = stringPool.getWordScore(gridWord.wordIndex);
                gridWord.flagsB = scoreAt;
                gridWord.locked = true;
                ++needed;
            }
            else {
                gridWord.flagsB = 0;
                gridWord.locked = false;
            }
            extraScore = 0;
            if (stringPool != null) {
                final short[] shorts = stringPool.getShorts();
                extraScore = 0;
                if (shorts != null) {
                    // The pool's short table is indexed directly by wordIndex; a zero entry means
                    // the word gets no third code.
                    extraScore = shorts[gridWord.wordIndex];
                }
            }
            if (extraScore != 0) {
                gridWord.flagsC = extraScore;
                gridWord.hidden = true;
                ++needed;
            }
            else {
                gridWord.flagsC = 0;
                gridWord.hidden = false;
            }
        }
        else {
            gridWord.flagsB = 0;
            gridWord.locked = false;
            gridWord.flagsC = 0;
            gridWord.hidden = false;
        }
        // Growth to count + 10 always covers the at most three codes needed here; with count 19,
        // needed 3 and length 20 the new array has 29 slots.
        if (this.count + needed > this.buffer.length) {
            final short[] buffer = new short[this.count + 10];
            System.arraycopy(this.buffer, 0, buffer, 0, this.count);
            this.buffer = buffer;
        }
        // Codes go in the fixed order hash, word score, extra score, and zero second or third
        // codes are not stored.
        this.buffer[this.count++] = hash;
        if (scoreAt != 0) {
            this.buffer[this.count++] = scoreAt;
        }
        if (extraScore != 0) {
            this.buffer[this.count++] = extraScore;
        }
    }
    
    @Override
    public final void reset() {
        this.count = 0;
        // Zeroing the whole array, not just resetting count, leaves no stale codes behind the new
        // end.
        Arrays.fill(this.buffer, (short)0);
    }
    
    @Override
    public void setWords(final ArrayList list) {
        final int size = list.size();
        this.count = 0;
        for (int i = 0; i < size; ++i) {
            final GridWord gridWord = (GridWord) list.get(i);
            // Three slots are the most one word can add, so checking for them before each word
            // keeps every write below in bounds.
            if (this.count + 3 > this.buffer.length) {
                final short[] buffer = new short[this.count + 10];
                System.arraycopy(this.buffer, 0, buffer, 0, this.count);
                this.buffer = buffer;
            }
            // The selected, locked and hidden markers set by addWord decide which stored codes are
            // replayed, in the same A, B, C order.
            if (gridWord.selected) {
                this.buffer[this.count++] = gridWord.flagsA;
                final int length = gridWord.cells.length;
            }
            if (gridWord.locked) {
                this.buffer[this.count++] = gridWord.flagsB;
            }
            if (gridWord.hidden) {
                this.buffer[this.count++] = gridWord.flagsC;
            }
        }
    }
    
    @Override
    public final void fill(final byte[] positions, final int[] prevPositions, final int[] nextPositions) {
        this.positions = positions;
        this.prevPositions = prevPositions;
        this.nextPositions = nextPositions;
    }
    
    @Override
    public int getAttempts() {
        // Returns the index given to the constructor or to setIndex.
        return this.index;
    }
    
    public final short[] wordsFor(final PuzzleGrid puzzleGrid) {
        // With a null grid the current buffer is returned unchanged instead of being rebuilt.
        if (puzzleGrid != null) {
            this.setWords(puzzleGrid.getWords());
        }
        return this.snapshot();
    }
    
    public final short[] snapshot() {
        // The copy holds exactly count entries, so callers never see the spare capacity.
        final short[] array = new short[this.count];
        System.arraycopy(this.buffer, 0, array, 0, this.count);
        return array;
    }
    
    public final ShortTriple getGridInfo() {
        return this.gridInfo;
    }
    
    public final int getLimit() {
        return this.limit;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final boolean contains(final short value) {
        // Only the first count entries are searched, so a value left in spare slots is not found.
        for (int i = 0; i < this.count; ++i) {
            if (value == this.buffer[i]) {
                return true;
            }
        }
        return false;
    }
    
    // Collects up to 20 letters that are not '?' together with their positions
    protected void collectLetters(final byte[] array) {
        this.letterCount = 0;
        // Letters are collected only while no position array has been set through fill; otherwise
        // letterCount stays 0.
        if (this.positions == null) {
            for (int i = 0; i < array.length; ++i) {
                // 63 is the byte for '?', which marks an open cell; the cap of 20 matches the size
                // of letterBuffer and codeIndexes.
                if (array[i] != 63) {
                    if (this.letterCount >= 20) {
                        return;
                    }
                    this.letterBuffer[this.letterCount] = array[i];
                    this.codeIndexes[this.letterCount] = i;
                    ++this.letterCount;
                }
            }
        }
    }
    
    public final void setIndex(final int index) {
        this.index = index;
    }
}
