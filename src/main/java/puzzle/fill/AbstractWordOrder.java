/*
 * Chooses the RowSolver that stores placed words, ranks finished grids against each other, and
 * keeps length-indexed weight tables for subclasses. The solver depends on puzzle type and on
 * whether the settings' puzzle name matches a dictionary tag, then an attribute, or neither.
 * isSame uses a different ordering per puzzle type, relying on the subclass's scoreWord for types
 * other than codeword and crossword.
 */
package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.dictionary.Dictionary;
import app.language.AlphabetKey;
import app.language.LanguageManager;
import app.language.TextConverter;
import dict.binary.NamedEntries;
import dict.binary.NamedIndex;
import app.crossword.market.GlobalSettings;

import java.util.ArrayList;
import java.util.Random;

public abstract class AbstractWordOrder implements GridState
{
    protected FillController listener;
    protected Sink currentGridWord;
    protected ArrayList words;
    protected ArrayList otherWords;
    protected int[] shortWordWeights;
    protected int[] mediumWordWeights;
    protected int[] longWordWeights;
    protected int depth;
    protected Dictionary puzzle;
    private CrosswordSettings gridSettings;
    protected TextConverter wordLists;
    protected Random random;
    protected PuzzleType gridType;
    protected RowSolver filler;
    protected int gridWidth;
    protected int gridHeight;
    protected AlphabetKey alphabet;
    
    public AbstractWordOrder(final Dictionary puzzle, final CrosswordSettings gridSettings, final int index, final PuzzleType gridType) {
        this.words = new ArrayList();
        this.otherWords = new ArrayList();
        // Each weight table is indexed by word length from 0 to 20; lengths 0 to 2 get no weight,
        // and the long table gives no weight above length 10.
        this.shortWordWeights = new int[] { 0, 0, 0, 1, 7, 18, 15, 10, 8, 6, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
        this.mediumWordWeights = new int[] { 0, 0, 0, 2, 9, 20, 15, 8, 5, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
        this.longWordWeights = new int[] { 0, 0, 0, 3, 11, 25, 13, 6, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        this.depth = 0;
        this.puzzle = puzzle;
        this.gridSettings = gridSettings;
        // Without a dictionary the English language from LanguageManager supplies the text
        // conversion.
        this.wordLists = ((puzzle != null) ? puzzle.getLanguage() : LanguageManager.getInstance().findLanguage("en"));
        this.random = new Random();
        this.gridType = gridType;
        if (gridType == PuzzleType.NUMBER_PUZZLE) {
            this.filler = new NoOpSolver(gridType, index, this.gridHeight, this.gridWidth, this.random);
        }
        else if (gridSettings.getPuzzleName() != null) {
            // A matching tag takes priority over a matching attribute with the same name.
            final NamedEntries tag = puzzle.findTag(gridSettings.getPuzzleName());
            if (tag != null) {
                this.filler = new WordListPlacer(puzzle, gridSettings, gridType, index, this.random, gridSettings.getNumber(), gridSettings.getTimer(), tag);
            }
            else {
                final NamedIndex attribute = puzzle.findAttribute(gridSettings.getPuzzleName());
                if (attribute != null) {
                    this.filler = new IndexListPlacer(puzzle, gridSettings, gridType, index, this.random, gridSettings.getNumber(), gridSettings.getTimer(), attribute);
                }
                else {
                    // An unknown name is cleared from the settings, so later code sees no puzzle
                    // name and a plain WordPlacer is used.
                    gridSettings.setPuzzleName(null);
                    this.filler = new WordPlacer(puzzle, gridType, index, gridSettings, this.random, gridSettings.getTimer());
                }
            }
        }
        else {
            this.filler = new WordPlacer(puzzle, gridType, index, gridSettings, this.random, gridSettings.getTimer());
        }
        this.gridWidth = gridSettings.getHeight();
        this.gridHeight = gridSettings.getWidth();
        this.alphabet = this.wordLists.getCachedTable();
    }
    
    @Override
    public final void setPlacer(final FillController listener) {
        this.listener = listener;
    }
    
    @Override
    public final void setSink(final Sink currentGridWord) {
        this.currentGridWord = currentGridWord;
    }
    
    @Override
    public boolean isSame(final PuzzleGrid puzzleGrid, final PuzzleGrid puzzleGrid2) {
        // Returns true when the first grid ranks ahead: for codewords by fewer unused entries,
        // then smaller top padding, then smaller left padding.
        if (this.gridType == PuzzleType.CODEWORD) {
            if (GlobalSettings.isDebug) {
                // In debug mode top padding is compared before the unused count.
                return puzzleGrid.getTopPadding() < puzzleGrid2.getTopPadding() || (puzzleGrid.getTopPadding() == puzzleGrid2.getTopPadding() && (puzzleGrid.getUnusedCount() < puzzleGrid2.getUnusedCount() || (puzzleGrid.getUnusedCount() == puzzleGrid2.getUnusedCount() && puzzleGrid.getLeftPadding() < puzzleGrid2.getLeftPadding())));
            }
            return puzzleGrid.getUnusedCount() < puzzleGrid2.getUnusedCount() || (puzzleGrid.getUnusedCount() == puzzleGrid2.getUnusedCount() && (puzzleGrid.getTopPadding() < puzzleGrid2.getTopPadding() || (puzzleGrid.getTopPadding() == puzzleGrid2.getTopPadding() && puzzleGrid.getLeftPadding() < puzzleGrid2.getLeftPadding())));
        }
        else if (this.gridType == PuzzleType.CROSSWORD) {
            // Crossword grids are ordered only by lower last revision.
            return puzzleGrid.getLastRevision() < puzzleGrid2.getLastRevision();
        }
        else {
            final int score = this.scoreWord(puzzleGrid);
            final int score2 = this.scoreWord(puzzleGrid2);
            // Other types rank by higher scoreWord, with ties going to the smaller left padding.
            return score > score2 || (score == score2 && puzzleGrid.getLeftPadding() < puzzleGrid2.getLeftPadding());
        }
    }
    
    @Override
    public RowSolver getSolver() {
        return this.filler;
    }
    
    public abstract int scoreWord(final PuzzleGrid puzzleGrid);
}
