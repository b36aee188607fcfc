/*
 * Scores candidate words by how typical their letters are, using per-length, per-position letter
 * frequencies and neighbouring-letter counts that are built once from the dictionary's word stores
 * and then cached on the dictionary. accept compares each candidate with a minimum score and keeps
 * the best weaker one in currentWord so the search can fall back to it. fillWordAt sets
 * targetLetter so that tryWordAt's calls to apply collect the distinct letters candidates would
 * put at one position. placeWord and acceptWord hand placed words to the solver obtained from the
 * filler GridState.
 */
package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.GridWord;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.crossword2.ShortTriple;
import app.dictionary.Dictionary;
import dict.binary.WordIndex;
import dict.binary.WordStore2;

import java.util.Random;

public abstract class AbstractPuzzleFiller implements FillController, PlacementRule {
    
    /**
     * Caller-owned buffer filled by appendLetter between bufferOffset and bufferOffset +
     * bufferSize during one fillWordAt call.
     */
    private byte[] candidateBuffer;
    private int bufferSize;
    private int bufferOffset;
    
    protected ScoringRule constraint;
    
    protected boolean[] usedLetters;
    
    protected GridState filler;
    
    /**
     * Lowest byte value in the language alphabet; every letter table is indexed by byte value
     * minus this.
     */
    private int minLetter;
    
    private LetterTable[] letterTables;
    private LetterCounts[] firstLetterCounts;
    private LetterCounts[] lastLetterCounts;
    
    protected int[] positionTypes;
    protected int[] letterTypeIds;
    private int[] prevIndexes;
    private int[] nextIndexes;
    
    /**
     * Threshold for accept; 0 makes every candidate pass without scoring.
     */
    private int minScore;
    /**
     * Best weaker candidate seen so far, or -1 before any; scoreSlack is a third of it and
     * bestDepth is the weight that candidate had.
     */
    protected int bestScore;
    protected int scoreSlack;
    protected int bestDepth;
    
    protected int lastPosition;
    protected int lastCounter;
    protected int lastFlag;
    
    protected int pendingCount;
    
    protected Candidate currentWord;
    
    public boolean enabledFlag;
    
    protected boolean matchFound;
    
    protected int targetLetter;
    
    protected int counter;
    
    protected Dictionary puzzle;
    
    protected int gridWidth;
    protected int gridHeight;
    
    protected PuzzleType gridType;
    
    protected Random random;
    
    public AbstractPuzzleFiller(Dictionary puzzle, CrosswordSettings settings, PuzzleType gridType) {
        this.currentWord = new Candidate();
        this.matchFound = this.enabledFlag;
        this.targetLetter = -1;
        this.counter = 0;
        this.puzzle = puzzle;
        this.gridWidth = settings.getWidth();
        this.gridHeight = settings.getHeight();
        this.gridType = gridType;
        this.random = new Random();
        // Only CODEWORD, CROSSWORD and JIGSAW fillers build or load the tables; for other types
        // minLetter stays 0 and the tables stay null.
        if (gridType == PuzzleType.CODEWORD || gridType == PuzzleType.CROSSWORD || gridType == PuzzleType.JIGSAW) {
            initLetterTables(puzzle, settings);
        }
    }
    
    // Builds per-position letter frequencies and neighbouring letter counts, or reuses the tables cached on the dictionary.
    private void initLetterTables(Dictionary puzzle, CrosswordSettings settings) {
        if (puzzle.getIndexEntries() != null) {
            // The cached minLetter is kept in the dictionary's entry count, written back at the
            // end of the build below.
            this.minLetter = puzzle.getNumEntries();
            this.letterTables = puzzle.getIndexEntries();
            this.firstLetterCounts = puzzle.getPrimaryIndex();
            this.lastLetterCounts = puzzle.getSecondaryIndex();
            return;
        }
        final String sourceAlphabet = puzzle.getLanguage().getSourceAlphabet();
        final byte[] alphabetBytes = puzzle.getLanguage().encode(sourceAlphabet);
        this.minLetter = 256;
        int maxLetter = 0;
        for (int i = 0; i < alphabetBytes.length; ++i) {
            final int letter = alphabetBytes[i] & 0xFF;
            if (letter < this.minLetter) {
                this.minLetter = letter;
            }
            if (letter > maxLetter) {
                maxLetter = letter;
            }
        }
        // Letters are stored as offsets from minLetter, so a contiguous alphabet of 26 codes gives
        // 26 columns.
        final int letterRange = maxLetter - this.minLetter + 1;
        final int[] wordCounts = new int[21];
        this.letterTables = new LetterTable[21];
        this.firstLetterCounts = new LetterCounts[letterRange];
        this.lastLetterCounts = new LetterCounts[letterRange];
        // Tables exist for lengths 2 to 20, but words are counted only for lengths 2 to 19, so the
        // length 20 table keeps all zeros.
        for (int j = 2; j < this.letterTables.length; ++j) {
            this.letterTables[j] = new LetterTable(j, letterRange);
        }
        for (int k = 0; k < letterRange; ++k) {
            this.firstLetterCounts[k] = new LetterCounts(letterRange);
            this.lastLetterCounts[k] = new LetterCounts(letterRange);
        }
        final WordIndex dataStore = puzzle.getDataStore();
        final boolean isCrossword = settings.getSourceType() == PuzzleType.CROSSWORD;
        for (int length = 2; length < 20; ++length) {
            final LetterTable letterTable = this.letterTables[length];
            final WordStore2 wordStore2 = dataStore.getWordStores()[length];
            final int numberOfWords = wordStore2.numberOfWords;
            // Crossword sources filter by minLevels and others by altBytes; only words at level 10
            // or below are counted.
            final byte[] levels = isCrossword ? wordStore2.minLevels : wordStore2.altBytes;
            final byte[] wordBytes = wordStore2.wordBytes;
            int countedWords = 0;
            for (int word = 0; word < numberOfWords; ++word) {
                if (levels[word] <= 10) {
                    ++countedWords;
                    // Words of one length sit back to back in wordBytes, so word n starts at n
                    // times the length.
                    final int wordStart = word * length;
                    int previous = -1;
                    for (int position = 0; position < length; ++position) {
                        final int letter = wordBytes[wordStart + position] & 0xFF;
                        final int current = letter - this.minLetter;
                        ++letterTable.rows[position].counts[current];
                        if (position != 0) {
                            // firstLetterCounts[c] counts which letters came directly before c,
                            // and lastLetterCounts[p] counts which letters came directly after p;
                            // these pair counts are never scaled.
                            ++this.firstLetterCounts[current].counts[previous];
                            ++this.lastLetterCounts[previous].counts[current];
                        }
                        previous = letter - this.minLetter;
                    }
                }
            }
            wordCounts[length] += countedWords;
        }
        // Scale the counts to frequencies per thousand words, never zero
        for (int length = 2; length < 20; ++length) {
            final LetterTable letterTable = this.letterTables[length];
            if (wordCounts[length] != 0) {
                for (int position = 0; position < length; ++position) {
                    for (int letter = 0; letter < letterRange; ++letter) {
                        final int[] counts = letterTable.rows[position].counts;
                        // For example 300 hits at one position among 2000 counted words give 300 *
                        // 1000 / 2000 + 1 = 151, and a letter never seen there gives 1.
                        counts[letter] = counts[letter] * 1000 / wordCounts[length] + 1;
                    }
                }
            }
        }
        // Storing the tables on the dictionary lets later fillers for the same dictionary skip
        // this whole build.
        puzzle.setNumEntries(this.minLetter);
        puzzle.setIndexEntries(this.letterTables);
        puzzle.setPrimaryIndex(this.firstLetterCounts);
        puzzle.setSecondaryIndex(this.lastLetterCounts);
    }
    
    @Override
    public void placeWord(PuzzleGrid puzzleGrid, GridWord gridWord, boolean refresh) {
        final boolean selected = gridWord.selected;
        puzzleGrid.refreshWord(gridWord, refresh);
        // Words without a dictionary index (-1) are refreshed on the grid but never recorded in
        // the solver.
        if (gridWord.wordIndex != -1) {
            if (selected) {
                this.filler.getSolver().addWord(gridWord);
            }
            else {
                this.filler.getSolver().addWord(gridWord);
            }
        }
    }
    
    @Override
    public final int fillWordAt(final GridWord gridWord, final int targetLetter, final int bufferOffset, final byte[] candidateBuffer) {
        this.candidateBuffer = candidateBuffer;
        this.bufferOffset = bufferOffset;
        this.bufferSize = 0;
        // targetLetter stays set only while tryWordAt runs, so apply collects letters only during
        // this call.
        this.targetLetter = targetLetter;
        this.tryWordAt(gridWord.wordBytes.length, gridWord);
        this.targetLetter = -1;
        // Returns the number of distinct letters written; if candidates CAT, COT and CAB are tried
        // for target 1, the buffer gets 'A' and 'O' and the result is 2.
        return this.bufferSize;
    }
    
    @Override
    public void acceptWord(final PuzzleGrid puzzleGrid, final GridWord gridWord) {
        final byte[] wordBytes = gridWord.wordBytes;
        gridWord.length = wordBytes.length;
        // Without a dictionary the bytes are turned into text with the platform's default charset.
        gridWord.setWord((this.puzzle != null) ? this.puzzle.getLanguage().decodeUsingCharset(gridWord.wordBytes) : new String(wordBytes));
        puzzleGrid.addWord(gridWord);
        if (gridWord.wordIndex > 0) {
            // A word index divided by 100000, plus one, is expected to equal the word length, so
            // index 400123 belongs to a 5-letter word.
            if (gridWord.length != gridWord.wordIndex / 100000 + 1) {
                System.out.println("BIG PROBLEM: GridWordLength of " + gridWord.length + " not matching expected for word length");
            }
            this.filler.getSolver().addWord(gridWord);
        }
    }
    
    public final void markUsedLetters(final ShortTriple shortTriple, final boolean includeSecondary) {
        final short[] primary = shortTriple.a;
        final short[] secondary = shortTriple.b;
        // Every mark is cleared first, so only codes from this triple remain set afterwards.
        for (int i = 0; i < this.usedLetters.length; ++i) {
            this.usedLetters[i] = false;
        }
        if (primary != null) {
            for (int j = 0; j < primary.length; ++j) {
                // Masking with 0xFFFF reads each short as an unsigned 0 to 65535, so usedLetters
                // must be longer than the largest code.
                this.usedLetters[primary[j] & 0xFFFF] = true;
            }
        }
        if (secondary != null && includeSecondary) {
            for (int k = 0; k < secondary.length; ++k) {
                this.usedLetters[secondary[k] & 0xFFFF] = true;
            }
        }
    }
    
    // Adds the candidate's letter at the target position to the buffer unless it is already there
    protected void appendLetter(final Candidate candidate) {
        final byte letter = candidate.data[candidate.x + this.targetLetter];
        // A linear scan keeps the collected letters unique; the caller's buffer must have room for
        // one new letter after the current end.
        for (int i = this.bufferOffset; i < this.bufferOffset + this.bufferSize; ++i) {
            if (this.candidateBuffer[i] == letter) {
                return;
            }
        }
        this.candidateBuffer[this.bufferOffset + this.bufferSize++] = letter;
    }
    
    @Override
    public final boolean isCompatible(final GridWord gridWord, final GridWord gridWord2, final PuzzleGrid puzzleGrid) {
        // With no constraint set every pair of slots counts as compatible.
        return this.constraint == null || this.constraint.isValidSlot(gridWord, gridWord2, puzzleGrid);
    }
    
    @Override
    public final void setPositionTypes(final int[] positionTypes) {
        this.positionTypes = positionTypes;
    }
    
    @Override
    public boolean accept(final Candidate candidate, final int position, final int lastFlag, final int lastCounter) {
        final byte[] data = candidate.data;
        final int y = candidate.y;
        final int x = candidate.x;
        // Scoring is skipped entirely when no minimum is set.
        if (this.minScore == 0) {
            return true;
        }
        final int bonus = (this.constraint != null) ? this.constraint.getBonus() : 0;
        int score = 0;
        // weight starts at -1 and grows only through constraint weights at type 50 positions when
        // the constraint's bonus is positive.
        int weight = -1;
        for (int i = 0; i < y; ++i) {
            final int type = this.positionTypes[i];
            if (type == 50) {
                if (this.constraint != null && bonus > 0) {
                    weight += this.constraint.weightOf(data[x + i]);
                }
            }
            else {
                final int letter = (data[x + i] & 0xFF) - this.minLetter;
                // Neighbour scoring replaces the table lookup when prev and next indexes are set:
                // a zero entry means no neighbour, and each set entry adds how often the candidate
                // letter was seen before or after that neighbour.
                if (this.prevIndexes != null) {
                    final int prev = this.prevIndexes[i];
                    if (prev != 0) {
                        score += this.firstLetterCounts[prev].counts[letter];
                    }
                    final int next = this.nextIndexes[i];
                    if (next != 0) {
                        score += this.lastLetterCounts[next].counts[letter];
                    }
                }
                else if (type != 51) {
                    final LetterCounts letterCounts = this.letterTables[this.letterTypeIds[i]].rows[type];
                    if (letter >= 0 && letter < letterCounts.counts.length) {
                        score += letterCounts.counts[letter];
                    }
                }
            }
        }
        // A good enough candidate is accepted; a weaker one is either skipped or remembered as the best so far
        if (this.constraint != null && bonus > 0) {
            if (weight >= bonus && score >= this.minScore) {
                return true;
            }
            if (this.bestScore != -1 && score <= this.scoreSlack + this.bestScore) {
                if (score > this.bestScore) {
                    if (this.bestDepth < bonus && weight < this.bestDepth) {
                        return false;
                    }
                }
                else {
                    if (this.bestDepth >= bonus) {
                        return false;
                    }
                    if (weight <= this.bestDepth + 2) {
                        return false;
                    }
                }
            }
        }
        else {
            if (score >= this.minScore) {
                return true;
            }
            // A weaker candidate within scoreSlack of the best one is dropped; with best 90 and
            // slack 30, any score up to 120 that misses minScore is rejected.
            if (this.bestScore != -1 && score <= this.bestScore + this.scoreSlack) {
                return false;
            }
        }
        // Reaching here makes this candidate the new fallback even though false is returned, and
        // its slack becomes a third of its score, so 90 gives 30.
        this.bestScore = score;
        this.scoreSlack = score / 3;
        this.bestDepth = weight;
        this.lastPosition = position;
        this.lastCounter = lastCounter;
        this.lastFlag = lastFlag;
        // matchFound is true only when a flag was passed and enabledFlag is set.
        this.matchFound = (lastFlag != -1 && this.enabledFlag);
        this.currentWord.data = candidate.data;
        this.currentWord.x = candidate.x;
        this.currentWord.y = candidate.y;
        this.currentWord.direction = candidate.direction;
        // Same length check as in acceptWord, here on the candidate's direction value.
        if (this.currentWord.y != this.currentWord.direction / 100000 + 1) {
            System.out.println("BIG PROBLEM: Wordlength " + this.currentWord.y + " does not match expected for index");
        }
        return false;
    }
    
    @Override
    public void setLetterTypeIds(final int[] letterTypeIds) {
        this.letterTypeIds = letterTypeIds;
    }
    
    @Override
    public final void setMinScore(final int minScore) {
        this.minScore = minScore;
    }
    
    @Override
    public final void apply(final Candidate candidate) {
        // Letters are collected only while fillWordAt has a target set.
        if (this.targetLetter != -1) {
            this.appendLetter(candidate);
        }
    }
    
    @Override
    public void clearFlags(final PuzzleGrid puzzleGrid, final GridWord gridWord) {
        // Clearing these markers stops setWords from replaying this word's codes into the answer
        // buffer.
        gridWord.selected = false;
        gridWord.locked = false;
        gridWord.hidden = false;
    }
    
    @Override
    public final void setNextIndexes(final int[] nextIndexes) {
        // The array is changed in place by shifting each non-zero letter down by minLetter, so
        // passing the same array again shifts it again; zero stays as the no-neighbour marker.
        if ((this.nextIndexes = nextIndexes) == null) {
            return;
        }
        for (int i = 0; i < nextIndexes.length; ++i) {
            if (nextIndexes[i] != 0) {
                nextIndexes[i] -= this.minLetter;
            }
        }
    }
    
    @Override
    public final boolean isDone() {
        // A direction of -1 means accept has not yet stored a fallback candidate.
        return this.currentWord.direction != -1;
    }
    
    @Override
    public final void setPrevIndexes(final int[] prevIndexes) {
        // Same in-place shift by minLetter as setNextIndexes, with zero left as the no-neighbour
        // marker.
        if ((this.prevIndexes = prevIndexes) == null) {
            return;
        }
        for (int i = 0; i < prevIndexes.length; ++i) {
            if (prevIndexes[i] != 0) {
                prevIndexes[i] -= this.minLetter;
            }
        }
    }
    
    public final class LetterCounts
    {
        /**
         * One count per letter offset from minLetter.
         */
        public int[] counts;
        
        public LetterCounts(final int size) {
            this.counts = new int[size];
        }
    }
    
    public final class LetterTable
    {
        /**
         * One row of letter counts per position in a word of the table's length.
         */
        public LetterCounts[] rows;
        
        public LetterTable(final int length, final int letterRange) {
            this.rows = new LetterCounts[length];
            for (int i = 0; i < length; ++i) {
                this.rows[i] = new LetterCounts(letterRange);
            }
        }
    }
}
