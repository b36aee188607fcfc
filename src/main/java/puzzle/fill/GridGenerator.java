/*
 * Builds a filled puzzle grid. A layout object lays out empty word slots, and each slot is then
 * filled from the dictionary through the inherited listener. The first fill goes once over the
 * slots, sorted by length (or by cell count for arrow grids). Then repeated refits run, which let
 * solved crossing words change their letters to make room. Slots that still fail can be shortened
 * by blacking out cells, split at a new clue cell in arrow grids, or dropped, and US grids keep a
 * snapshot of their best state to fall back to. The current grid, the gridWords and
 * nonFittingWords lists, the per-length scratch arrays and the spare word objects are instance
 * state shared by every helper, and getBoard resets most of it at its start. canPlace and
 * scoreWord later judge a finished grid from the counts getBoard stores in its padding and inset
 * fields.
 */
package puzzle.fill;

import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.crossword2.CellType;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridColumn;
import app.crossword2.GridPrinter;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.dictionary.Dictionary;
import app.packs.SaveScope;
import crossword.io.DataBuffer;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public final class GridGenerator extends AbstractWordOrder {
  /**
   * Upper bounds on the refit loop in getBoard: maxRefitsUs applies to US grids and
   * maxRefitsDefault to the others. missingRefitLimit is how many refit steps a US grid may take
   * without a reset before the best snapshot is considered for restoring.
   */
  public static int maxRefitsDefault = 5000;
  public static int maxRefitsUs = 2000;
  public static int missingRefitLimit = 1000;
  /**
   * allowUnfinished lets isGridAcceptable pass US grids that still have open words. preferRefit
   * set to false makes the first US fill pass run in refit mode, which skips the direct dictionary
   * check in tryFitWord.
   */
  public static boolean allowUnfinished = false;
  public static boolean preferRefit = true;
  /**
   * Per-dimension caps on slot length for the compact pass, indexed by grid height (maxSpanLimits,
   * horizontal slots) or by width (maxSpanLimitsAlt, vertical slots). Both have 21 entries, so
   * dimensions up to 20 are covered.
   */
  private static final int[] maxSpanLimits;
  private static final int[] maxSpanLimitsAlt;
  /**
   * Slots in fill order as produced by the layout. pruneTwoLetterWords and splitWordAtEnds edit
   * this list directly, while removeWord only edits the grid's own list, so the two lists can
   * differ.
   */
  private ArrayList gridWords;
  /**
   * Call counters, reset at the start of getBoard and only printed as statistics.
   */
  private int fitCheckCount;
  private int recordFittingCallCount;
  private int findWordCallCount;
  private int substitutionCallCount;
  private int reduceCallCount;
  private int createPosCallCount;
  private int extraSeedCount;
  private PuzzleGrid grid;
  private GridGenerator.LengthComparator lengthComparator = new GridGenerator.LengthComparator();
  private GridGenerator.RankComparator rankComparator = new GridGenerator.RankComparator();
  public GridGenerator.CellCountComparator cellCountComparator = new GridGenerator.CellCountComparator();
  /**
   * Accumulates the milliseconds spent inside refitWord.
   */
  private long refitTimeMillis = 0L;
  private boolean verbose = false;
  /**
   * Raised once for each successful deep trim in trimWord and lowered by half the length of each
   * piece split off in splitWordAtEnds. English grids add it to their top padding.
   */
  private int bonusWordCount = 0;
  private boolean validateGrids = true;
  /**
   * Copied from the settings. When set, it skips removeUnlinkedWords and the invalid-grid report
   * at the end of getBoard.
   */
  private boolean allowEmptyEnds = false;
  /**
   * Per-length int arrays that updateFitArrays hands to the listener: the crossing index, the
   * crossing length, and the encoded letters before and after the crossing point. A word of length
   * n always reuses the arrays stored at index n.
   */
  private ArrayList crossingIdx;
  private ArrayList crossingLen;
  private ArrayList crossingPrevLetter;
  private ArrayList crossingNextLetter;
  private boolean saveLastGrid;
  private boolean loadLastGrid;
  /**
   * Unsolved slots still waiting for a fit. The refit loop always takes element 0, refitWord
   * appends the crossings it displaces, and removeWord takes words out.
   */
  private ArrayList nonFittingWords;
  /**
   * When true, tryFitWord skips the direct fit, and refitWord may free whole combinations of
   * solved crossings instead of only offering their alternative letters.
   */
  private boolean refitMode;
  /**
   * Scratch lists for refitWord: every solved crossing of the word being refit, sorted by rank,
   * and the subset currently freed.
   */
  private ArrayList candidateWords;
  private ArrayList chosenWords;
  private boolean preferLongWords;
  /**
   * The word seeded in debug mode. The first fill pass skips it so that its preset letters stay in
   * place.
   */
  private GridWord testWord;
  private CrosswordSettings gridSpec;
  private GridStyle gridType3;
  /**
   * Makes updateFitArrays also fill the neighbour-letter arrays. It is set for arrow and US grids,
   * and runCompactPass turns it on only for its first pattern pass.
   */
  private boolean isSpecialType;
  /**
   * Pool of candidate letters written by refitWord. Each position has one slice that starts at
   * prefixOffsets[position] and is fitCounts[position] long; a count of -1 marks a position with
   * no constraint.
   */
  private byte[] tempBuffer;
  private int[] fitCounts;
  private int[] prevFitCounts;
  private int[] prefixOffsets;
  private byte[] crossedLetters;
  private GridWord[] crossingWords;
  private byte[] letterTemp;
  /**
   * Cached unplaced word objects, one per length, for createWordAt. A slot must be set to null
   * once its word is added to the grid; otherwise the next createWordAt call for that length would
   * reuse and overwrite the placed word.
   */
  private GridWord[] spareWords;
  private int[] comboIndices;
  private byte[] letterScores;

  static {
    // For example, a height of 10 allows horizontal slots of at most 5 cells. Heights 12 to 20
    // allow 7 cells in maxSpanLimits but only 5 in maxSpanLimitsAlt.
    maxSpanLimits = new int[]{0, 0, 0, 3, 4, 5, 6, 7, 5, 5, 5, 5, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    maxSpanLimitsAlt = new int[]{0, 0, 0, 3, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
  }

  public GridGenerator(Dictionary dictionary, CrosswordSettings settings, PuzzleType puzzleType, int level) {
    super(dictionary, settings, level, puzzleType);
    this.crossingIdx = new ArrayList();
    this.crossingLen = new ArrayList();
    this.crossingPrevLetter = new ArrayList();
    this.crossingNextLetter = new ArrayList();
    this.saveLastGrid = this.loadLastGrid = false;
    this.nonFittingWords = new ArrayList();
    this.refitMode = false;
    this.candidateWords = new ArrayList();
    this.chosenWords = new ArrayList();
    this.preferLongWords = false;
    this.testWord = null;
    this.gridSpec = settings;
    this.gridType3 = settings.getLanguage();
    this.isSpecialType = this.gridType3 == GridStyle.ARROW || this.gridType3 == GridStyle.US;
    this.tempBuffer = new byte[1024];
    // Sized one past the longer side so the arrays can be indexed by any word length or letter
    // position; a 13 by 9 grid gives 14 entries.
    int size = Math.max(settings.getWidth(), settings.getHeight()) + 1;
    this.fitCounts = new int[size];
    this.prevFitCounts = new int[size];
    this.prefixOffsets = new int[size];
    this.crossedLetters = new byte[size];
    this.crossingWords = new GridWord[size];
    this.letterTemp = new byte[size];
    this.spareWords = new GridWord[size];
    this.comboIndices = new int[size];

    // one scratch array per word length, indexed by length
    for(int length = 0; length <= 20; ++length) {
      this.crossingIdx.add(new int[length]);
      this.crossingLen.add(new int[length]);
      this.crossingPrevLetter.add(new int[length]);
      this.crossingNextLetter.add(new int[length]);
    }

    // letterScores holds the dictionary's encoding of the source alphabet. updateFitArrays indexes
    // it by a cell's correct letter index to get that letter's encoded byte.
    String alphabet = dictionary.getLanguage().getSourceAlphabet();
    this.letterScores = dictionary.getLanguage().encode(alphabet);
    this.allowEmptyEnds = settings.isLocked2();
    this.validateGrids = true;
  }

  /**
   * Used only to accept an arrow layout. It rejects the layout if any cell is still EMPTY, if a
   * letter cell belongs to no word, or if a clue cell has no primary clue. Columns are indexed by
   * x up to gridHeight and cells by y up to gridWidth, the same convention every grid scan in this
   * class follows.
   */
  private boolean isGridFullyFilled() {
    GridColumn[] columns = this.grid.getColumns();

    for(int x = 0; x < gridHeight; ++x) {
      GridColumn column = columns[x];

      for(int y = 0; y < gridWidth; ++y) {
        GridSquare cell = column.cells[y];
        if (cell.type == CellType.EMPTY) {
          return false;
        }

        if (cell.type == CellType.LETTER && cell.getHorizontalWord() == null && cell.getVerticalWord() == null) {
          return false;
        }

        if (cell.type == CellType.CLUE && cell.getPrimaryClue() == null) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Arrow grids always pass, and US grids pass only with a right padding of 0 unless
   * allowUnfinished is set. Every other style needs at least one word, every word connected to the
   * first one, and, when requireSolved is set, every word solved.
   */
  private boolean isGridAcceptable(PuzzleGrid board, boolean requireSolved) {
    if (this.gridType3 == GridStyle.ARROW) {
      return true;
    } else if (this.gridType3 == GridStyle.US) {
      if (allowUnfinished) {
        return true;
      } else {
        return board.getRightPadding() == 0;
      }
    } else if (board.getWords().size() == 0) {
      return false;
    } else {
      // Counts the words reachable through crossings from the first word; any shortfall means the
      // grid has fallen apart into separate pieces.
      ArrayList connected = new ArrayList();
      board.collectIntersectingWords(connected, (GridWord)board.getWords().get(0));
      if (connected.size() != board.getWords().size()) {
        return false;
      } else {
        if (requireSolved) {
          Iterator iterator = board.getWords().iterator();

          while(iterator.hasNext()) {
            GridWord word = (GridWord)iterator.next();
            if (!word.solved) {
              return false;
            }
          }
        }

        return true;
      }
    }
  }

  /**
   * Iterates a copy held in gridWords, because removeWord deletes from the grid's own ArrayList
   * and iterating that list directly would fail with a ConcurrentModificationException. Afterwards
   * gridWords still holds every word, including the ones just removed.
   */
  private void dropUnfinishedWords() {
    this.gridWords.clear();
    this.gridWords.addAll(this.grid.getWords());
    Iterator iterator = this.gridWords.iterator();

    while(iterator.hasNext()) {
      GridWord word = (GridWord)iterator.next();
      if (!word.solved) {
        this.removeWord(word);
      }
    }

  }

  /**
   * Points the word at the inclusive slice from..to of the given cells and letters, with its start
   * taken from the first copied cell. For from 1 and to 4, the word gets four cells beginning at
   * cells[1]. New arrays are built, so the caller's original arrays stay intact for restoring the
   * word later.
   */
  private void copyWordRange(int from, int to, GridSquare[] cells, byte[] letters, GridWord word) {
    ++this.reduceCallCount;
    GridSquare[] newCells = new GridSquare[to - from + 1];
    byte[] newLetters = new byte[to - from + 1];

    for(int index = 0; from <= to; ++index) {
      newCells[index] = cells[from];
      newLetters[index] = letters[from];
      ++from;
    }

    word.column = newCells[0].x;
    word.row = newCells[0].y;
    word.cells = newCells;
    word.wordBytes = newLetters;
  }

  /**
   * Collects the unreachable words first and removes them only after the scan, since removeWord
   * edits the same list being iterated. Nothing happens when every word is reachable from
   * startWord.
   */
  private void removeUnlinkedWords(PuzzleGrid board, GridWord startWord) {
    ArrayList words = board.getWords();
    ArrayList linked = new ArrayList();
    ArrayList unlinked = new ArrayList();
    board.collectIntersectingWords(linked, startWord);
    if (linked.size() != words.size()) {
      Iterator iterator = words.iterator();

      while(true) {
        GridWord word;
        do {
          if (!iterator.hasNext()) {
            iterator = unlinked.iterator();

            while(iterator.hasNext()) {
              word = (GridWord)iterator.next();
              this.removeWord(word);
            }

            return;
          }

          word = (GridWord)iterator.next();
        } while(linked.contains(word));

        unlinked.add(word);
      }
    }
  }

  /**
   * Runs once over a copy of the word list. A two-letter word is dropped when its arrow clue cell
   * carries a secondary clue and both of its cells also lie in a perpendicular word. Because
   * removeWord only resets cells that no other word uses, those letters stay on the grid.
   */
  private void pruneTwoLetterWords() {
    int pruned = 0;
    ArrayList words = new ArrayList(this.grid.getWords());
    Iterator iterator = words.iterator();

    while(true) {
      while(iterator.hasNext()) {
        GridWord word = (GridWord)iterator.next();
        if (word.cells.length == 2) {
          GridSquare clueCell = this.grid.getCell(word.arrowClueX, word.arrowClueY);
          if (clueCell.getSecondaryClue() != null) {
            boolean horizontal = word.orientation == Orientation.HORIZONTAL;
            boolean crossed = true;

            for(int index = 0; index < 2; ++index) {
              GridSquare[] cells = word.cells;
              GridWord crossing = horizontal ? cells[index].getVerticalWord() : cells[index].getHorizontalWord();
              if (crossing == null) {
                crossed = false;
                break;
              }
            }

            if (crossed) {
              this.removeWord(word);
              this.gridWords.remove(word);
              ++pruned;
            }
          }
        }
      }

      System.out.println("Prunned " + pruned + " 2 letter words from the grid");
      return;
    }
  }

  /**
   * Restores the US snapshot kept by the refit loop into a brand-new grid, and marks as unsolved
   * only the words that were unfitted when the snapshot was taken.
   */
  private void rebuildGridFromWords(DataBuffer buffer, ArrayList unfitted) {
    this.grid = new PuzzleGrid(null, this.wordLists, gridHeight, gridWidth, this.gridType, true, true);
    // Rewinds the buffer first, because the same snapshot may be restored more than once.
    buffer.reset();
    this.grid.readState(buffer);
    this.nonFittingWords.clear();
    Iterator iterator = this.grid.getWords().iterator();

    while(iterator.hasNext()) {
      GridWord word = (GridWord)iterator.next();
      boolean solved = true;
      Iterator unfittedIterator = unfitted.iterator();

      while(unfittedIterator.hasNext()) {
        GridWord other = (GridWord)unfittedIterator.next();
        // The rebuilt grid has new word objects, so words are matched to the stored unfitted list
        // by start column, row and orientation.
        if (word.column == other.column && word.row == other.row && word.orientation == other.orientation) {
          solved = false;
          this.nonFittingWords.add(word);
          break;
        }
      }

      // The letters come back from the word text written just before the snapshot was taken, and
      // are re-encoded into wordBytes.
      String letters = word.getWord(false);
      word.wordBytes = this.wordLists.encode(letters);
      word.solved = solved;
      if (solved) {
        this.grid.refreshWord(word, true);
      }
    }

  }

  /**
   * Used when a saved grid is loaded. It rebuilds each cell's letter code and the word's wordBytes
   * from each cell's correct letter index.
   */
  private void fillLetterCodes(GridWord word) {
    word.wordBytes = new byte[word.cells.length];

    for(int index = 0; index < word.cells.length; ++index) {
      GridSquare cell = word.cells[index];
      // letter index 0 maps to 'a'
      cell.setLetterCode((byte)(cell.getCorrectLetterIndex() + 97));
      word.wordBytes[index] = word.cells[index].getLetterCode();
    }

  }

  // Checks whether all letter cells stay connected when the given cell is left out.
  private boolean isConnectedWithout(GridSquare excluded) {
    // Breadth-first search over orthogonal LETTER neighbours, using the cells' marked flag, which
    // the first scan clears. The search starts from the first letter cell other than the excluded
    // one, so at least one such cell must exist.
    GridColumn[] columns = this.grid.getColumns();
    GridSquare start = null;

    GridSquare cell;
    int x;
    int y;
    for(x = 0; x < gridHeight; ++x) {
      GridColumn column = columns[x];

      for(y = 0; y < gridWidth; ++y) {
        cell = column.cells[y];
        cell.marked = false;
        if (start == null && cell.type == CellType.LETTER && cell != excluded) {
          start = cell;
        }
      }
    }

    LinkedList queue = new LinkedList();
    queue.add(start);
    start.marked = true;

    GridSquare neighbour;
    while(queue.size() > 0) {
      cell = (GridSquare)queue.removeFirst();
      x = cell.x;
      y = cell.y;
      if (x > 0) {
        neighbour = this.grid.getCell(x - 1, y);
        if (neighbour.type == CellType.LETTER && !neighbour.marked && neighbour != excluded) {
          neighbour.marked = true;
          queue.add(neighbour);
        }
      }

      if (x < gridHeight - 1) {
        neighbour = this.grid.getCell(x + 1, y);
        if (neighbour.type == CellType.LETTER && !neighbour.marked && neighbour != excluded) {
          neighbour.marked = true;
          queue.add(neighbour);
        }
      }

      if (y > 0) {
        neighbour = this.grid.getCell(x, y - 1);
        if (neighbour.type == CellType.LETTER && !neighbour.marked && neighbour != excluded) {
          neighbour.marked = true;
          queue.add(neighbour);
        }
      }

      if (y < gridWidth - 1) {
        neighbour = this.grid.getCell(x, y + 1);
        if (neighbour.type == CellType.LETTER && !neighbour.marked && neighbour != excluded) {
          neighbour.marked = true;
          queue.add(neighbour);
        }
      }
    }

    // Any letter cell still unmarked lies in a part that becomes cut off once the excluded cell is
    // taken out.
    for(x = 0; x < gridHeight; ++x) {
      GridColumn column = columns[x];

      for(y = 0; y < gridWidth; ++y) {
        cell = column.cells[y];
        if (cell.type == CellType.LETTER && !cell.marked && cell != excluded) {
          return false;
        }
      }
    }

    return true;
  }

  // After a word was shortened, turns the cut-off head and tail runs into new words when long enough.
  private void splitWordAtEnds(int column, int row, GridSquare[] cells, byte[] letters, GridWord word) {
    // Head and tail are measured against the original cells. headLength counts the cells before
    // the first blacked-out cell. For example, a horizontal word that started at column 0 and now
    // starts at column 4 has a black cell at 3 and a head of 3 cells, which becomes a new word.
    int length = cells.length;
    boolean horizontal = word.orientation == Orientation.HORIZONTAL;
    int start = horizontal ? word.column : word.row;
    int origin = horizontal ? column : row;
    int headLength = start - origin - 1;
    GridSquare cell;
    GridWord newWord;
    int index;
    // Runs shorter than three cells are left as loose cells.
    if (headLength >= 3) {
      newWord = new GridWord(this.grid);
      this.copyWordRange(0, headLength - 1, cells, letters, newWord);
      this.gridWords.add(newWord);
      this.grid.getWords().add(newWord);
      newWord.orientation = word.orientation;

      for(index = 0; index < newWord.cells.length; ++index) {
        cell = newWord.cells[index];
        if (horizontal) {
          cell.setHorizontalWord(newWord);
        } else {
          cell.setVerticalWord(newWord);
        }
      }

      // Each new piece lowers bonusWordCount by half its length, rounded down, so a 3-cell piece
      // takes off 1.
      this.bonusWordCount -= newWord.cells.length / 2;
    }

    int lastX = word.cells[word.cells.length - 1].x;
    int lastY = word.cells[word.cells.length - 1].y;
    // Example for the tail: original cells at columns 0..9 and a shortened word ending at column 5
    // leave 9 - 5 - 1 = 3 tail cells. Column 6 is the black cell, and columns 7..9 become the new
    // word.
    int tailLength = horizontal ? cells[length - 1].x - lastX - 1 : cells[length - 1].y - lastY - 1;
    if (tailLength >= 3) {
      newWord = new GridWord(this.grid);
      this.copyWordRange(length - tailLength, length - 1, cells, letters, newWord);
      this.gridWords.add(newWord);
      this.grid.getWords().add(newWord);
      newWord.orientation = word.orientation;

      for(index = 0; index < newWord.cells.length; ++index) {
        cell = newWord.cells[index];
        if (horizontal) {
          cell.setHorizontalWord(newWord);
        } else {
          cell.setVerticalWord(newWord);
        }
      }

      this.bonusWordCount -= newWord.cells.length / 2;
    }

  }

  /**
   * Fills leftover pairs on every second line. The starting line is 0 or 1, depending on the
   * grid's getHighlightErrors flag (horizontal) or getShowSolution flag (vertical). A pair
   * qualifies when neither cell has a word in this direction and the new word crosses at least one
   * solved word.
   */
  private void addTwoLetterWords(boolean horizontal) {
    boolean startAtZero = horizontal ? this.grid.getHighlightErrors() : this.grid.getShowSolution();
    int line = startAtZero ? 0 : 1;
    int span = horizontal ? gridHeight : gridWidth;
    int lineCount = horizontal ? gridWidth : gridHeight;

    while(line < lineCount) {
      int offset = 0;

      while(offset < span - 1) {
        int x = horizontal ? offset : line;
        int y = horizontal ? line : offset;
        GridSquare cell = this.grid.getCell(x, y);
        boolean free;
        if (horizontal) {
          free = cell.getHorizontalWord() == null && this.grid.getCell(x + 1, y).getHorizontalWord() == null;
        } else {
          free = cell.getVerticalWord() == null && this.grid.getCell(x, y + 1).getVerticalWord() == null;
        }

        if (free) {
          GridWord word = this.createWordAt(x, y, 2, horizontal, true, true);
          if (word != null && this.tryFitWord(this.grid, word, false, 0, true)) {
            // Clearing the spare slot hands the word object over to the grid; otherwise the next
            // two-letter createWordAt call would reuse it.
            this.spareWords[2] = null;
            this.grid.getWords().add(word);

            for(int index = 0; index < word.cells.length; ++index) {
              if (horizontal) {
                word.cells[index].setHorizontalWord(word);
              } else {
                word.cells[index].setVerticalWord(word);
              }
            }

            // A placed pair skips past both of its cells; any other outcome moves on by one cell.
            offset += 2;
          } else {
            ++offset;
          }
        } else {
          ++offset;
        }
      }

      line += 2;
    }

  }

  /**
   * Extra fill for compact grids, run after the main fill. Patterns are laid horizontal then
   * vertical on the primary lines, then on the offset lines, and finally two-letter words are
   * added vertically and then horizontally. isSpecialType is on only for the first pattern pass,
   * so only there does updateFitArrays supply neighbour letters.
   */
  private void runCompactPass() {
    listener.getWordChecker().finish();
    listener.placeAt(this.grid, 4);
    this.isSpecialType = true;
    this.addWordsOfPattern(true, true);
    this.isSpecialType = false;
    this.addWordsOfPattern(true, false);
    this.addWordsOfPattern(false, true);
    this.addWordsOfPattern(false, false);
    this.addTwoLetterWords(false);
    this.addTwoLetterWords(true);
  }

  /**
   * Visits every fourth line, starting at the first line for the primary set or two lines later
   * otherwise. It lays slots greedily along each line: every try starts at the capped length and
   * shrinks down to 3 cells before moving on by one cell.
   */
  private void addWordsOfPattern(boolean primary, boolean horizontal) {
    int limit = horizontal ? maxSpanLimits[gridHeight] : maxSpanLimitsAlt[gridWidth];
    boolean startAtZero = horizontal ? this.grid.getHighlightErrors() : this.grid.getShowSolution();
    int first = startAtZero ? 0 : 1;
    int span = horizontal ? gridHeight : gridWidth;
    int lineCount = horizontal ? gridWidth : gridHeight;

    for(int line = first + (primary ? 0 : 2); line < lineCount; line += 4) {
      int length = Math.min(span, limit);
      int offset = 0;

      while(true) {
        GridWord word = this.createWordAt(horizontal ? offset : line, horizontal ? line : offset, length, horizontal, true, true);
        if (word != null && this.tryFitWord(this.grid, word, false, 0, primary)) {
          this.spareWords[length] = null;
          this.grid.getWords().add(word);

          for(int index = 0; index < word.cells.length; ++index) {
            if (horizontal) {
              word.cells[index].setHorizontalWord(word);
            } else {
              word.cells[index].setVerticalWord(word);
            }
          }

          // Example: horizontal slots with gridHeight 10 have a cap of 5. A fit at offset 0 moves
          // on to offset 5 with length 5, and a second fit leaves a length of 0, which ends the
          // line.
          offset += length;
          length = Math.min(span - offset, limit);
          if (length < 3) {
            break;
          }
        } else if (length > 3) {
          --length;
        } else {
          // At offset span - 3 the last three cells have just been tried, and moving further would
          // leave fewer than three cells.
          if (offset >= span - 3) {
            break;
          }

          ++offset;
          length = Math.min(span - offset, limit);
        }
      }
    }

  }

  /**
   * Ranks a crossing of origin as a refit candidate; lower ranks are freed first. Returning 999
   * puts the word that earlier displaced origin last.
   */
  private int countCrossingScore(GridWord word, int crossIndex, GridWord origin) {
    if (origin.linkedWord == word) {
      return 999;
    } else {
      GridSquare[] cells = word.cells;
      boolean vertical = word.orientation == Orientation.VERTICAL;
      int unlinked = 0;
      int linked = 0;
      int length = cells.length;

      for(int index = 0; index < cells.length; ++index) {
        GridSquare cell = cells[index];
        GridWord crossing = vertical ? cell.getHorizontalWord() : cell.getVerticalWord();
        // A cell counts as unlinked when it has no perpendicular word, or when that word is
        // unsolved. The shared cell at crossIndex is exempt from the unsolved test.
        if (crossing == null || !crossing.solved && index != crossIndex) {
          ++unlinked;
        } else {
          // At the top level, each solved crossing adds its own score, computed with crossIndex
          // -1. One level down, each solved crossing adds just 1. For example, a 5-letter word
          // with 3 solved and 2 missing crossings scores 3 - 2 = 1 at that level.
          linked += crossIndex != -1 ? this.countCrossingScore(crossing, -1, origin) : 1;
        }
      }

      int lengthBonus = 0;
      // Words longer than 8 cells get three points per cell. A 10-cell word with all ten crossings
      // solved therefore scores 10 + 30 = 40 at the inner level, which pushes long words back in
      // the order.
      if (length > 8) {
        lengthBonus = length * 3;
      }

      return linked - unlinked + lengthBonus;
    }
  }

  /**
   * Builds or reuses a word over consecutive cells starting at column and row. A horizontal word
   * walks through columns, and a vertical one walks down a single column.
   */
  private GridWord createWordAt(int column, int row, int length, boolean horizontal, boolean requireCrossing, boolean reuseSpare) {
    ++this.createPosCallCount;
    GridWord word = null;
    if (reuseSpare) {
      word = this.spareWords[length];
    }

    byte[] letters;
    if (word == null) {
      word = new GridWord(this.grid);
      word.cells = new GridSquare[length];
      letters = new byte[length];
      word.wordBytes = letters;
      if (reuseSpare) {
        this.spareWords[length] = word;
      }
    } else {
      letters = word.wordBytes;
    }

    word.column = column;
    word.row = row;
    if (horizontal) {
      word.orientation = Orientation.HORIZONTAL;
    } else {
      word.orientation = Orientation.VERTICAL;
    }

    GridColumn[] columns = this.grid.getColumns();
    int crossed = 0;
    if (horizontal) {
      for(int index = 0; index < word.cells.length; ++index) {
        GridSquare cell = columns[column + index].cells[row];
        word.cells[index] = cell;
        // An empty cell gets 63, the value the fill code treats as an unknown letter.
        letters[index] = cell.type == CellType.EMPTY ? 63 : cell.getLetterCode();
        if (cell.getVerticalWord() != null && cell.getVerticalWord().solved) {
          ++crossed;
        }
      }
    } else {
      GridSquare[] columnCells = columns[column].cells;

      for(int index = 0; index < word.cells.length; ++index) {
        GridSquare cell = columnCells[row + index];
        word.cells[index] = cell;
        letters[index] = cell.type == CellType.EMPTY ? 63 : cell.getLetterCode();
        if (cell.getHorizontalWord() != null && cell.getHorizontalWord().solved) {
          ++crossed;
        }
      }
    }

    // Returning null does not clear the spare slot, so the cached object stays available for the
    // next call of that length.
    if (requireCrossing && crossed == 0) {
      word = null;
    }

    return word;
  }

  private void removeWord(GridWord word) {
    boolean horizontal = word.orientation == Orientation.HORIZONTAL;

    for(int index = 0; index < word.cells.length; ++index) {
      GridSquare cell = word.cells[index];
      // A cell is reset only when no perpendicular word still uses it, so crossing words keep
      // their letters.
      if (horizontal && cell.getVerticalWord() == null || !horizontal && cell.getHorizontalWord() == null) {
        cell.reset();
      }

      if (horizontal) {
        cell.setHorizontalWord((GridWord)null);
      } else {
        cell.setVerticalWord((GridWord)null);
      }
    }

    // Removing a solved word raises the right padding by one and the top padding by half its
    // length; a solved 7-letter word adds 1 and 3.
    if (word.solved) {
      this.grid.setRightPadding(this.grid.getRightPadding() + 1);
      this.grid.setTopPadding(this.grid.getTopPadding() + word.cells.length / 2);
    }

    if (this.gridType3 == GridStyle.ARROW) {
      int clueX = word.arrowClueX;
      int clueY = word.arrowClueY;
      if (clueX != -1 && clueY != -1) {
        GridSquare clueCell = this.grid.getCell(clueX, clueY);
        clueCell.removeClue(word);
      }
    }

    listener.clearFlags(this.grid, word);
    this.grid.getWords().remove(word);
    // gridWords is not touched here; callers that need it updated remove the word from it
    // themselves.
    this.nonFittingWords.remove(word);
  }

  // Tries shorter variants of the word by blacking out cells at its ends.
  private boolean trimWord(PuzzleGrid board, GridWord word, int depth, boolean primary) {
    // The original start, cells and letters are kept so that every failed attempt can put the word
    // back exactly as it was.
    int column = word.column;
    int row = word.row;
    GridSquare[] cells = word.cells;
    int length = cells.length;
    // Words of three cells or fewer are never shortened.
    if (length <= 3) {
      return false;
    } else {
      byte[] letters = word.wordBytes;
      GridSquare edge = cells[0];
      GridWord startCrossing = word.orientation == Orientation.VERTICAL ? edge.getHorizontalWord() : edge.getVerticalWord();
      // The first cell can be dropped on its own only when no perpendicular word uses it. It is
      // blacked out only after the shorter word has fitted.
      if (startCrossing == null) {
        this.copyWordRange(1, word.cells.length - 1, cells, letters, word);
        if (this.tryFitWord(board, word, false, 0, primary)) {
          edge.type = CellType.BLACK;
          edge.setHorizontalWord((GridWord)null);
          edge.setVerticalWord((GridWord)null);
          return true;
        }

        word.column = column;
        word.row = row;
        word.cells = cells;
        word.wordBytes = letters;
      }

      edge = word.cells[word.cells.length - 1];
      GridWord endCrossing = word.orientation == Orientation.VERTICAL ? edge.getHorizontalWord() : edge.getVerticalWord();
      if (endCrossing == null) {
        this.copyWordRange(0, word.cells.length - 2, cells, letters, word);
        if (this.tryFitWord(board, word, false, 0, primary)) {
          edge.type = CellType.BLACK;
          edge.setHorizontalWord((GridWord)null);
          edge.setVerticalWord((GridWord)null);
          return true;
        }
      }

      word.column = column;
      word.row = row;
      word.cells = cells;
      word.wordBytes = letters;
      // The deeper cut always keeps at least three letters. With both ends crossed, a 5-cell word
      // becomes cells 0..2, a black cell 3 and a loose cell 4. With one end open, one more cell is
      // blacked out, so 6 cells are needed.
      int minLength = endCrossing != null && startCrossing != null ? 5 : 6;
      if (length >= minLength && preferLongWords) {
        if (endCrossing == null && startCrossing == null) {
          word.column = column;
          word.row = row;
          word.cells = cells;
          word.wordBytes = letters;
          return false;
        } else {
          int endGap;
          if (endCrossing != null) {
            endGap = 0;
          } else {
            endGap = 1;
          }

          // Tail cut: the word keeps cells 0 to length-3-endGap, cell length-2-endGap turns black,
          // and cell length-1-endGap loses its link to this word. For length 7 with the end
          // crossed, the word keeps cells 0..4, cell 5 turns black, and cell 6 stays only in its
          // crossing word.
          this.copyWordRange(0, length - 3 - endGap, cells, letters, word);
          int nextDepth = depth + 1;
          // The recursive call may trim again at depth + 1. Only the call at depth 0 turns the
          // cut-off runs into new words, measured against the original cells.
          if (this.tryFitWord(board, word, true, nextDepth, primary)) {
            cells[length - 2 - endGap].type = CellType.BLACK;
            cells[length - 2 - endGap].setHorizontalWord((GridWord)null);
            cells[length - 2 - endGap].setVerticalWord((GridWord)null);
            if (word.orientation == Orientation.HORIZONTAL) {
              cells[length - 1 - endGap].setHorizontalWord((GridWord)null);
            } else {
              cells[length - 1 - endGap].setVerticalWord((GridWord)null);
            }

            if (endGap == 1) {
              cells[length - 1].type = CellType.BLACK;
              cells[length - 1].setHorizontalWord((GridWord)null);
              cells[length - 1].setVerticalWord((GridWord)null);
            }

            ++this.bonusWordCount;
            if (depth == 0) {
              this.splitWordAtEnds(column, row, cells, letters, word);
            }

            return true;
          } else {
            word.column = column;
            word.row = row;
            word.cells = cells;
            word.wordBytes = letters;
            int startGap;
            if (startCrossing != null) {
              startGap = 0;
            } else {
              startGap = 1;
            }

            // The head cut mirrors the tail cut. The word keeps cells from startGap+2 to the end,
            // cell startGap+1 turns black, and cell startGap is unlinked. Cell 0 is also blacked
            // out when the start was uncrossed.
            this.copyWordRange(startGap + 2, length - 1, cells, letters, word);
            if (this.tryFitWord(board, word, true, nextDepth, primary)) {
              if (startGap == 1) {
                cells[0].type = CellType.BLACK;
                cells[0].setHorizontalWord((GridWord)null);
                cells[0].setVerticalWord((GridWord)null);
              }

              if (word.orientation == Orientation.HORIZONTAL) {
                cells[startGap].setHorizontalWord((GridWord)null);
              } else {
                cells[startGap].setVerticalWord((GridWord)null);
              }

              cells[startGap + 1].type = CellType.BLACK;
              cells[startGap + 1].setHorizontalWord((GridWord)null);
              cells[startGap + 1].setVerticalWord((GridWord)null);
              ++this.bonusWordCount;
              if (depth == 0) {
                this.splitWordAtEnds(column, row, cells, letters, word);
              }

              return true;
            } else {
              word.column = column;
              word.row = row;
              word.cells = cells;
              word.wordBytes = letters;
              return false;
            }
          }
        }
      } else {
        word.column = column;
        word.row = row;
        word.cells = cells;
        word.wordBytes = letters;
        return false;
      }
    }
  }

  /**
   * Tries, in order, a direct dictionary fit, then refitWord, then trimWord if allowTrim is set.
   * The last two run only while validateGrids is set.
   */
  private boolean tryFitWord(PuzzleGrid board, GridWord word, boolean allowTrim, int depth, boolean primary) {
    ++this.findWordCallCount;
    int length = word.cells.length;
    if (this.refitMode) {
      listener.setMinScore(0);
    } else {
      int open = this.updateFitArrays(word, length, (GridWord)null);
      // Seed words, which have a score above 0, get a minimum score of 0. Any other word needs 25
      // per open position, so a word with 3 open crossings sets a minimum of 75.
      int minScore = word.score > 0 ? 0 : open * 25;
      listener.setMinScore(minScore);
    }

    // In refit mode the direct check is skipped, so the word goes straight to refitWord with a
    // minimum score of 0.
    if (!this.refitMode && this.checkWordFits(length, word)) {
      word.solved = true;
      if (word == this.testWord) {
        System.out.println("Should not happen");
      }

      listener.placeWord(board, word, true);
      return true;
    } else {
      if (this.validateGrids) {
        if (this.refitWord(board, word)) {
          return true;
        }

        if (allowTrim && this.trimWord(board, word, depth, primary)) {
          return true;
        }
      }

      return false;
    }
  }

  protected boolean checkWordFits(int length, GridWord word) {
    ++this.fitCheckCount;
    return listener.tryWordAt(length, word);
  }

  // Tries to fit the word by letting already placed crossing words change their letters.
  private boolean refitWord(PuzzleGrid board, GridWord word) {
    // Reserved words are never refit.
    if (word.reserved) {
      return false;
    } else {
      ++this.substitutionCallCount;
      int length = word.wordBytes.length;
      boolean vertical = word.orientation == Orientation.VERTICAL;
      GridSquare[] cells = word.cells;
      boolean anyAlternatives = false;
      int offset = 0;

      for(int index = 0; index < length; ++index) {
        GridSquare cell = cells[index];
        GridWord crossing;
        if (vertical) {
          crossing = cell.getHorizontalWord();
        } else {
          crossing = cell.getVerticalWord();
        }

        listener.setMinScore(-1);
        listener.setPositionTypes((int[])null);
        // Records where this position's candidate letters begin in tempBuffer.
        this.prefixOffsets[index] = offset;
        if (crossing != null && crossing.solved) {
          byte[] crossingLetters = crossing.wordBytes;
          int crossingLength = crossingLetters.length;
          int crossIndex = vertical ? word.column - crossing.column : word.row - crossing.row;
          int wordIndex = crossing.wordIndex;
          // updateFitArrays rewrites the crossing's wordBytes, so its letters and wordIndex are
          // saved here and put back right after the listener call.
          System.arraycopy(crossingLetters, 0, this.letterTemp, 0, crossingLength);
          // Passing word as the excluded word leaves the shared cell open, so fillWordAt can list
          // every letter the crossing could take there.
          this.updateFitArrays(crossing, crossingLength, word);
          listener.setPositionTypes((int[])null);
          ++this.recordFittingCallCount;
          int fitCount = listener.fillWordAt(crossing, crossIndex, offset, this.tempBuffer);
          System.arraycopy(this.letterTemp, 0, crossing.wordBytes, 0, crossingLength);
          crossing.wordIndex = wordIndex;
          this.crossingWords[index] = crossing;
          if (fitCount > 0) {
            byte letter = cell.getLetterCode();
            // Alternatives count only when the crossing is not reserved. For codewords with groups
            // of 4 or more, the listener must also accept the pairing.
            if (!crossing.reserved && (this.gridType != PuzzleType.CODEWORD || this.gridSpec.getGroupSize() < 4 || listener.isCompatible(crossing, word, board))) {
              boolean contains = false;

              for(int k = 0; k < fitCount; ++k) {
                if (this.tempBuffer[offset + k] == letter) {
                  contains = true;
                  break;
                }
              }

              offset += fitCount;
              // The cell's current letter is always kept among the choices. For example,
              // candidates r, s and t with a current e give four choices and move offset on by
              // four.
              if (contains) {
                this.fitCounts[index] = fitCount;
              } else {
                this.tempBuffer[offset] = letter;
                this.fitCounts[index] = ++fitCount;
                ++offset;
              }

              this.crossedLetters[index] = letter;
              anyAlternatives = true;
              continue;
            }

            // A reserved or incompatible crossing pins this position to its current letter. Its
            // candidates stay in the buffer but are overwritten or ignored.
            this.tempBuffer[offset] = letter;
            this.fitCounts[index] = 1;
            ++offset;
            continue;
          }

          // A crossing with no alternative letters pins this position to its current letter.
          this.tempBuffer[offset] = cell.getLetterCode();
          this.fitCounts[index] = 1;
          ++offset;
        } else {
          this.crossingWords[index] = null;
          // -1 marks a position with no solved crossing, which is left unconstrained.
          this.fitCounts[index] = -1;
        }
      }

      // Outside refit mode, nothing is tried unless at least one crossing could change.
      if (!anyAlternatives && !this.refitMode) {
        return false;
      } else {
        long startTime = System.currentTimeMillis();
        boolean candidatesReady = false;
        int comboSize = 0;
        int attempts = 0;

        while(true) {
          if (this.refitMode) {
            listener.setPositionTypes((int[])null);
            listener.setLetterTypeIds((int[])null);
            listener.setPrevIndexes((int[])null);
            listener.setNextIndexes((int[])null);
          } else {
            this.updateFitArrays(word, length, (GridWord)null);
          }

          boolean tryFit = true;
          // Positions whose crossing is in the freed combination become unconstrained; the others
          // return to their saved letter sets.
          if (comboSize > 0) {
            // the chosen crossing words may take any letter
            for(int index = 0; index < length; ++index) {
              GridWord crossing = this.crossingWords[index];
              if (this.chosenWords.contains(crossing)) {
                this.fitCounts[index] = -1;
              } else {
                this.fitCounts[index] = this.prevFitCounts[index];
              }
            }

            // Skips checking the combination that frees only linkedWord, the word that displaced
            // this one, as long as other candidates exist.
            if (this.candidateWords.size() > 1 && this.chosenWords.size() == 1 && word.linkedWord == this.chosenWords.get(0)) {
              tryFit = false;
            }
          }

          // The filler receives the per-position letter sets and is cleared again after each
          // check.
          this.filler.fill(this.tempBuffer, this.prefixOffsets, this.fitCounts);
          if (tryFit && this.checkWordFits(length, word)) {
            if (word == this.testWord) {
              System.out.println("Should not happen");
            }

            listener.placeWord(board, word, true);
            word.solved = true;
            if (this.refitMode) {
              word.linkedWord = null;
              this.nonFittingWords.remove(word);
            }

            this.filler.fill((byte[])null, (int[])null, (int[])null);

            // Only crossings that had alternatives are revisited. Freed crossings are marked
            // unsolved and queued, and crossings whose shared letter changed are refit right away.
            for(int index = 0; index < length; ++index) {
              GridWord crossing = this.crossingWords[index];
              if (crossing != null && this.fitCounts[index] != 1) {
                if (comboSize > 0 && this.chosenWords.contains(crossing)) {
                  listener.clearFlags(board, crossing);
                  crossing.solved = false;
                  crossing.linkedWord = word;
                  this.nonFittingWords.add(crossing);
                } else {
                  int cellIndex;
                  if (vertical) {
                    cellIndex = crossing.row - word.row;
                  } else {
                    cellIndex = crossing.column - word.column;
                  }

                  GridSquare cell = cells[cellIndex];
                  // Such a crossing is refit with a minimum score of 25 per open position. If it
                  // no longer fits, it is marked unsolved, linked to this word and queued.
                  if (this.crossedLetters[index] != cell.getLetterCode()) {
                    listener.clearFlags(board, crossing);
                    int open = this.updateFitArrays(crossing, crossing.wordBytes.length, (GridWord)null);
                    listener.setMinScore(open * 25);
                    if (this.checkWordFits(crossing.wordBytes.length, crossing)) {
                      if (word == this.testWord) {
                        System.out.println("Should not happen");
                      }

                      listener.placeWord(board, crossing, true);
                    } else {
                      crossing.solved = false;
                      crossing.linkedWord = word;
                      this.nonFittingWords.add(crossing);
                    }
                  }
                }
              }
            }

            long elapsed = System.currentTimeMillis() - startTime;
            this.refitTimeMillis += elapsed;
            if (elapsed > 50L && GameCatalog.launchCount > 3) {
              System.out.println("Refit took " + elapsed + " for word " + new String(word.wordBytes));
            }

            return true;
          }

          this.filler.fill((byte[])null, (int[])null, (int[])null);
          if (!this.refitMode) {
            break;
          }

          // First failure in refit mode: saves the letter sets, ranks every solved crossing with
          // countCrossingScore, and starts by freeing the lowest-ranked one.
          if (!candidatesReady) {
            for(int index = 0; index < length; ++index) {
              this.prevFitCounts[index] = this.fitCounts[index];
            }

            this.candidateWords.clear();

            for(int index = 0; index < length; ++index) {
              GridWord crossing = this.crossingWords[index];
              if (crossing != null) {
                int crossIndex;
                if (crossing.orientation == Orientation.VERTICAL) {
                  crossIndex = word.row - crossing.row;
                } else {
                  crossIndex = word.column - crossing.column;
                }

                this.candidateWords.add(crossing);
                crossing.lastIndex = this.countCrossingScore(crossing, crossIndex, word);
              }
            }

            if (this.candidateWords.size() == 0) {
              this.refitTimeMillis += System.currentTimeMillis() - startTime;
              return false;
            }

            Collections.sort(this.candidateWords, this.rankComparator);
            this.chosenWords.clear();
            this.chosenWords.add((GridWord)this.candidateWords.get(0));
            this.comboIndices[0] = 0;
            candidatesReady = true;
            comboSize = 1;
            continue;
          }

          // advance to the next combination of crossing words to free up
          this.chosenWords.clear();
          // Steps to the next combination of comboSize indices in lexicographic order. With 4
          // candidates and size 2, the order is [0,1], [0,2], [0,3], [1,2], [1,3], [2,3]. After
          // that the size grows to 3 and restarts at [0,1,2].
          int candidateCount = this.candidateWords.size();
          ++attempts;
          int position = comboSize - 1;
          int maxIndex = candidateCount - 1;

          while(true) {
            int current = this.comboIndices[position];
            if (current < maxIndex) {
              this.comboIndices[position] = current + 1;

              while(++position < comboSize) {
                this.comboIndices[position] = this.comboIndices[position - 1] + 1;
              }

              break;
            }

            // After more than 50 attempts at one size, the search stops moving left through
            // earlier positions, so the combination size grows sooner.
            if (position != 0 && attempts <= 50) {
              --position;
              --maxIndex;
              continue;
            }

            // Every candidate was already freed at once and no fit was found, so the refit fails.
            if (comboSize == candidateCount) {
              this.refitTimeMillis += System.currentTimeMillis() - startTime;
              return false;
            }

            ++comboSize;

            for(int k = 0; k < comboSize; ++k) {
              this.comboIndices[k] = k;
            }

            attempts = 0;
            break;
          }

          for(int k = 0; k < comboSize; ++k) {
            this.chosenWords.add((GridWord)this.candidateWords.get(this.comboIndices[k]));
          }
        }

        this.refitTimeMillis += System.currentTimeMillis() - startTime;
        return false;
      }
    }
  }

  // Fills the per-position crossing data for the word and hands it to the listener; returns the open positions.
  private int updateFitArrays(GridWord word, int length, GridWord excluded) {
    // Arrays are looked up by word length, so the length must be at most 20.
    int[] positions = (int[])this.crossingIdx.get(length);
    int[] lengths = (int[])this.crossingLen.get(length);
    int[] prevLetters = null;
    int[] nextLetters = null;
    if (this.isSpecialType) {
      prevLetters = (int[])this.crossingPrevLetter.get(length);
      nextLetters = (int[])this.crossingNextLetter.get(length);
    }

    boolean vertical = word.orientation == Orientation.VERTICAL;
    GridSquare[] cells = word.cells;
    int open = 0;

    for(int index = 0; index < length; ++index) {
      GridSquare cell = cells[index];
      GridWord crossing = vertical ? cell.getHorizontalWord() : cell.getVerticalWord();
      if (crossing != null && crossing != excluded) {
        int crossIndex = vertical ? word.column - crossing.column : word.row - crossing.row;
        // A position is open when its crossing exists but is unsolved; only then are the crossing
        // index and length recorded.
        word.wordBytes[index] = crossing.solved ? cell.getLetterCode() : 63;
        if (crossIndex < 0 || crossIndex > 20) {
          System.out.println("PANIC!!! Bad crossing index");
        }

        // open counts only positions that have an unsolved crossing. Positions with no crossing
        // also get 63 but are not counted, so a 5-letter word with 2 solved, 1 unsolved and 2
        // missing crossings returns 1.
        if (word.wordBytes[index] == 63) {
          ++open;
          positions[index] = crossIndex;
          GridSquare[] crossingCells = crossing.cells;
          lengths[index] = crossingCells.length;
          if (this.isSpecialType) {
            int crossingLength = crossingCells.length;
            GridSquare previous = crossIndex > 0 ? crossingCells[crossIndex - 1] : null;
            GridSquare next = crossIndex < crossingLength - 1 ? crossingCells[crossIndex + 1] : null;
            if (previous != null && previous.getCorrectLetterIndex() != -1) {
              // & 255 reads the encoded byte as unsigned. A neighbour without a known letter gives
              // 0.
              prevLetters[index] = this.letterScores[previous.getCorrectLetterIndex()] & 255;
            } else {
              prevLetters[index] = 0;
            }

            if (next != null && next.getCorrectLetterIndex() != -1) {
              nextLetters[index] = this.letterScores[next.getCorrectLetterIndex()] & 255;
            } else {
              nextLetters[index] = 0;
            }
          }
        } else {
          // 50 is written for a position whose letter is already fixed by a solved crossing.
          positions[index] = 50;
        }
      } else {
        positions[index] = 50;
        word.wordBytes[index] = 63;
        if (this.isSpecialType) {
          // Special types use 51 for a position with no crossing, and take the neighbours across
          // the word's direction straight from the grid.
          positions[index] = 51;
          GridSquare previous;
          GridSquare next;
          if (vertical) {
            previous = cell.x > 0 ? this.grid.getCell(cell.x - 1, cell.y) : null;
          } else {
            previous = cell.y > 0 ? this.grid.getCell(cell.x, cell.y - 1) : null;
          }

          if (vertical) {
            next = cell.x < gridHeight - 1 ? this.grid.getCell(cell.x + 1, cell.y) : null;
          } else {
            next = cell.y < gridWidth - 1 ? this.grid.getCell(cell.x, cell.y + 1) : null;
          }

          if (previous != null && previous.type == CellType.LETTER && previous.getCorrectLetterIndex() != -1) {
            prevLetters[index] = this.letterScores[previous.getCorrectLetterIndex()] & 255;
          } else {
            prevLetters[index] = 0;
          }

          if (next != null && next.type == CellType.LETTER && next.getCorrectLetterIndex() != -1) {
            nextLetters[index] = this.letterScores[next.getCorrectLetterIndex()] & 255;
          } else {
            nextLetters[index] = 0;
          }
        }
      }
    }

    listener.setPositionTypes(positions);
    listener.setLetterTypeIds(lengths);
    listener.setPrevIndexes(prevLetters);
    listener.setNextIndexes(nextLetters);
    return open;
  }

  /**
   * Sums half the length of each unsolved word, rounded down; unsolved words of 5 and 4 letters
   * give 2 + 2 = 4.
   */
  private int countLettersInWords(PuzzleGrid board) {
    int count = 0;
    Iterator iterator = board.getWords().iterator();

    while(iterator.hasNext()) {
      GridWord word = (GridWord)iterator.next();
      if (!word.solved) {
        count += word.cells.length / 2;
      }
    }

    return count;
  }

  private int countOpenWords(PuzzleGrid board) {
    int count = 0;
    Iterator iterator = board.getWords().iterator();

    while(iterator.hasNext()) {
      GridWord word = (GridWord)iterator.next();
      if (!word.solved) {
        ++count;
      }
    }

    return count;
  }

  /**
   * Cuts the word at splitIndex and queues it as unsolved. With at least two cells before the cut,
   * the word keeps its head, and a tail of two or more cells becomes a new word clued from the
   * split cell. Otherwise a tail of two or more cells becomes the word itself, moved to the split
   * cell's clue. With neither, the word is removed. For example, length 7 split at 3 keeps cells
   * 0..2, and a new word covers cells 4..6.
   */
  public final void splitWordAtCell(GridWord word, int splitIndex) {
    boolean horizontal = word.orientation == Orientation.HORIZONTAL;
    GridSquare[] cells = word.cells;
    int length = cells.length;
    int remaining = length - splitIndex - 1;
    GridSquare splitCell = cells[splitIndex];
    if (word.solved) {
      listener.clearFlags(this.grid, word);
    }

    word.solved = false;
    if (!this.nonFittingWords.contains(word)) {
      this.nonFittingWords.add(word);
    }

    if (splitIndex >= 2) {
      for(int index = splitIndex + 1; index < length; ++index) {
        if (horizontal) {
          cells[index].setHorizontalWord((GridWord)null);
        } else {
          cells[index].setVerticalWord((GridWord)null);
        }
      }

      this.copyWordRange(0, splitIndex - 1, cells, word.wordBytes, word);
      if (remaining >= 2) {
        GridWord tail = this.createWordAt(splitCell.x + (horizontal ? 1 : 0), (horizontal ? 0 : 1) + splitCell.y, remaining, horizontal, false, false);
        if (tail != null) {
          this.spareWords[remaining] = null;
          this.grid.getWords().add(tail);
          splitCell.addClue(tail);
          this.nonFittingWords.add(tail);

          for(int index = 0; index < tail.cells.length; ++index) {
            if (horizontal) {
              tail.cells[index].setHorizontalWord(tail);
            } else {
              tail.cells[index].setVerticalWord(tail);
            }
          }
        }
      }
    } else if (remaining >= 2) {
      GridSquare clueCell = this.grid.getCell(word.arrowClueX, word.arrowClueY);
      clueCell.removeClue(word);

      for(int index = 0; index < splitIndex; ++index) {
        if (horizontal) {
          cells[index].setHorizontalWord((GridWord)null);
        } else {
          cells[index].setVerticalWord((GridWord)null);
        }
      }

      this.copyWordRange(splitIndex + 1, cells.length - 1, cells, word.wordBytes, word);
      splitCell.addClue(word);
    } else {
      this.removeWord(word);
    }

    // The split cell stays a clue cell only if it ended up holding a primary clue; otherwise it
    // turns black.
    if (splitCell.getPrimaryClue() == null) {
      splitCell.type = CellType.BLACK;
      splitCell.setHorizontalWord((GridWord)null);
      splitCell.setVerticalWord((GridWord)null);
    }

  }

  // Picks the best cell of the word to turn into a clue cell and splits the word there.
  public final boolean splitOneWord(GridWord word, boolean force) {
    boolean horizontal = word.orientation == Orientation.HORIZONTAL;
    GridSquare[] cells = word.cells;
    int length = cells.length;
    int middle = length / 2;
    int bestDistance = Integer.MAX_VALUE;
    int bestIndex = -1;
    int bestPenalty = 0;
    boolean bestOpenCrossing = false;
    int bestBefore = 0;
    int bestAfter = 0;

    // Only cells whose removal keeps all letters connected are considered. Penalties count short
    // pieces next to clue cells without a secondary clue and pieces that are too short on both
    // sides.
    for(int index = 0; index < length; ++index) {
      GridSquare cell = cells[index];
      if (this.isConnectedWithout(cell)) {
        GridWord crossing = horizontal ? cell.getVerticalWord() : cell.getHorizontalWord();
        boolean openCrossing = crossing != null && !crossing.solved;
        int after = length - index - 1;
        int distance = Math.abs(middle - index);
        int penalty = 0;
        if (index < 2 && this.grid.getCell(word.arrowClueX, word.arrowClueY).getSecondaryClue() == null) {
          ++penalty;
        }

        if (length == 1 && (horizontal ? word.column == 0 : word.row == 0)) {
          ++penalty;
        }

        // A cell is long enough when two or more cells follow it in this word or in its crossing.
        boolean longEnough = after >= 2;
        if (crossing != null) {
          int crossIndex = horizontal ? cell.y - crossing.row : cell.x - crossing.column;
          if (crossIndex < 2 && this.grid.getCell(crossing.arrowClueX, crossing.arrowClueY).getSecondaryClue() == null) {
            ++penalty;
          }

          if (crossIndex == 1 && (horizontal ? crossing.row == 0 : crossing.column == 0)) {
            ++penalty;
          }

          if (crossing.cells.length - crossIndex - 1 >= 2) {
            longEnough = true;
          }
        }

        if (!longEnough) {
          ++penalty;
        }

        // A lower penalty wins. On a tie, a cell with an unsolved crossing is preferred. Next
        // comes a cell with two or more cells before or after it, and after that the cell nearest
        // the middle.
        if (bestIndex != -1 && penalty >= bestPenalty) {
          if (penalty > bestPenalty) {
            continue;
          }

          if (!openCrossing || bestOpenCrossing) {
            if (!openCrossing && bestOpenCrossing) {
              continue;
            }

            if ((bestBefore >= 2 || bestAfter >= 2 || index < 2 && after < 2)
                && ((bestBefore >= 2 || bestAfter >= 2) && index < 2 && after < 2 || distance >= bestDistance)) {
              continue;
            }
          }
        }

        bestAfter = after;
        bestOpenCrossing = openCrossing;
        bestDistance = distance;
        bestIndex = index;
        bestBefore = bestIndex;
        bestPenalty = penalty;
      }
    }

    boolean split;
    // Splits only with no penalty unless force is set. The crossing word is split first at the
    // same cell, then the word itself.
    if (bestIndex != -1 && (force || bestPenalty <= 0)) {
      GridSquare clueCell = cells[bestIndex];
      clueCell.type = CellType.CLUE;
      GridWord crossing = horizontal ? clueCell.getVerticalWord() : clueCell.getHorizontalWord();
      if (crossing != null) {
        int crossIndex;
        if (horizontal) {
          crossIndex = clueCell.y - crossing.row;
        } else {
          crossIndex = clueCell.x - crossing.column;
        }

        this.splitWordAtCell(crossing, crossIndex);
      }

      this.splitWordAtCell(word, bestIndex);
      split = true;
    } else {
      split = false;
    }

    return split;
  }

  /**
   * Judges a finished grid. It must be acceptable with every word solved. Codewords are then
   * judged by unused letters and the top and left padding, arrow and US crosswords by a right
   * padding of 0, other crosswords by their last revision against limit, and other types by left
   * padding.
   */
  @Override
  public final boolean canPlace(PuzzleGrid board, int limit) {
    if (!this.isGridAcceptable(board, true)) {
      board.setSolutionVisible(true);
      return false;
    } else {
      if (this.gridType == PuzzleType.CODEWORD) {
        board.recomputeUnusedLetters(false);
        if (GameCatalog.launchCount > 3) {
          System.out.println("Number of missing letters for current grid: " + board.getUnusedCount());
        }
      }

      if (GameCatalog.launchCount > 3) {
        if (this.gridType3 == GridStyle.COMPACT) {
          System.out.println("Number of black squares for current grid: " + board.getBoundaryInset());
          System.out.println("Number of word dividers for current grid: " + board.getBottomPadding());
        }

        System.out.println("Number of non fitting grid words for current grid: " + board.getRightPadding());
        System.out.println("Number of loose words for current grid: " + board.getLeftPadding());
        System.out.println("Number of missing hops for current grid: " + board.getTopPadding());
      }

      if (this.gridType == PuzzleType.CODEWORD) {
        board.recomputeUnusedLetters(true);
        boolean smallGroups = this.gridSpec.getGroupSize() <= 3;
        // The grid area picks the thresholds: a 9 by 9 grid (81 cells) is small, and with groups
        // of 3 or fewer it may miss up to 10 letters. An 11 by 11 grid (121 cells) is medium, and
        // a larger grid allows at most 2 missing letters.
        boolean smallGrid = this.gridSpec.getWidth() * this.gridSpec.getHeight() < 82;
        boolean mediumGrid = this.gridSpec.getWidth() * this.gridSpec.getHeight() < 130;
        if (GlobalSettings.isDebug) {
          return board.getUnusedCount() == 0 && board.getTopPadding() == 0 && board.getLeftPadding() <= 8;
        }

        if (smallGrid) {
          return board.getUnusedCount() <= (smallGroups ? 10 : 8) && board.getTopPadding() <= 2 && board.getLeftPadding() <= 5;
        }

        if (mediumGrid) {
          return board.getUnusedCount() <= (smallGroups ? 6 : 2) && board.getTopPadding() <= 2 && board.getLeftPadding() <= 5;
        }

        return board.getUnusedCount() <= (smallGroups ? 2 : 0) && board.getTopPadding() <= 3 && board.getLeftPadding() <= 5;
      } else if (this.gridType == PuzzleType.CROSSWORD) {
        if (GlobalSettings.isDebug && GlobalSettings.isPro) {
          boolean found = false;
          if (board.getErrorCount() <= 1 && board.getTopPadding() == 0) {
            if (this.gridType3 != GridStyle.ENGLISH && board.getBoundaryInset() != 0) {
              return false;
            } else {
              Iterator iterator = board.getWords().iterator();

              while(iterator.hasNext()) {
                GridWord word = (GridWord)iterator.next();
                if (word.wordIndex == GlobalSettings.versionCode) {
                  found = true;
                  return found;
                }
              }

              return false;
            }
          } else {
            return false;
          }
        } else if (this.gridType3 != GridStyle.ARROW && this.gridType3 != GridStyle.US) {
          return board.getLastRevision() > limit ? false : true;
        } else {
          return board.getRightPadding() == 0;
        }
      } else {
        return board.getLeftPadding() == 0;
      }
    }
  }

  /**
   * Runs one full generation and returns the grid. Progress is reported through currentGridWord at
   * 10, 20 and 30, then rises during refits and ends at 100 when the solution is not marked
   * visible.
   */
  @Override
  public final PuzzleGrid getBoard() {
    if (GameCatalog.launchCount > 3) {
      System.out.println("Generating Grid, max ranking: " + this.filler.getAttempts());
    }

    long startTime = System.currentTimeMillis();
    int totalLength = 0;
    this.bonusWordCount = 0;
    this.refitTimeMillis = 0L;
    this.createPosCallCount = 0;
    this.reduceCallCount = 0;
    this.substitutionCallCount = 0;
    this.findWordCallCount = 0;
    this.recordFittingCallCount = 0;
    this.fitCheckCount = 0;
    this.grid = new PuzzleGrid(null, this.wordLists, gridHeight, gridWidth, this.gridType, true, true);
    this.filler.reset();
    this.nonFittingWords.clear();
    // Only English and compact grids may shorten slots while fitting.
    boolean allowTrim = this.gridType3 == GridStyle.ENGLISH || this.gridType3 == GridStyle.COMPACT;
    WordAcceptor acceptor = listener.getWordChecker();
    GridWord firstWord;
    if (!this.loadLastGrid) {
      BaseTiler layout;
      if (this.gridType3 == GridStyle.ARROW) {
        layout = new ArrowPuzzleGenerator(this.grid, this.gridSpec, this.wordLists);
      } else if (this.gridType3 == GridStyle.US) {
        layout = new CrosswordGenerator(this.grid, this.gridSpec, this.wordLists);
        // For US grids, refit mode follows preferRefit for the first fill; the later refit loop
        // switches it on anyway.
        this.refitMode = !preferRefit;
      } else {
        layout = new PatternTiler(this.grid, this.gridSpec, this.wordLists);
      }

      // Layouts are retried until all words connect and, for arrow grids, every cell is filled. A
      // rejected layout is printed, and a fresh grid is handed to the layout before the next try.
      while(true) {
        this.gridWords = layout.computeRuns();
        Iterator iterator = this.gridWords.iterator();

        while(iterator.hasNext()) {
          GridWord word = (GridWord)iterator.next();
          listener.acceptWord(this.grid, word);
        }

        if (this.gridType3 == GridStyle.US) {
          this.grid.markEmptyAsBlack();
        }

        ArrayList connected = new ArrayList();
        this.grid.collectIntersectingWords(connected, (GridWord)this.grid.getWords().get(0));
        if (connected.size() == this.grid.getWords().size() && (this.gridType3 != GridStyle.ARROW || this.isGridFullyFilled())) {
          GridPrinter.printGrid(this.grid);
          if (currentGridWord != null) {
            currentGridWord.accept(10);
          }

          if (this.gridType == PuzzleType.CODEWORD) {
            this.grid.recomputeUnusedLetters(false);
            this.filler.load(this.grid.getEncodedLetters(), this.grid.getUnusedCount());
          }

          if (this.gridType3 == GridStyle.ARROW) {
            Collections.sort(this.gridWords, this.cellCountComparator);
            int area = gridHeight * gridWidth;
            // Two-letter pruning runs for Dutch grids, and for German or French grids larger than
            // 130 cells.
            if (puzzle.getLanguage().getCode().equals("nl") || area > 130 && (puzzle.getLanguage().getCode().equals("de") || puzzle.getLanguage().getCode().equals("fr"))) {
              this.pruneTwoLetterWords();
            }
          } else {
            Collections.sort(this.gridWords, this.lengthComparator);
          }

          listener.removeWord(this.grid);
          // The penalty setting gives the number of seed words to place first; each gets a rising
          // score that becomes its search depth.
          this.extraSeedCount = this.gridSpec.getPenalty();
          firstWord = (GridWord)this.gridWords.get(0);
          acceptor.reset();
          if (this.extraSeedCount > 0) {
            int seeded = 0;
            if (GlobalSettings.isDebug && GlobalSettings.isPro) {
              String token = GlobalSettings.userToken;
              GridWord match = null;
              Iterator words = this.gridWords.iterator();

              while(words.hasNext()) {
                GridWord candidate = (GridWord)words.next();
                if (candidate.cells.length == token.length() && candidate.orientation == Orientation.HORIZONTAL) {
                  match = candidate;
                  break;
                }
              }

              if (match != null) {
                match.solved = true;
                match.reserved = true;
                match.score = 1;
                match.wordBytes = GlobalSettings.cacheData;
                match.wordIndexInMultiWord = GlobalSettings.sessionId;
                match.partialNameInClue = match.wordIndexInMultiWord != -1;
                match.wordLengths = null;
                match.wordIndex = GlobalSettings.versionCode;
                match.wordType = GlobalSettings.launchCount;
                match.clueLevel = 0;
                match.answerLevel = 0;
                listener.placeWord(this.grid, match, true);
                this.testWord = match;
                seeded = 1;
              }
            }

            // The first random seed must be at least minLength long. That is 3 when the smaller
            // side is 4 or less, 5 when it is above 8, and 4 otherwise, so a 6 by 10 grid needs 4.
            // The loop needs enough unreserved words, including one that long, to finish.
            int smallestSide = Math.min(gridHeight, gridWidth);
            int minLength = 4;
            if (smallestSide <= 4) {
              minLength = 3;
            } else if (smallestSide > 8) {
              minLength = 5;
            }

            // pick random seed words; the first one must be long enough
            while(seeded < this.extraSeedCount) {
              GridWord seed;
              do {
                int pick = random.nextInt(this.gridWords.size());
                seed = (GridWord)this.gridWords.get(pick);
              } while(seed.reserved || seeded == 0 && seed.cells.length < minLength);

              seed.reserved = true;
              ++seeded;
              seed.score = seeded;
            }

            // Sorting again puts the reserved seeds first, longest first, followed by the other
            // words by length.
            if (this.gridType3 != GridStyle.ARROW) {
              Collections.sort(this.gridWords, this.lengthComparator);
            }
          }

          for(int index = 0; index < this.gridWords.size(); ++index) {
            GridWord word = (GridWord)this.gridWords.get(index);
            // A seed's reserved flag is cleared while it is fitted so that refitWord does not
            // reject it, and set again only if the seed got solved.
            if (word.reserved) {
              if (word != this.testWord) {
                listener.setSearchDepth(word.score);
                word.reserved = false;
                this.tryFitWord(this.grid, word, allowTrim, 0, true);
                if (word.solved) {
                  word.reserved = true;
                }
              }
            } else {
              listener.setSearchDepth(0);
              this.tryFitWord(this.grid, word, allowTrim, 0, true);
            }
          }

          if (currentGridWord != null) {
            currentGridWord.accept(20);
          }

          int openCount = this.countOpenWords(this.grid);
          this.grid.setRightPadding(openCount);

          // Repeats passes over the unsolved words, now in the non-primary mode, for as long as
          // open words remain and the acceptor accepts the grid.
          for(; openCount > 0 && acceptor.accepts(this.grid); openCount = this.countOpenWords(this.grid)) {
            for(int index = 0; index < this.gridWords.size(); ++index) {
              GridWord word = (GridWord)this.gridWords.get(index);
              if (!word.solved) {
                this.tryFitWord(this.grid, word, allowTrim, 0, false);
              }
            }
          }

          this.grid.setRightPadding(openCount);
          this.grid.setLeftPadding(openCount - openCount);
          if (this.gridType3 == GridStyle.ENGLISH) {
            // English grids store the unsolved half-lengths plus bonusWordCount in the top
            // padding.
            this.grid.setTopPadding(this.countLettersInWords(this.grid) + this.bonusWordCount);
          }
          break;
        }

        GridPrinter.printGrid(this.grid);
        this.grid = new PuzzleGrid(null, this.wordLists, gridHeight, gridWidth, this.gridType, true, true);
        layout.setContext(this.grid);
        this.filler.reset();
      }
    } else {
      // Debug path: rebuilds the grid from the state saved under test.lastGrid instead of
      // generating a layout.
      PuzzleGrid.fillLocked = true;
      KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
      String saved = prefs.getString("test.lastGrid", (String)null);
      DataBuffer buffer = new DataBuffer(saved);
      this.grid.readState(buffer);
      ArrayList words = this.grid.getWords();
      firstWord = (GridWord)words.get(0);
      this.gridWords = new ArrayList();
      Iterator iterator = words.iterator();

      while(iterator.hasNext()) {
        GridWord word = (GridWord)iterator.next();
        this.gridWords.add(word);
        this.fillLetterCodes(word);
        if (!word.solved) {
          this.nonFittingWords.add(word);
        }
      }

      PuzzleGrid.fillLocked = false;
    }

    // A new list is built from the grid's unsolved words, so that refitWord's queue matches the
    // current grid.
    this.nonFittingWords = new ArrayList();
    Iterator openIterator = this.grid.getWords().iterator();

    while(openIterator.hasNext()) {
      GridWord word = (GridWord)openIterator.next();
      if (!word.solved) {
        this.nonFittingWords.add(word);
      }
    }

    if (currentGridWord != null) {
      currentGridWord.accept(30);
    }

    if (this.gridType3 == GridStyle.ARROW || this.gridType3 == GridStyle.US) {
      if (GameCatalog.launchCount > 0) {
        System.out.println("Number Of Non fitting words before refits: " + this.nonFittingWords.size());
      }

      this.refitMode = true;
      int bestCount = this.nonFittingWords.size();
      int maxRefits = this.gridType3 == GridStyle.US ? maxRefitsUs : maxRefitsDefault;
      int maxLength = Math.max(this.gridSpec.getWidth(), this.gridSpec.getHeight()) + 1;
      int[] refitsByLength = new int[maxLength];
      int initialCount = this.nonFittingWords.size();
      GridWord.partialNamesEnabled = true;
      ArrayList bestUnfitted = new ArrayList();
      int refits = 0;
      DataBuffer bestState = null;
      GridWordSpec[] bestSpecs = null;
      int sinceReset = 0;
      int gridMods = 0;
      int progress = 30;

      // Refit loop for arrow and US grids. It always works on the first queued word and stops when
      // the queue is empty or the refit count reaches the limit.
      while(this.nonFittingWords.size() > 0 && refits < maxRefits) {
        GridWord word = (GridWord)this.nonFittingWords.get(0);
        ++refitsByLength[word.cells.length];
        // Every 500 refits, the listener is called and the no-reset counter restarts.
        if (refits % 500 == 0) {
          listener.placeAt(this.grid, 1);
          sinceReset = 0;
        }

        if (this.gridType3 == GridStyle.ARROW) {
          // A stuck arrow word is split at a clue cell: a word of 5 or more cells after more than
          // 200 steps, or one of 3 or more after more than 400. Once more than 500 steps have
          // passed, the split is forced even with penalties.
          if (sinceReset > 200 && word.cells.length >= 5 || sinceReset > 400 && word.cells.length >= 3) {
            if (this.splitOneWord(word, sinceReset > 500)) {
              ++gridMods;
              if (!this.isGridAcceptable(this.grid, false)) {
                this.grid.setSolutionVisible(true);
                GridPrinter.printGrid(this.grid);
                System.out.println("BAD SPLIT");
              }

              sinceReset = 0;
              continue;
            }
          } else if (sinceReset > 10 && word.cells.length == 2) {
            // a two letter word whose letters are both crossed can be dropped
            GridSquare clueCell = this.grid.getCell(word.arrowClueX, word.arrowClueY);
            boolean horizontal = word.orientation == Orientation.HORIZONTAL;
            boolean crossed = true;

            for(int index = 0; index < 2; ++index) {
              GridSquare[] cells = word.cells;
              GridWord crossing = horizontal ? cells[index].getVerticalWord() : cells[index].getHorizontalWord();
              if (crossing == null) {
                crossed = false;
                break;
              }
            }

            if (crossed && clueCell.getSecondaryClue() != null) {
              this.removeWord(word);
              sinceReset = 0;
              continue;
            }
          }
        } else if (this.gridType3 == GridStyle.US && sinceReset > missingRefitLimit) {
          System.out.println("Missing: " + this.nonFittingWords.size() + " : best : " + bestCount);
          if (!acceptor.accepts(this.grid)) {
            if (GameCatalog.launchCount > 3) {
              System.out.println("Missing: " + this.nonFittingWords.size() + " : best : " + bestCount);
            }

            if (bestState != null) {
              this.rebuildGridFromWords(bestState, bestUnfitted);
              ArrayList words = this.grid.getWords();

              // Flags are restored by position in the word list, relying on readState giving the
              // words back in the order writeState stored them.
              for(int index = 0; index < bestSpecs.length; ++index) {
                GridWord restored = (GridWord)words.get(index);
                GridWordSpec spec = bestSpecs[index];
                restored.flagsA = spec.startRow;
                restored.flagsB = spec.startCol;
                restored.flagsC = spec.score;
                restored.selected = spec.isHorizontal;
                restored.locked = spec.isFixed;
                restored.hidden = spec.isLocked;
              }

              this.filler.setWords(this.grid.getWords());
            }
          }

          sinceReset = 0;
          continue;
        }

        int nextRefits = refits + 1;
        ++sinceReset;
        if (nextRefits % 103 == 0) {
          listener.getStrategy().getSolver().setWords(this.grid.getWords());
        }

        // A refit that lowers the queue size below the best count so far costs two refits against
        // the limit; any other step costs one.
        if (this.tryFitWord(this.grid, word, allowTrim, 0, false)) {
          if (this.nonFittingWords.size() < bestCount) {
            bestCount = this.nonFittingWords.size();
            if (this.gridType3 == GridStyle.US) {
              // remember the best state so far to fall back to
              bestUnfitted.clear();
              bestUnfitted.addAll(this.nonFittingWords);
              Iterator solvedIterator = this.grid.getWords().iterator();

              while(solvedIterator.hasNext()) {
                GridWord solvedWord = (GridWord)solvedIterator.next();
                if (solvedWord.solved) {
                  // Letters are written into each solved word's text before the state is written,
                  // so the snapshot holds them.
                  String letters = this.wordLists.decodeUsingCharset(solvedWord.wordBytes);
                  solvedWord.setWord(letters);
                }
              }

              bestState = new DataBuffer();
              this.grid.writeState(bestState, SaveScope.GAME);
              ArrayList words = this.grid.getWords();
              int wordCount = words.size();
              bestSpecs = new GridWordSpec[wordCount];

              for(int index = 0; index < wordCount; ++index) {
                GridWord snapshotWord = (GridWord)words.get(index);
                GridWordSpec spec = new GridWordSpec();
                spec.startRow = snapshotWord.flagsA;
                spec.startCol = snapshotWord.flagsB;
                spec.score = snapshotWord.flagsC;
                spec.isHorizontal = snapshotWord.selected;
                spec.isFixed = snapshotWord.locked;
                spec.isLocked = snapshotWord.hidden;
                bestSpecs[index] = spec;
              }
            }

            refits += 2;
          } else {
            refits = nextRefits;
          }

          if (currentGridWord != null) {
            int percent;
            if (this.nonFittingWords.size() < initialCount) {
              // Progress runs from 30 to 100 as the queue shrinks: 20 initial words with 10 left
              // gives 100 - 10 * 70 / 20 = 65. The reported value only goes up.
              percent = 100 - this.nonFittingWords.size() * 70 / initialCount;
            } else {
              percent = 30;
            }

            if (percent > progress) {
              currentGridWord.accept(percent);
              progress = percent;
            }
          }
        } else {
          refits = nextRefits;
        }
      }

      if (this.nonFittingWords.size() > 0 && GameCatalog.launchCount > 0) {
        System.out.println("Number of Non Fitting Words: " + this.nonFittingWords.size());
      }

      if (GameCatalog.launchCount > 3) {
        System.out.print("Number of Refits by len:");

        for(int length = 2; length < maxLength; ++length) {
          if (refitsByLength[length] > 0 && GameCatalog.launchCount > 3) {
            System.out.print(" " + length + ":" + refitsByLength[length]);
          }
        }

        System.out.println();
        System.out.println("Number of Grid Mods: " + gridMods);
        System.out.println("Number of Non Fitting Words: " + this.nonFittingWords.size());
      }

      int openCount = this.countOpenWords(this.grid);
      this.grid.setRightPadding(openCount);
      if (GameCatalog.launchCount > 3) {
        System.out.println("Number Of Refits: " + refits);
      }

      totalLength = 0;
      GridWord.partialNamesEnabled = false;
    }

    // Only English grids keep a top padding value.
    if (this.gridType3 != GridStyle.ENGLISH) {
      this.grid.setTopPadding(0);
    }

    GridWord.partialNamesEnabled = false;
    if (this.saveLastGrid) {
      Iterator iterator = this.grid.getWords().iterator();

      while(iterator.hasNext()) {
        GridWord word = (GridWord)iterator.next();
        String letters = this.wordLists.decodeUsingCharset(word.wordBytes);
        word.setWord(letters);
      }

      KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
      DataBuffer buffer = new DataBuffer();
      this.grid.writeState(buffer, SaveScope.GAME_AND_STATE);
      prefs.putString("test.lastGrid", buffer.toHexString());
    }

    // Unsolved words are removed from every grid style except US.
    if (this.gridType3 != GridStyle.US) {
      this.dropUnfinishedWords();
    }

    if (this.gridType3 == GridStyle.COMPACT) {
      this.runCompactPass();
      this.dropUnfinishedWords();
    }

    if (this.gridType == PuzzleType.CROSSWORD && this.gridType3 == GridStyle.ENGLISH && !listener.isDone2()) {
      ArrayList pruned = listener.getCandidates(this.grid);
      if (GameCatalog.launchCount > 3) {
        System.out.println("Pruned " + pruned.size() + " words from the grid");
      }

      for(int index = 0; index < pruned.size(); ++index) {
        GridWord word = (GridWord)pruned.get(index);
        this.removeWord(word);
      }
    }

    // Words not connected to the first slot are removed unless empty ends are allowed or the
    // listener reports isDone2.
    if (this.gridType3 != GridStyle.ARROW && this.gridType3 != GridStyle.US && !this.allowEmptyEnds && !listener.isDone2()) {
      this.removeUnlinkedWords(this.grid, firstWord);
    }

    boolean acceptable = this.isGridAcceptable(this.grid, true);
    if (!acceptable && !this.allowEmptyEnds) {
      this.grid.setSolutionVisible(true);
      GridPrinter.printGrid(this.grid);
      if (GameCatalog.launchCount > 3) {
        System.out.println("Invalid Grid words: " + this.grid.getWords().size());
      }
    }

    long endTime = System.currentTimeMillis();
    if (GameCatalog.launchCount > 3) {
      System.out.println("Time Taken to generate crossword: " + (endTime - startTime));
      System.out.println("Refit time: " + this.refitTimeMillis);
    }

    // Leftover empty cells become black, and every word's text is decoded from its bytes.
    this.grid.markEmptyAsBlack();
    Iterator wordIterator = this.grid.getWords().iterator();

    while(wordIterator.hasNext()) {
      GridWord word = (GridWord)wordIterator.next();
      String letters = this.wordLists.decodeUsingCharset(word.wordBytes);
      word.setWord(letters);
    }

    if (this.gridType3 == GridStyle.COMPACT) {
      this.grid.setBoundaryInset(this.countBlackCells(this.grid));
      this.grid.setBottomPadding(this.countWordDividers(this.grid));
      this.grid.setBoardOffsetX(this.countUnlinkedCells(this.grid));
      if (this.verbose) {
        System.out.println("Number of non crossovers: " + this.grid.getBoardOffsetX());
        System.out.println("Number of word dividers: " + this.grid.getBottomPadding());
      }
    } else if (this.gridType3 == GridStyle.ARROW) {
      this.grid.setBoundaryInset(this.countBlackCells(this.grid));
    }

    if (GameCatalog.launchCount > 3) {
      System.out.println("numCallsToFindWord: " + this.findWordCallCount);
      System.out.println("numCallsToFindWordUsingSubstitution: " + this.substitutionCallCount);
      System.out.println("numCallsToFindWordThatFits: " + this.fitCheckCount);
      System.out.println("numCallsToRecordFittingLetters: " + this.recordFittingCallCount);
      System.out.println("numCallsToReduceGridWord: " + this.reduceCallCount);
      System.out.println("numCallsToCreateGridWordForPos: " + this.createPosCallCount);
      System.out.println("numChecksumsInGrid: " + ((AbstractAnswerBuffer)listener.getStrategy().getSolver()).getCount());
    }

    Iterator lengthIterator = this.grid.getWords().iterator();

    while(lengthIterator.hasNext()) {
      GridWord word = (GridWord)lengthIterator.next();
      totalLength += word.cells.length;
    }

    if (GameCatalog.launchCount > 3) {
      System.out.println("average Word Length: " + (double)totalLength / (double)this.grid.getWords().size());
    }

    if (currentGridWord != null && !this.grid.getSolutionVisible()) {
      currentGridWord.accept(100);
    }

    return this.grid;
  }

  /**
   * Enables the deeper cuts in trimWord that black out cells inside long words.
   */
  @Override
  public final void setFlag(boolean preferLongWords) {
    this.preferLongWords = preferLongWords;
  }

  /**
   * Only prints statistics for the chosen grid.
   */
  @Override
  public final void setBoard(PuzzleGrid board) {
    if (this.gridType == PuzzleType.CODEWORD) {
      board.recomputeUnusedLetters(false);
      if (GameCatalog.launchCount > 3) {
        System.out.println("Number of missing letters for best grid: " + board.getUnusedCount());
      }
    }

    if (GameCatalog.launchCount > 3) {
      if (this.gridType3 == GridStyle.COMPACT) {
        System.out.println("Number of black squares for current grid: " + board.getBoundaryInset());
        System.out.println("Number of word dividers for current grid: " + board.getBottomPadding());
      }

      System.out.println("Number of non fitting grid words for best grid: " + board.getRightPadding());
      System.out.println("Number of loose words for best grid: " + board.getLeftPadding());
      System.out.println("Number of missing hops for best grid: " + board.getTopPadding());
    }

  }

  /**
   * Higher is better: a grid whose right padding is 3 scores 97.
   */
  @Override
  public final int scoreWord(PuzzleGrid board) {
    return 100 - board.getRightPadding();
  }

  public final int countBlackCells(PuzzleGrid board) {
    GridColumn[] columns = board.getColumns();
    int count = 0;

    for(int x = 0; x < gridHeight; ++x) {
      GridColumn column = columns[x];

      for(int y = 0; y < gridWidth; ++y) {
        if (column.cells[y].type == CellType.BLACK) {
          ++count;
        }
      }
    }

    return count;
  }

  /**
   * Counts the non-black cells that lack an across word, a down word, or both.
   */
  public final int countUnlinkedCells(PuzzleGrid board) {
    GridColumn[] columns = board.getColumns();
    int count = 0;

    for(int x = 0; x < gridHeight; ++x) {
      GridColumn column = columns[x];

      for(int y = 0; y < gridWidth; ++y) {
        GridSquare cell = column.cells[y];
        if (cell.type != CellType.BLACK) {
          GridWord across = cell.getHorizontalWord();
          GridWord down = cell.getVerticalWord();
          if (across == null || down == null) {
            ++count;
          }
        }
      }
    }

    return count;
  }

  /**
   * Each non-black cell adds one for every direction in which it has no word, or two on the border
   * row or column for that direction. The total is halved at the end, so an interior cell with
   * neither word contributes 2, which becomes 1.
   */
  public final int countWordDividers(PuzzleGrid board) {
    GridColumn[] columns = board.getColumns();
    int count = 0;

    for(int x = 0; x < gridHeight; ++x) {
      GridColumn column = columns[x];

      for(int y = 0; y < gridWidth; ++y) {
        GridSquare cell = column.cells[y];
        if (cell.type != CellType.BLACK) {
          GridWord across = cell.getHorizontalWord();
          GridWord down = cell.getVerticalWord();
          if (across == null) {
            if (y == 0 || y == gridWidth - 1) {
              count += 2;
            } else {
              ++count;
            }
          }

          if (down == null) {
            if (x == 0 || x == gridHeight - 1) {
              count += 2;
            } else {
              ++count;
            }
          }
        }
      }
    }

    return count / 2;
  }

  /**
   * Holds the per-word flag values copied out when a US snapshot is taken and written back after
   * restoring it: flagsA, flagsB, flagsC, selected, locked and hidden, in field order.
   */
  private class GridWordSpec {
    short startRow;
    short startCol;
    short score;
    boolean isHorizontal;
    boolean isFixed;
    boolean isLocked;
  }

  /**
   * Longer words come first. Among equal lengths, the word with fewer cells lacking a
   * perpendicular word comes first.
   */
  public final class CellCountComparator implements Comparator {
    public final int compareByCellCount(GridWord first, GridWord second) {
      int firstLength = first.wordBytes.length;
      int secondLength = second.wordBytes.length;
      if (firstLength > secondLength) {
        return -1;
      } else if (first.wordBytes.length < second.wordBytes.length) {
        return 1;
      } else {
        boolean firstVertical = first.orientation == Orientation.VERTICAL;
        boolean secondVertical = second.orientation == Orientation.VERTICAL;
        GridSquare[] firstCells = first.cells;
        GridSquare[] secondCells = second.cells;
        int firstUnlinked = 0;

        int index;
        GridSquare cell;
        for(index = 0; index < firstCells.length; ++index) {
          cell = firstCells[index];
          if (firstVertical && cell.getHorizontalWord() == null || !firstVertical && cell.getVerticalWord() == null) {
            ++firstUnlinked;
          }
        }

        int secondUnlinked = 0;

        for(index = 0; index < secondCells.length; ++index) {
          cell = secondCells[index];
          if (secondVertical && cell.getHorizontalWord() == null || !secondVertical && cell.getVerticalWord() == null) {
            ++secondUnlinked;
          }
        }

        if (firstUnlinked < secondUnlinked) {
          return -1;
        } else {
          return firstUnlinked > secondUnlinked ? 1 : 0;
        }
      }
    }

    @Override
    public int compare(Object first, Object second) {
      return this.compareByCellCount((GridWord)first, (GridWord)second);
    }
  }

  /**
   * Sorts in ascending order of the lastIndex rank that countCrossingScore stores.
   */
  public final class RankComparator implements Comparator {
    public final int compareByRank(GridWord first, GridWord second) {
      int firstRank = first.lastIndex;
      int secondRank = second.lastIndex;
      if (firstRank < secondRank) {
        return -1;
      } else {
        return firstRank > secondRank ? 1 : 0;
      }
    }

    @Override
    public int compare(Object first, Object second) {
      return this.compareByRank((GridWord)first, (GridWord)second);
    }
  }

  /**
   * Reserved words come before unreserved ones; within each group, longer words come first.
   */
  public final class LengthComparator implements Comparator {
    public final int compareByLength(GridWord first, GridWord second) {
      if ((!first.reserved || !second.reserved) && (first.reserved || second.reserved)) {
        return first.reserved ? -1 : 1;
      } else {
        int firstLength = first.wordBytes.length;
        int secondLength = second.wordBytes.length;
        if (firstLength > secondLength) {
          return -1;
        } else {
          return first.wordBytes.length < second.wordBytes.length ? 1 : 0;
        }
      }
    }

    @Override
    public int compare(Object first, Object second) {
      return this.compareByLength((GridWord)first, (GridWord)second);
    }
  }
}
