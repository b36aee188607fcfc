/*
 * Runs play on a crossword grid. It keeps the selected word and cell, turns taps and key presses
 * into cell edits, and applies hint actions such as revealing letters or words and validating
 * cells, charging penalties and spending hints for each. The fields currentWord, currentCell,
 * cellFocused and focusState hold the selection that every input method reads and rewrites. Edits
 * usually follow the same order: save the cell through storage, call updateCompletion to recount
 * fully filled words, then tell the listener through onSelectionChanged and updateViews. A word
 * counts as solved once all its cells are given to the user. tryCompleteWord detects that, and the
 * checking methods earn hints per newly completed word when freeEnabled is set.
 */
package app.crossword;

import app.ads.App;
import app.ads.LanguageIds;
import app.crossword.market.GameCatalog;
import app.crossword2.BaseCrosswordPuzzle;
import app.crossword2.CellType;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.crossword2.Side;
import app.crossword2.WordStatus;
import app.game.view.ScreenHolder;
import app.language.LanguageManager;
import app.listview.ExtendedGameActions;
import app.packs.GenreCatalog;
import app.packs.StudyItem;
import app.packs.TierManager;
import app.packs.ValueCallback;
import app.codes.ExtraCodesC;
import crossword.io.PrefsManager;
import crossword.io.LevelNames;
import crossword.ui.ClueListView;
import messages.ProductDetails;
import app.codes.ExtraCodesQ;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class CrosswordPuzzleGame extends BaseCrosswordPuzzle {
    /**
     * Indexed by slot in getRevealCost; with ten entries, a slot outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException there.
     */
    public static final int[] REVEAL_COSTS = {100, 200, 350, 600, 900, 1400, 2300, 3200, 4400, 6600};
    /**
     * Selected entry and cell; both are null after clearSelection or after a tap that lands on no
     * letter cell, and most actions do nothing while they are null.
     */
    private GridWord currentWord;
    private GridSquare currentCell;
    /**
     * Set to 2 when a whole word is chosen (setCurrentWord or a clue tap) and to 1 after a
     * letter-cell tap, a typed letter or a backspace inside a vertical word.
     */
    private int focusState;
    private CrosswordPuzzle puzzle;
    private CrosswordListener listener;
    private GamePreferences storage;
    /**
     * True right after setCurrentWord; a tap on a new cell resets it to false, and only while it
     * is false does a repeated tap on the same cell flip to the crossing word.
     */
    private boolean wordChangedByUser;
    private boolean cellFocused;
    /**
     * Recomputed by updateCompletion; isComplete returns false without checking letters while this
     * is false.
     */
    private boolean allWordsFilled;
    /**
     * Both flags are only as fresh as the last updateMarkFlags call: unmarked filled cells and
     * highlighted (marked wrong) cells respectively.
     */
    private boolean hasUnmarkedCells;
    private boolean hasMarkedErrors;

    public CrosswordPuzzleGame(
            GamePreferences gamePreferences,
            CrosswordPuzzle crosswordPuzzle,
            CrosswordListener crosswordListener,
            ExtendedGameActions extendedGameActions) {
        super(gamePreferences, crosswordPuzzle, extendedGameActions);
        // A saved game is restored only when the puzzle is idle or closed; otherwise, or when the
        // stored game id is 0, the board is left for attachBoard to supply.
        int savedPuzzleId = crosswordPuzzle.isIdle() || crosswordPuzzle.isClosed() ? gamePreferences.getGameId() : 0;
        this.allWordsFilled = false;
        this.storage = gamePreferences;
        this.puzzle = crosswordPuzzle;
        // The listener must be set before setSolved below, because setSolved ends in
        // clearSelection, which calls the listener.
        this.listener = crosswordListener;
        if (savedPuzzleId != 0) {
            PuzzleGrid grid = new PuzzleGrid(gamePreferences, LanguageManager.getInstance().findLanguage(crosswordPuzzle.getTitle()), this.width, this.height, PuzzleType.CROSSWORD, true, true);
            this.board = grid;
            // Stored grid data is loaded before the level is applied and before setSolved reads
            // each cell's saved letter.
            grid.loadFromPreferences();
            this.board.setLevel(savedPuzzleId);
            this.state = this.board;
            setTotal(this.board.getWords().size());
            // With restore true, setSolved loads every cell's letter from storage, assigns clue
            // numbers, recounts filled words and clears the selection.
            setSolved(true);
            Iterator it = this.board.getWords().iterator();
            while (it.hasNext()) {
                GridWord word = (GridWord) it.next();
                // Re-applies each word's given and wrong-letter state on top of the restored
                // letters.
                word.applyGivenLetters();
                word.applyWrongLetters();
            }
            // Run for its side effects: when every word is filled, isComplete calls checkAllCells,
            // which marks cells given or wrong, commits preferences and refreshes the views.
            isComplete();
        }
    }

    /**
     * A user letter index of -1 means an empty cell; a word with no cells counts as filled.
     */
    private boolean isWordFilled(GridWord word) {
        for (GridSquare cell : word.cells) {
            if (cell.getUserLetterIndex() == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the cursor forward inside the word that crosses the current cell in the current
     * orientation; position is the cell's offset from that word's start. Without skipFilled it
     * simply steps to the next cell. If the cell is the last one, the loop never runs and the
     * cursor stays put.
     */
    private void moveToNextEmptyCell(boolean skipFilled) {
        GridWord word = this.currentWord.orientation == Orientation.HORIZONTAL ? this.currentCell.getHorizontalWord() : this.currentCell.getVerticalWord();
        int position = this.currentWord.orientation == Orientation.HORIZONTAL ? this.currentCell.x - word.column : this.currentCell.y - word.row;
        GridSquare[] cells = word.cells;
        GridSquare startCell = this.currentCell;
        GridSquare firstCell = null;
        GridSquare firstUnrevealed = null;
        // With skipFilled the loop stops at the first empty cell and remembers the first filled
        // cell that is not revealed. Example: from offset 1 in a five-cell word with offsets 2 and
        // 3 filled and 4 empty, it stops at 4. If 2 to 4 are all filled and only 3 is unrevealed,
        // the fallback below lands on 3.
        for (int i = position + 1; i < cells.length; i++) {
            this.currentCell = cells[i];
            if (firstCell == null) {
                firstCell = this.currentCell;
            }
            if (!skipFilled || this.currentCell.getUserLetterIndex() == -1) {
                break;
            }
            if (firstUnrevealed == null && !this.currentCell.isRevealed()) {
                firstUnrevealed = this.currentCell;
            }
        }
        // No empty cell found: fall back to the first unrevealed one, else stay where we were
        if (skipFilled && this.currentCell.getUserLetterIndex() != -1) {
            if (firstUnrevealed != null) {
                this.currentCell = firstUnrevealed;
            } else {
                this.currentCell = startCell;
            }
        }
    }

    /**
     * Null-safe; writes the word's letter state into the shared preferences, passing the flag
     * through unchanged.
     */
    private void refreshWord(GridWord word, boolean z) {
        if (word != null) {
            word.saveLetterState(PrefsManager.getInstance().getPrefs(), z);
        }
    }

    /**
     * Returns true only on the transition to solved: the word is not yet validated and every cell
     * is given to the user. Callers use that true to award step weight once per word. In every
     * other non-null, unvalidated case the word's state is simply saved.
     */
    private boolean tryCompleteWord(GridWord word, boolean z) {
        if (word == null || word.validated) {
            return false;
        }
        for (GridSquare cell : word.cells) {
            if (!cell.isGivenToUser()) {
                refreshWord(word, z);
                return false;
            }
        }
        markWordSolved(word, z);
        return true;
    }

    /**
     * Acts only when the mark actually changes, then saves both words through the cell, since a
     * crossing cell's state is stored with each.
     */
    private void setCellMarked(GridSquare cell, boolean marked) {
        if (cell.isHighlighted() != marked) {
            cell.setHighlighted(marked);
            refreshWord(cell.getHorizontalWord(), true);
            refreshWord(cell.getVerticalWord(), true);
        }
    }

    /**
     * Checks the word perpendicular to the current one. clearState and hasUnsolvedCell use it so
     * that a letter shared with a completely filled crossing word is treated as locked.
     */
    private boolean isCellWordFilled(GridSquare cell) {
        if (this.currentWord.orientation == Orientation.HORIZONTAL && cell.getVerticalWord() != null && isWordFilled(cell.getVerticalWord())) {
            return true;
        }
        return this.currentWord.orientation == Orientation.VERTICAL && cell.getHorizontalWord() != null && isWordFilled(cell.getHorizontalWord());
    }

    /**
     * Looks at genre slots 1 to 22, so the filled array needs at least 23 entries. If every slot
     * is set, it returns the all-categories text. Otherwise it joins the genre names of the set
     * slots with commas. Example: only slots 1 and 3 set gives the two names joined as "name1,
     * name3".
     */
    private String getUnusedLetters() {
        boolean[] filled = this.puzzle.getFilled();
        int i = 1;
        for (int i2 = 1; i2 <= 22; i2++) {
            if (!filled[i2]) {
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                while (i <= 22) {
                    if (filled[i]) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append(", ");
                        }
                        sb.append(GenreCatalog.getGenreName(i));
                    }
                    i++;
                }
                return sb.toString();
            }
        }
        return App.platform.getString(LanguageIds.allCategories);
    }

    /**
     * Builds a lowercase preview of the user's letters with "?" for empty cells.
     */
    public final String getWordText(GridWord word) {
        StringBuffer stringBuffer = new StringBuffer();
        // Part lengths are used only when wordIndexInMultiWord is -1, and then a "-" is inserted
        // at each part boundary. Example: lengths {3,4} over 7 cells put a dash before cell 3,
        // giving "abc-defg".
        int[] lengths = word.wordIndexInMultiWord == -1 ? word.wordLengths : null;
        int length = word.cells.length;
        int offset = 0;
        int part = 0;
        for (int i3 = 0; i3 < length; i3++) {
            if (lengths != null && i3 == lengths[part] + offset) {
                offset += lengths[part];
                part++;
                stringBuffer.append("-");
            }
            GridSquare cell = word.cells[i3];
            if (cell.getUserLetterIndex() != -1) {
                stringBuffer.append(LanguageManager.getInstance().findLanguage(this.puzzle.getTitle()).toLowerString(cell.getUserLetterString()));
            } else {
                stringBuffer.append("?");
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void fillReport(ValueCallback json) {
        super.fillReport(json);
        int level = this.puzzle.getHintCount();
        // A puzzle named "UC" shows the status text as its level; others show the hint count plus
        // one formatted by LevelNames. Both pass the raw hint count as data.
        if (this.puzzle.getName().equals("UC")) {
            json.onValueWithData(LanguageIds.levelLabel, getStatusText(), level);
        } else {
            json.onValueWithData(LanguageIds.levelLabel, LevelNames.instance.format(this.puzzle.getHintCount() + 1), level);
        }
        // The style line is added only for locked puzzles, and never for app ids 29 or 33.
        if (this.puzzle.isLocked()) {
            int type = this.flags.appId;
            if (!(type == 29 || type == 33)) {
                json.onValue(ExtraCodesQ.style, App.platform.getString(GridStyle.getStyleDescriptionResource(this.puzzle.getLanguage())));
            }
        }
    }

    public final void setCellFocused(boolean focused) {
        this.cellFocused = focused;
    }

    public final boolean isCellFocused() {
        return this.cellFocused;
    }

    public final GridWord getCurrentWord() {
        return this.currentWord;
    }

    public final GridSquare getCurrentCell() {
        return this.currentCell;
    }

    public final int getFocusState() {
        return this.focusState;
    }

    public GridWord getActiveWord() {
        return this.currentWord;
    }

    @Override
    public void onWordRevealed(int i) {
        // The score penalty is the per-word reveal cost; the hints spent scale with i through
        // getScaledCost.
        addPenalty(getRevealCost(), false);
        spendHints(getScaledCost(i), "reveal_word");
    }

    /**
     * Spreads the slot's base cost across the board's words, rounds, multiplies by 40, then
     * divides by 10 or 20. Example: slot 2 gives 350; with 10 words that is 35, times 40 is 1400,
     * so the result is 140 with interstitials and 70 without.
     */
    public int getRevealCost() {
        double d = (double) REVEAL_COSTS[this.slot];
        double size = (double) this.board.getWords().size();
        int round = ((int) Math.round(d / size)) * 40;
        if (!GameCatalog.interstitialsEnabled) {
            return round / 20;
        }
        return round / 10;
    }

    @Override
    public void onValidated(int i) {
        if (i > 0) {
            addPenalty(getScoreValue() * i, false);
            spendHints(i * getStartCount(), "validate_fail");
        }
    }

    /**
     * Returns the same 5 or 2 as getScoreValue.
     */
    public int getMultiplier() {
        if (GameCatalog.interstitialsEnabled) {
            return 5;
        }
        return 2;
    }

    @Override
    public void onWrongShown(int i) {
        if (i > 0) {
            addPenalty(getScoreValue() * i, false);
            spendHints(getStartCount() * i, "validate_fail");
        }
    }

    public boolean hasMarkedErrors() {
        return this.hasMarkedErrors;
    }

    @Override
    public int getCorrectLabel() {
        return ExtraCodesC.maxCorrect;
    }

    /**
     * Letters are not compared with the solution here: the result is true when the word is
     * unvalidated, every cell has a letter and none is marked wrong.
     */
    public boolean isCurrentWordCorrect() {
        if (this.currentWord == null || this.currentWord.validated) {
            return false;
        }
        for (int i = 0; i < this.currentWord.length; i++) {
            GridSquare cell = this.currentWord.cells[i];
            if (cell.getUserLetterIndex() == -1) {
                return false;
            }
            if (cell.isHighlighted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears every cell marked wrong on the board and flags the words through it as changed. Each
     * changed word is then saved once, and preferences are committed only if something changed.
     * Does nothing when no board is attached.
     */
    @Override
    public void resetHints() {
        if (this.board != null) {
            boolean changed = false;
            for (int i = 0; i < this.board.getHeight(); i++) {
                for (int i2 = 0; i2 < this.board.getWidth(); i2++) {
                    // The board is column-major: getColumns()[x].cells[y], so i runs over rows and
                    // i2 over columns.
                    GridSquare cell = this.board.getColumns()[i2].cells[i];
                    if (cell.isHighlighted()) {
                        cell.setUserLetter(-1, ' ');
                        this.storage.saveUserLetter(cell);
                        cell.setHighlighted(false);
                        if (cell.getHorizontalWord() != null) {
                            cell.getHorizontalWord().changed = true;
                        }
                        if (cell.getVerticalWord() != null) {
                            cell.getVerticalWord().changed = true;
                        }
                    }
                }
            }
            for (GridWord word : (ArrayList<GridWord>) this.board.getWords()) {
                if (word.changed) {
                    word.changed = false;
                    changed = true;
                    refreshWord(word, false);
                }
            }
            if (changed) {
                PrefsManager.getInstance().getPrefs().commit();
            }
            updateCompletion();
            setFinished(true);
            this.listener.updateViews();
        }
    }

    /**
     * True when the unvalidated current word holds a typed letter that has been neither checked
     * (given) nor marked wrong; validateAll uses it to decide whether to show the help text.
     */
    public boolean hasUncheckedFilledCell() {
        if (this.currentWord == null || this.currentWord.validated) {
            return false;
        }
        int i = 0;
        while (i < this.currentWord.length) {
            GridSquare cell = this.currentWord.cells[i];
            if (cell.getUserLetterIndex() == -1 || cell.isHighlighted() || cell.isGivenToUser()) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getTotalLabel() {
        return ExtraCodesC.maxTotal;
    }

    /**
     * Skipped in hard mode and for validated words. Empties each cell of the current word unless
     * it is given or its crossing word is completely filled, so finished crossing entries keep
     * their letters.
     */
    @Override
    public void clearState() {
        if (!isHard() && this.currentWord != null && !this.currentWord.validated) {
            for (int i = 0; i < this.currentWord.cells.length; i++) {
                GridSquare cell = this.currentWord.cells[i];
                if (!cell.isGivenToUser() && !isCellWordFilled(cell)) {
                    cell.setUserLetter(-1, ' ');
                    setCellMarked(cell, false);
                    this.storage.saveUserLetter(cell);
                    this.currentWord.status = WordStatus.VALID;
                    setFinished(true);
                }
            }
            updateCompletion();
            // Re-selecting the same word puts the cursor on its first now-empty cell and notifies
            // the listener.
            setCurrentWord(this.currentWord);
            this.cellFocused = true;
        }
    }

    /**
     * False as soon as any cell is marked wrong; otherwise true only if at least one cell is still
     * empty.
     */
    public boolean canFillCurrentWord() {
        if (this.currentWord == null || this.currentWord.validated) {
            return false;
        }
        for (int i = 0; i < this.currentWord.length; i++) {
            if (this.currentWord.cells[i].isHighlighted()) {
                return false;
            }
        }
        for (int i2 = 0; i2 < this.currentWord.length; i2++) {
            if (this.currentWord.cells[i2].getUserLetterIndex() == -1) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentCellEmpty() {
        return this.currentCell != null && this.currentCell.getUserLetterIndex() == -1;
    }

    public boolean isCurrentCellFilledUnchecked() {
        return this.currentCell != null && this.currentCell.getUserLetterIndex() != -1 && !this.currentCell.isRevealed() && !this.currentCell.isHighlighted();
    }

    /**
     * The per-error hint count. Starts at 1, or for joinEnabled with a nonzero slot at the
     * tier-scaled ceil(slot × 1.5): slot 3 gives ceil(4.5) = 5 before scaling. Without
     * interstitials the value is halved, but never below 1 (1 / 2 = 0 becomes 1).
     */
    @Override
    public int getStartCount() {
        int i = 1;
        if (this.flags.joinEnabled && this.slot != 0) {
            double d = (double) this.slot;
            i = TierManager.scaleByTierA((int) Math.ceil(d * 1.5d));
        }
        if (!GameCatalog.interstitialsEnabled) {
            i /= 2;
            if (i == 0) {
                return 1;
            }
        }
        return i;
    }

    public boolean isCurrentCellMarked() {
        return this.currentCell != null && this.currentCell.isHighlighted();
    }

    /**
     * Requires a current word; charges the scaled cost of its cells not yet given to the user.
     */
    @Override
    public int getCellTotal() {
        return getScaledCost(this.currentWord.countNonGiven());
    }

    /**
     * Counts cells whose user letter index differs from the correct one, so empty cells count as
     * wrong. It stops at getMaxWrongCount, so the result is capped by that budget. A word with no
     * mismatches is marked solved only when markSolved is true.
     */
    public int countWrongCells(GridWord word, boolean markSolved) {
        int i = 0;
        for (int i2 = 0; i2 < word.cells.length; i2++) {
            GridSquare cell = word.cells[i2];
            if (cell.getCorrectLetterIndex() != cell.getUserLetterIndex()) {
                i++;
                if (i >= getMaxWrongCount()) {
                    break;
                }
            }
        }
        if (i == 0 && !word.validated && markSolved) {
            markWordSolved(word, true);
        }
        return i;
    }

    public boolean isCurrentWordSolved() {
        return this.currentWord != null && this.currentWord.validated;
    }

    @Override
    public int getTotalHints() {
        return getRevealWordCost();
    }

    @Override
    public int getHintCost() {
        return 0;
    }

    public boolean hasUnsolvedCell() {
        if (this.currentWord == null || this.currentWord.validated) {
            return false;
        }
        for (int i = 0; i < this.currentWord.cells.length; i++) {
            GridSquare cell = this.currentWord.cells[i];
            if (cell.getUserLetterIndex() != -1 && !cell.isGivenToUser() && !isCellWordFilled(cell)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final CrosswordSettings getSettings() {
        return this.puzzle;
    }

    /**
     * Cycles through the board's word list with wrap-around. Example: with 5 words, forward from
     * index 4 goes to 0 and backward from 0 goes to 4. With no current word it picks the first
     * word, which requires a non-empty list.
     */
    public void selectAdjacentWord(boolean forward) {
        ArrayList<GridWord> words = this.board.getWords();
        if (this.currentWord == null) {
            setCurrentWord(words.get(0));
            return;
        }
        int indexOf = words.indexOf(this.currentWord) + (forward ? 1 : -1);
        if (indexOf < 0) {
            indexOf = words.size() - 1;
        } else if (indexOf == words.size()) {
            indexOf = 0;
        }
        setCurrentWord(words.get(indexOf));
    }

    /**
     * Sets the flag before saving so the stored letter state includes it.
     */
    public void markWordSolved(GridWord word, boolean z) {
        word.validated = true;
        refreshWord(word, z);
    }

    /**
     * With freeEnabled the budget is how many wrong-cell charges the hint balance covers: balance
     * 7 with start count 2 gives 3. Otherwise the budget is unlimited.
     */
    public int getMaxWrongCount() {
        if (this.flags.freeEnabled) {
            return this.hintView.getBalance() / getStartCount();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getScoreValue() {
        if (GameCatalog.interstitialsEnabled) {
            return 5;
        }
        return 2;
    }

    /**
     * For each word, dirty ends up true exactly when every cell has a letter, since filled is
     * still false where a gap is found. Fully filled words are counted into setCorrect.
     * allWordsFilled is true when the count equals the word total, which includes a board with no
     * words.
     */
    public void updateCompletion() {
        ArrayList<GridWord> words = this.board.getWords();
        int i = 0;
        for (GridWord word : words) {
            GridSquare[] cells = word.cells;
            int length = cells.length;
            int i2 = 0;
            boolean filled = false;
            while (true) {
                if (i2 >= length) {
                    word.dirty = true;
                    i++;
                    break;
                } else if (cells[i2].getUserLetterIndex() == -1) {
                    word.dirty = filled;
                    break;
                } else {
                    i2++;
                }
            }
        }
        setCorrect(i);
        boolean allFilled = true;
        if (i != words.size()) {
            allFilled = false;
        }
        this.allWordsFilled = allFilled;
    }

    /**
     * Needs a selected cell that is not already given and a current word; the cell gets its
     * correct letter and is locked as given.
     */
    public void revealLetter(boolean skipFilled) {
        if (this.currentCell != null && !this.currentCell.isGivenToUser() && this.currentWord != null) {
            activate();
            this.currentCell.setGivenToUser(true);
            this.currentCell.setHighlighted(false);
            this.currentCell.setUserLetter(this.currentCell.getCorrectLetterIndex(), this.currentCell.getLetter());
            this.storage.saveUserLetter(this.currentCell);
            boolean inTwoWords = this.currentCell.getHorizontalWord() != null && this.currentCell.getVerticalWord() != null;
            boolean startsWord = (this.currentCell.getHorizontalWord() != null && this.currentCell.getHorizontalWord().cells[0] == this.currentCell) || (this.currentCell.getVerticalWord() != null && this.currentCell.getVerticalWord().cells[0] == this.currentCell);
            // The per-cell share uses integer division before the multiplier. Example: reveal cost
            // 140 over a 7-cell word is 20. That gives a penalty of 66 for a cell in two words, 30
            // for a cell in one word that does not start it, and about 2.3 times the share for a
            // cell that starts a word.
            double d = (double) (getRevealCost() / this.currentWord.cells.length);
            double d2 = inTwoWords ? 3.3d : startsWord ? 2.3d : 1.5d;
            addPenalty((int) (d * d2), false);
            spendHints(getRevealWordCost(), "reveal_letter");
            this.currentWord.status = WordStatus.VALID;
            // The revealed letter may finish either word through this cell; both are tried so each
            // can be marked solved.
            tryCompleteWord(this.currentCell.getHorizontalWord(), true);
            tryCompleteWord(this.currentCell.getVerticalWord(), true);
            // The listener is told about the selection before the cursor moves and again after, so
            // views see the revealed cell and then the new cursor.
            this.listener.onSelectionChanged(this.puzzle, this.currentWord, this.currentCell);
            updateCompletion();
            addMistake();
            moveToNextEmptyCell(skipFilled);
            this.listener.onSelectionChanged(this.puzzle, this.currentWord, this.currentCell);
            this.listener.updateViews();
            App.platform.getAnalytics().trackEvent("hint", "reveal_letter");
        }
    }

    /**
     * Needs a current word whenever a cell is selected, since the correct path writes its status.
     */
    public void validateCurrentCell() {
        String str;
        if (this.currentCell != null) {
            int correctLetterIndex = this.currentCell.getCorrectLetterIndex();
            int userLetterIndex = this.currentCell.getUserLetterIndex();
            boolean correct = correctLetterIndex == userLetterIndex;
            if (correct) {
                // A correct letter is locked as given, and each word through the cell that this
                // completes earns step weight when freeEnabled.
                this.currentCell.setGivenToUser(true);
                this.storage.saveUserLetter(this.currentCell);
                this.currentWord.status = WordStatus.VALID;
                int i = 0;
                if (tryCompleteWord(this.currentCell.getHorizontalWord(), true) && this.flags.freeEnabled) {
                    i = getStepWeight();
                }
                if (tryCompleteWord(this.currentCell.getVerticalWord(), true) && this.flags.freeEnabled) {
                    i += getStepWeight();
                }
                if (i > 0) {
                    this.hintView.earn(i, true, "EARN", null, true, this);
                }
                this.listener.onSelectionChanged(this.puzzle, this.currentWord, this.currentCell);
                updateCompletion();
            } else {
                // A wrong or empty cell costs getScoreValue points, spends the validate cost,
                // counts a mistake and is marked wrong.
                addPenalty(getScoreValue(), false);
                spendHints(getValidateCost(), "validate_fail");
                addMistake();
                setCellMarked(this.currentCell, true);
                this.storage.saveUserLetter(this.currentCell);
            }
            if (correct) {
                str = "validate_success";
            } else {
                str = "validate_fail";
            }
            App.platform.getAnalytics().trackEvent("hint", str);
            this.listener.updateViews();
        }
    }

    /**
     * Not a pure query: when every word is filled it runs checkAllCells with marked cells counted
     * and no error budget, which marks cells, commits and refreshes the views. It returns true
     * only when no wrong or marked cells remain.
     */
    @Override
    public boolean isComplete() {
        if (this.board == null || this.board.getWords() == null) {
            return false;
        }
        if (!this.allWordsFilled) {
            return false;
        }
        if (checkAllCells(true, true) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMistakes() {
        return this.hasUnmarkedCells;
    }

    /**
     * The text must have at least as many characters as the current word has cells, or charAt
     * throws. The lowercase form is looked up in the dictionary while the original character is
     * kept for display.
     */
    public final void fillWordText(String str) {
        for (int i = 0; i < this.currentWord.cells.length; i++) {
            char charAt = str.charAt(i);
            GridSquare cell = this.currentWord.cells[i];
            char lowerChar = this.board.getLanguage().toLowerChar(charAt);
            cell.setUserLetter(this.dictionary.indexOf(lowerChar), charAt);
            this.storage.saveUserLetter(cell);
        }
        activate();
        this.currentWord.status = WordStatus.VALID;
        updateCompletion();
        App.platform.getAnalytics().trackEvent("hint", "matches");
        this.listener.refresh();
    }

    @Override
    public int countErrors() {
        // Counts wrong cells in the current word without marking it solved; 0 when nothing is
        // selected.
        if (this.currentWord != null) {
            return countWrongCells(this.currentWord, false);
        }
        return 0;
    }

    /**
     * The cursor goes to the word's first empty cell, or its first cell if the word is full. The
     * word must not be null.
     */
    public final void setCurrentWord(GridWord word) {
        this.currentWord = word;
        this.wordChangedByUser = true;
        this.currentCell = this.currentWord.cells[0];
        int i = 0;
        while (true) {
            GridSquare[] cells = this.currentWord.cells;
            if (i >= cells.length) {
                break;
            } else if (cells[i].getUserLetterIndex() == -1) {
                this.currentCell = word.cells[i];
                break;
            } else {
                i++;
            }
        }
        this.cellFocused = true;
        this.focusState = 2;
        CrosswordListener crosswordListener = this.listener;
        // The listener is null-checked here, unlike in the other methods that notify it.
        if (crosswordListener != null) {
            crosswordListener.onSelectionChanged(this.puzzle, this.currentWord, this.currentCell);
            this.listener.updateViews();
        }
    }

    /**
     * Converts pixel coordinates to a cell by integer division: cell width 40 and x = 95 give
     * column 2. A zero cell size returns false.
     */
    public boolean selectCellAt(double x, double y, int cellWidth, int cellHeight) {
        boolean letterTapped;
        boolean clueTapped;
        if (cellWidth == 0 || cellHeight == 0) {
            return false;
        }
        int column = (int) (x / (double) cellWidth);
        int row = (int) (y / (double) cellHeight);
        Side side = this.board.nearestSide(x, y, cellWidth, cellHeight);
        GridSquare target = null;
        // Out-of-range coordinates leave tapped null, so only the neighbor on the nearest side can
        // supply a letter cell.
        GridSquare tapped = (column < 0 || column >= this.width || row < 0 || row >= this.height) ? null : this.board.getColumns()[column].cells[row];
        GridSquare neighbor = this.board.getNeighbor(column, row, side);
        if (tapped != null && tapped.type == CellType.CLUE) {
            // A clue cell holding two clues toggles between them: the primary clue is chosen
            // unless it is already current and a secondary exists. A clue cell with no clues
            // leaves the selection unchanged.
            if (tapped.getPrimaryClue() != null && (this.currentWord != tapped.getPrimaryClue() || tapped.getSecondaryClue() == null)) {
                this.currentWord = tapped.getPrimaryClue();
                this.currentCell = this.currentWord.cells[0];
            } else if (tapped.getSecondaryClue() != null) {
                this.currentWord = tapped.getSecondaryClue();
                this.currentCell = this.currentWord.cells[0];
            }
            clueTapped = true;
            letterTapped = false;
        } else {
            if (tapped != null && tapped.type == CellType.LETTER) {
                target = tapped;
            } else {
                // A tap with no letter cell under it or beside it clears the selection and returns
                // false.
                if (neighbor == null || neighbor.type != CellType.LETTER) {
                    this.currentCell = null;
                    this.currentWord = null;
                    this.listener.onSelectionChanged(this.puzzle, null, null);
                    this.listener.refresh();
                    this.listener.updateViews();
                    return false;
                }
                target = neighbor;
            }
            clueTapped = false;
            letterTapped = true;
        }
        if (!clueTapped) {
            if (this.currentCell != null && this.currentCell == target && !this.wordChangedByUser && this.currentWord != null) {
                // Tapping the selected cell again switches to the crossing word
                if (this.currentWord.orientation == Orientation.VERTICAL && this.currentCell.getHorizontalWord() != null) {
                    this.currentWord = this.currentCell.getHorizontalWord();
                } else if (this.currentWord.orientation == Orientation.HORIZONTAL && this.currentCell.getVerticalWord() != null) {
                    this.currentWord = this.currentCell.getVerticalWord();
                }
            } else {
                this.currentCell = target;
                this.wordChangedByUser = false;
                // The word is kept if the new cell already belongs to it. Otherwise preference
                // goes to an unfilled word starting at the cell, then any word starting there,
                // then any unfilled word, with across before down at each step. Example: a cell
                // that starts a filled across word and sits mid-way in an unfinished down word
                // selects the across word.
                if (this.currentWord == null || (target.getHorizontalWord() != this.currentWord && this.currentCell.getVerticalWord() != this.currentWord)) {
                    if (this.currentCell.getHorizontalWord() != null && this.currentCell.getHorizontalWord().cells[0] == this.currentCell && !this.currentCell.getHorizontalWord().dirty) {
                        this.currentWord = this.currentCell.getHorizontalWord();
                    } else if (this.currentCell.getVerticalWord() != null && this.currentCell.getVerticalWord().cells[0] == this.currentCell && !this.currentCell.getVerticalWord().dirty) {
                        this.currentWord = this.currentCell.getVerticalWord();
                    } else if (this.currentCell.getHorizontalWord() != null && this.currentCell.getHorizontalWord().cells[0] == this.currentCell) {
                        this.currentWord = this.currentCell.getHorizontalWord();
                    } else if (this.currentCell.getVerticalWord() != null && this.currentCell.getVerticalWord().cells[0] == this.currentCell) {
                        this.currentWord = this.currentCell.getVerticalWord();
                    } else if (this.currentCell.getHorizontalWord() != null && !this.currentCell.getHorizontalWord().dirty) {
                        this.currentWord = this.currentCell.getHorizontalWord();
                    } else if (this.currentCell.getVerticalWord() != null && !this.currentCell.getVerticalWord().dirty) {
                        this.currentWord = this.currentCell.getVerticalWord();
                    } else if (this.currentCell.getHorizontalWord() != null) {
                        this.currentWord = this.currentCell.getHorizontalWord();
                    } else {
                        this.currentWord = this.currentCell.getVerticalWord();
                    }
                }
            }
        }
        // Only letter taps report the tapped cell position; clue taps just change the selection.
        if (letterTapped) {
            this.listener.onCellTapped(target.x, target.y);
        }
        this.cellFocused = true;
        this.focusState = clueTapped ? 2 : 1;
        this.listener.onSelectionChanged(this.puzzle, this.currentWord, this.currentCell);
        this.listener.updateViews();
        return true;
    }

    @Override
    public void setSolved(boolean restore) {
        for (int i = 0; i < this.board.getHeight(); i++) {
            for (int i2 = 0; i2 < this.board.getWidth(); i2++) {
                GridSquare cell = this.board.getColumns()[i2].cells[i];
                if (cell.getHorizontalWord() != null && cell.getHorizontalWord().cells[0] == cell) {
                    cell.setClueNumber(cell.getHorizontalWord().clueNumber);
                }
                if (cell.getVerticalWord() != null && cell.getVerticalWord().cells[0] == cell) {
                    cell.setClueNumber(cell.getVerticalWord().clueNumber);
                }
                // With restore the letters are read back from storage; otherwise every cell's
                // current letter is written out.
                if (restore) {
                    this.storage.restoreUserLetter(cell, this.dictionary);
                } else {
                    this.storage.saveUserLetter(cell);
                }
            }
        }
        updateCompletion();
        clearSelection();
    }

    @Override
    protected StringBuilder buildDescription(int i) {
        StringBuilder description = super.buildDescription(i);
        ClueSolveMode mode = this.puzzle.getMode();
        String levelName = LevelNames.instance.format(this.puzzle.getHintCount() + 1);
        // App id 29 labels the level with the status text; other apps use the hint count plus one.
        if (this.flags.appId == 29) {
            levelName = getStatusText();
            StudyItem.appendBoldText(description, ExtraCodesC.level, levelName, true);
        } else {
            StudyItem.appendBoldText(description, ExtraCodesC.level, levelName, true);
        }
        int i2 = this.flags.appId;
        // Mode, style and categories lines are left out for app ids 29 and 33.
        if (!(i2 == 29 || i2 == 33)) {
            StudyItem.appendBoldText(description, ExtraCodesC.mode, App.platform.getString(ClueSolveMode.getLabelRes(mode)), true);
        }
        int i3 = this.flags.appId;
        if (!(i3 == 29 || i3 == 33)) {
            StudyItem.appendBoldText(description, ExtraCodesQ.style, App.platform.getString(GridStyle.getStyleLabelResource(this.puzzle.getLanguage())), true);
            StudyItem.appendBoldText(description, ExtraCodesC.categories, getUnusedLetters(), true);
        }
        return description;
    }

    @Override
    public int revealWord() {
        int revealWord = super.revealWord();
        this.listener.updateViews();
        return revealWord;
    }

    @Override
    public int getRevealableCount() {
        if (this.currentWord == null || this.currentWord.validated) {
            return 0;
        }
        int i = 0;
        for (int i2 = 0; i2 < this.currentWord.cells.length; i2++) {
            GridSquare cell = this.currentWord.cells[i2];
            if (!cell.isGivenToUser()) {
                i++;
                cell.setGivenToUser(true);
                cell.setHighlighted(false);
                cell.setUserLetter(cell.getCorrectLetterIndex(), cell.getLetter());
                this.storage.saveUserLetterIndex(cell);
                Orientation orientation = this.currentWord.orientation;
                Orientation orientation2 = Orientation.HORIZONTAL;
                GridWord crossingWord = orientation == orientation2 ? cell.getVerticalWord() : cell.getHorizontalWord();
                setFinished(true);
                tryCompleteWord(crossingWord, false);
            }
        }
        this.currentWord.status = WordStatus.VALID;
        updateCompletion();
        this.cellFocused = true;
        markWordSolved(this.currentWord, false);
        PrefsManager.getInstance().getPrefs().commit();
        return i;
    }

    @Override
    public void attachBoard(PuzzleGrid grid) {
        this.board = grid;
        applyState(grid, grid.getWords().size());
        Iterator it = grid.getWords().iterator();
        while (it.hasNext()) {
            GridWord next = (GridWord) it.next();
            if (next.puzzle != grid && next.puzzle.getHost() == null) {
                next.puzzle.setHost(this.storage);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        this.storage.resetGrid(grid);
        grid.saveToPreferences();
        long currentTimeMillis2 = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("Time to persist crossword: ");
        sb.append(currentTimeMillis2 - currentTimeMillis);
        System.out.println(sb.toString());
        clearSelection();
    }

    @Override
    public void markTouched() {
        super.markTouched();
        // Hides hints in every ClueListView through a static flag.
        ClueListView.hideHints = true;
        // Every word whose done flag is false is made current in turn and fully revealed, so
        // afterwards currentWord is the last such word and preferences have been committed once
        // per word.
        for (GridWord next : (ArrayList<GridWord>) this.board.getWords()) {
            if (!next.done) {
                this.currentWord = next;
                getRevealableCount();
            }
        }
    }

    @Override
    public void setFinished2(boolean validated) {
        int i;
        boolean markCorrect;
        int i2 = 0;
        // Step weight is earned only when the word goes from unvalidated to validated with
        // freeEnabled set.
        if (this.flags.freeEnabled && !this.currentWord.validated && validated) {
            i = getStepWeight();
        } else {
            i = 0;
        }
        this.currentWord.validated = validated;
        int i3 = i;
        int maxWrongCount = getMaxWrongCount();
        // Correct cells are locked only when validated is true or the wrong-cell budget is not
        // negative.
        if (validated || maxWrongCount >= 0) {
            markCorrect = true;
        } else {
            markCorrect = false;
        }
        for (int i4 = 0; i4 < this.currentWord.cells.length; i4++) {
            GridSquare cell = this.currentWord.cells[i4];
            Orientation orientation = this.currentWord.orientation;
            Orientation orientation2 = Orientation.HORIZONTAL;
            GridWord crossingWord = orientation == orientation2 ? cell.getVerticalWord() : cell.getHorizontalWord();
            // Each mismatch is marked wrong and uses up one unit of budget, and the scan stops
            // once the budget reaches zero. Example: with budget 2 and three wrong cells, the
            // first two are marked and the remaining cells are left unchecked. A budget of 0 stops
            // after the first wrong cell.
            if (cell.getCorrectLetterIndex() != cell.getUserLetterIndex()) {
                cell.setHighlighted(true);
                maxWrongCount--;
                refreshWord(crossingWord, true);
                if (maxWrongCount <= 0) {
                    break;
                }
            } else if (markCorrect) {
                cell.setGivenToUser(true);
                // Locking a correct cell can finish the crossing word, which adds step weight when
                // freeEnabled.
                if (tryCompleteWord(crossingWord, true) && this.flags.freeEnabled) {
                    i3 += getStepWeight();
                }
            }
        }
        if (i3 > 0) {
            this.hintView.earn(i3, true, "EARN", null, true, this);
        }
        refreshWord(this.currentWord, true);
        this.listener.updateViews();
    }

    @Override
    public int showWrong() {
        int showWrong = super.showWrong();
        // After a successful reveal the mark flags are recomputed. If filled, unmarked cells
        // remain and the game view is not running, help text is shown.
        if (this.flags.freeEnabled && showWrong > 0) {
            updateMarkFlags();
            if (hasMistakes() && !ScreenHolder.screens.getContentView().isGameRunning()) {
                ScreenHolder.screens.showTextMessage(getHintHelpText());
            }
        }
        return showWrong;
    }

    @Override
    public int checkAllCells(boolean countMarked, boolean unlimited) {
        int i = 0;
        HashSet<GridWord> hashSet = new HashSet<>();
        // The error budget is unlimited when requested, otherwise getMaxWrongCount but at least 1.
        int remaining = unlimited ? Integer.MAX_VALUE : getMaxWrongCount() > 1 ? getMaxWrongCount() : 1;
        // Each pass that completes words earns coins, which become the error budget of the next pass
        while (true) {
            Iterator it = this.board.getWords().iterator();
            while (it.hasNext()) {
                for (GridSquare cell : ((GridWord) it.next()).cells) {
                    // Only filled cells that are neither given nor marked are checked: correct
                    // ones are locked as given, wrong ones are marked, counted and charged to the
                    // budget. Both words through a checked cell are collected for completion.
                    // countMarked also counts cells that were already marked.
                    if (cell.getUserLetterIndex() != -1 && !cell.isGivenToUser() && !cell.isHighlighted()) {
                        if (cell.getUserLetterIndex() == cell.getCorrectLetterIndex()) {
                            cell.setGivenToUser(true);
                        } else {
                            cell.setHighlighted(true);
                            i++;
                            remaining--;
                        }
                        if (cell.getHorizontalWord() != null) {
                            hashSet.add(cell.getHorizontalWord());
                        }
                        if (cell.getVerticalWord() != null) {
                            hashSet.add(cell.getVerticalWord());
                        }
                    } else if (countMarked && cell.isHighlighted()) {
                        i++;
                    }
                    if (remaining == 0) {
                        break;
                    }
                }
                if (remaining == 0) {
                    break;
                }
            }
            // No collected words ends the loop; so does completing no word that earns, since
            // earning only happens with freeEnabled.
            if (hashSet.size() <= 0) {
                break;
            }
            int stepWeight = getStepWeight();
            int i3 = 0;
            for (GridWord word : hashSet) {
                if (tryCompleteWord(word, false) && this.flags.freeEnabled) {
                    i3 += stepWeight;
                }
            }
            if (i3 <= 0) {
                break;
            }
            // Earned hints go to the balance. If the scan ended with budget left, the loop stops.
            // If the budget ran out, another pass runs with the earned amount as its budget.
            // Example: budget 1 is used by the first wrong cell, two completed words earn 2 each,
            // so the next pass may mark up to 4 more.
            this.hintView.earn(i3, true, "EARN", null, true, this);
            if (remaining != 0) {
                break;
            }
            hashSet.clear();
            remaining = i3;
        }
        PrefsManager.getInstance().getPrefs().commit();
        this.listener.updateViews();
        return i;
    }

    @Override
    public int validateAll() {
        int validateAll = super.validateAll();
        // Help text appears only when freeEnabled, something was validated, the current word still
        // has an unchecked filled cell, and the game view is not running.
        if (this.flags.freeEnabled && validateAll > 0 && hasUncheckedFilledCell() && !ScreenHolder.screens.getContentView().isGameRunning()) {
            ScreenHolder.screens.showTextMessage(getHintHelpText());
        }
        return validateAll;
    }

    /**
     * Ignored in hard mode or without a selection. Both words through the cell are reset to VALID
     * status even if the letter is not written.
     */
    public void enterLetter(char c, boolean skipFilled) {
        boolean given;
        if (!isHard() && this.currentCell != null && this.currentWord != null) {
            activate();
            if (this.currentCell.getHorizontalWord() != null) {
                this.currentCell.getHorizontalWord().status = WordStatus.VALID;
            }
            if (this.currentCell.getVerticalWord() != null) {
                this.currentCell.getVerticalWord().status = WordStatus.VALID;
            }
            if (this.currentCell.isGivenToUser()) {
                given = true;
            } else {
                given = false;
            }
            // The letter is written only when the cell is not given and neither crossing word is
            // validated.
            if ((this.currentCell.getHorizontalWord() == null || !this.currentCell.getHorizontalWord().validated) && ((this.currentCell.getVerticalWord() == null || !this.currentCell.getVerticalWord().validated) && !given)) {
                char lowerChar = this.board.getLanguage().toLowerChar(c);
                int letterIndex = this.dictionary.indexOf(lowerChar);
                // Typing the letter already there changes nothing, so an existing wrong mark
                // stays; a different letter replaces it and clears the mark.
                if (letterIndex != this.currentCell.getUserLetterIndex()) {
                    this.currentCell.setUserLetter(letterIndex, c);
                    setCellMarked(this.currentCell, false);
                }
            }
            // The cell is saved and the cursor advances even when the cell was locked and nothing
            // was written.
            this.storage.saveUserLetter(this.currentCell);
            moveToNextEmptyCell(skipFilled);
            updateCompletion();
            this.cellFocused = true;
            this.focusState = 1;
            this.listener.onSelectionChanged(this.puzzle, this.currentWord, this.currentCell);
            this.listener.updateViews();
        }
    }

    @Override
    public void setHard(boolean z) {
        super.setHard(z);
        this.listener.updateViews();
    }

    /**
     * Scans row by row. hasMarkedErrors is set by any marked cell, and hasUnmarkedCells by any
     * filled cell that is neither revealed nor marked. The scan returns early once both are known
     * to be true.
     */
    public void updateMarkFlags() {
        this.hasMarkedErrors = false;
        this.hasUnmarkedCells = false;
        for (int i = 0; i < this.board.getHeight(); i++) {
            for (int i2 = 0; i2 < this.board.getWidth(); i2++) {
                GridSquare cell = this.board.getColumns()[i2].cells[i];
                if (cell.getUserLetterIndex() == -1 || cell.isRevealed() || cell.isHighlighted()) {
                    if (cell.isHighlighted()) {
                        this.hasMarkedErrors = true;
                        if (this.hasUnmarkedCells) {
                            return;
                        }
                    }
                } else {
                    this.hasUnmarkedCells = true;
                    if (this.hasMarkedErrors) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Requires a listener, which is notified of the empty selection.
     */
    public final void clearSelection() {
        this.currentWord = null;
        this.currentCell = null;
        this.listener.onSelectionChanged(this.puzzle, null, null);
        this.listener.updateViews();
    }

    /**
     * Ignored in hard mode or without a selection. A cell is locked when it is given or either of
     * its words is validated; locked cells keep their letter.
     */
    public void deleteLetter() {
        boolean hadLetter;
        if (!isHard() && this.currentCell != null && this.currentWord != null) {
            boolean isGivenToUser = this.currentCell.isGivenToUser();
            if ((this.currentCell.getHorizontalWord() != null && this.currentCell.getHorizontalWord().validated) || (this.currentCell.getVerticalWord() != null && this.currentCell.getVerticalWord().validated)) {
                isGivenToUser = true;
            }
            // hadLetter is true only for an unlocked cell that actually had a letter.
            if (isGivenToUser || this.currentCell.getUserLetterIndex() == -1) {
                hadLetter = false;
            } else {
                hadLetter = true;
            }
            if (!isGivenToUser) {
                this.currentCell.setUserLetter(-1, ' ');
                this.storage.clearUserLetter(this.currentCell);
                if (this.currentCell.isHighlighted()) {
                    setCellMarked(this.currentCell, false);
                }
            }
            if (this.currentCell.getHorizontalWord() != null) {
                this.currentCell.getHorizontalWord().status = WordStatus.VALID;
            }
            if (this.currentCell.getVerticalWord() != null) {
                this.currentCell.getVerticalWord().status = WordStatus.VALID;
            }
            // Deleting a letter in the last cell of the word clears it in place. Otherwise the
            // cursor steps back one cell, stopping at the first. Example: in a 4-cell word with
            // the last cell filled, one delete clears it and a second moves to offset 2.
            if (!hadLetter || this.currentCell != this.currentWord.cells[this.currentWord.cells.length - 1]) {
                Orientation orientation = this.currentWord.orientation;
                // The offset is measured from the current word's start, so the current cell must
                // belong to the current word.
                int position = orientation == Orientation.HORIZONTAL ? this.currentCell.x - this.currentWord.column : this.currentCell.y - this.currentWord.row;
                if (position != 0) {
                    this.currentCell = this.currentWord.cells[position - 1];
                }
                if (orientation == Orientation.VERTICAL) {
                    this.cellFocused = true;
                    this.focusState = 1;
                }
            }
            updateCompletion();
            setFinished(true);
            this.listener.onSelectionChanged(this.puzzle, this.currentWord, this.currentCell);
            this.listener.updateViews();
        }
    }

    @Override
    public int getStepWeight() {
        int i;
        // Generated puzzles add a step only above the easiest level, or on larger non-straight grids at level 0
        if (hasBook() || (this.puzzle.getHintCount() != -1 && (this.puzzle.getHintCount() != 0 || (this.puzzle.getWidth() * this.puzzle.getHeight() > 25 && this.puzzle.getMode() != ClueSolveMode.StraightOnly)))) {
            i = 1;
        } else {
            i = 0;
        }
        return ceilScaled(1) + i;
    }

    public int getHintCostUnit() {
        // Slot 0 uses a flat unit of 2 before adjustCost.
        if (this.slot == 0) {
            return 2;
        }
        return getHintScore(3);
    }

    public int getRevealWordCost() {
        return adjustCost(getHintScore(6));
    }

    public int getScaledCost(int i) {
        return adjustCost(i * getHintCostUnit());
    }

    /**
     * Entries with 10 or more open cells, or with multiple parts, charge three quarters of a unit
     * per open cell; shorter ones charge half a unit per cell. Integer division applies: with unit
     * 2, 12 open cells cost 2×36/4 = 18 and 5 cells cost 5, each then passed through adjustCost.
     */
    public int getRevealLetterCost() {
        int countNonGiven = this.currentWord.countNonGiven();
        if (countNonGiven >= 10 || this.currentWord.wordLengths != null) {
            return adjustCost((getHintCostUnit() * (countNonGiven * 3)) / 4);
        }
        return adjustCost((getHintCostUnit() * countNonGiven) / 2);
    }

    @Override
    public int getBonus() {
        float f;
        // Fixed-reward games pay total times step weight, tier-scaled only for slots 0 and 1.
        if (GameCatalog.getSelectedGame().hasFixedRewards()) {
            int reward = this.total * getStepWeight();
            if (this.slot < 2) {
                return TierManager.scaleByTierC(reward, 102);
            }
            return reward;
        }
        ProductDetails product = resolveItem();
        // With product details, rank 1 gives a factor of 1.0, rank 2 gives 1.5 and any other rank
        // 0.5. Without them, the hint count 0 to 6 picks from the table and anything else gets
        // 0.5.
        if (product != null) {
            int rank = product.getRank();
            if (rank == 1) {
                f = 1.0f;
            } else if (rank != 2) {
                f = 0.5f;
            } else {
                f = 1.5f;
            }
        } else {
            switch (this.puzzle.getHintCount()) {
                case 0:
                    f = 0.5f;
                    break;
                case 1:
                    f = 0.75f;
                    break;
                case 2:
                    f = 1.0f;
                    break;
                case 3:
                    f = 1.2f;
                    break;
                case 4:
                    f = 1.35f;
                    break;
                case 5:
                    f = 1.5f;
                    break;
                case 6:
                    f = 1.75f;
                    break;
                default:
                    f = 0.5f;
                    break;
            }
        }
        // Example: total 20 at hint count 3 gives 20 × 1.2 = 24, which is then tier-scaled.
        return TierManager.scaleByTierC(Math.round(((float) this.total) * f), 102);
    }

    /**
     * Uses getHintScore(3) directly, so unlike getHintCostUnit it has no flat value for slot 0.
     */
    public int getValidateCost() {
        return adjustCost(getHintScore(3));
    }
}
