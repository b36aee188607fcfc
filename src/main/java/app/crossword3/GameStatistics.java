/*
 * Accumulates statistics across many generated puzzle grids and prints reports to standard output.
 * recordGame is called once per grid: it adds grid-level metrics to running totals, checks each
 * word against the grid's cells, and tallies every answer (and, for crosswords, every cleaned
 * clue, dictionary extra string and clue/answer pair) in maps of WordTally keyed by text.
 * reportPeriodically writes a full report whenever gameCount is a multiple of forty, and
 * writeReport sets the finished flag after flushing. The three static sets of short answers are
 * shared by every instance and only grow.
 */
package app.crossword3;

import app.language.LanguageManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import app.crossword2.CrosswordSettings;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;

/** This class gathers statistics from repeatedly generated grids, in order to 
 * evaluate different aspects of the algorithm
 *
 */

public class GameStatistics {
	/**
	 * Distinct answer texts of two, three and four letters, gathered across every instance; their
	 * sizes are printed as L2, L3 and L4.
	 */
	private static HashSet twoLetterWords = new HashSet();
	private static HashSet threeLetterWords = new HashSet();
	private static HashSet fourLetterWords = new HashSet();

	/**
	 * Running sums of per-grid metrics; each is divided by gameCount in the report to print an
	 * average such as AvgBD, AvgBS, AvgGQ or AvgGT.
	 */
	private double bdTotal;
	private double bsTotal;
	private double gqTotal;
	private double gridTimeTotal;
	private boolean finished; // flag that we're done and it's time to stop the process
	/**
	 * Maps from text to WordTally, created on the first recorded game; clues, things and
	 * answerClues are only filled for crosswords.
	 */
	private HashMap answers, clues, things, answerClues;
	/**
	 * gameCount also serves as the 1-based number of the current game stored in tally positions;
	 * the cross counters bucket words by clueLevel, gkEligibleCount counts words whose wordType is
	 * not 1, and gkCount counts those among them whose wordIndexInMultiWord is not -1.
	 */
	private int gameCount, wordCount, zeroCrossCount, oneCrossCount, twoCrossCount, threePlusCrossCount,
		wordDivTotal, nonXoverTotal, gkCount, gkEligibleCount;
	private double mhTotal;
	private double nfTotal;
	private double lfTotal;
	private double aicTotal;
	private double bbTotal;
	/**
	 * Reports go to standard output through this writer, which is flushed after each report and
	 * never closed.
	 */
	private BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(System.out));
	private PuzzleType gameType;
	private boolean disabled;
	private int maxItems;
	private int minRepeats; // don't print stats for words with fewer than minRepeats
	/**
	 * When set, totals, averages and percentages are skipped and game numbers in the listings are
	 * remapped.
	 */
	private boolean alternateNumbering;
	private long startTime;
	
	public GameStatistics(PuzzleType gameType, boolean enabled,
		int maxItems, int minRepeats, boolean alternateNumbering) {
		this.gameType = gameType;
		// Stored inverted; recordGame and reportPeriodically return at once when disabled.
		this.disabled = !enabled;
		this.maxItems = maxItems;
		this.minRepeats = minRepeats;
		this.alternateNumbering = alternateNumbering;
		this.startTime = System.currentTimeMillis();
	}
	
	/**
	 * Checks that a word agrees with the grid: its cell count must equal its byte count (when
	 * bytes exist) and its text length, each cell's letter code and letter must match the word at
	 * that index, and stepping from (column, row) along the orientation must reach that same cell.
	 * Any mismatch is printed and thrown as a RuntimeException, which ends recordGame for this
	 * grid.
	 */
	private void validateGridWord(GridWord word, PuzzleGrid grid) {
	    // For the Arabic language code every check is skipped.
	    if (LanguageManager.getCurrentLangCode().equals("ar")) {
	        return;
        }
		String wordText = word.getWord(false);
		if (word.wordBytes != null && word.cells.length != word.wordBytes.length) {
			String msg = String.format("GridWord '%s' byte length does not match its number of squares of %d", wordText, word.wordBytes.length);
			System.out.println(msg);
			throw new RuntimeException(msg);
		}
		if (word.cells.length != wordText.length()) {
			String msg = String.format(Locale.US, "GridWord '%s' length does not match its number of squares of %d", wordText, wordText.length());
			System.out.println(msg);
			throw new RuntimeException(msg);
		}
		for (int i = 0; i < word.cells.length; i++) {
			if (word.wordBytes != null && word.cells[i].getLetterCode() != word.wordBytes[i]) {
				String msg = String.format(Locale.US, "GridWord '%s' postion %d byte %d does not match the actual square byte of %d",
						wordText, i, word.cells[i].getLetterCode(), word.wordBytes[i]);
				System.out.println(msg);
				throw new RuntimeException(msg);
			}
			if (word.cells[i].getLetter() != wordText.charAt(i)) {
				String msg = String.format("GridWord '%s' postion %d char '%c' does not match the actual square char of '%c'",
						wordText, i, word.cells[i].getLetter(), wordText.charAt(i));
				System.out.println(msg);
				throw new RuntimeException(msg);
			}
			int x, y;
			if (word.orientation == Orientation.HORIZONTAL) {
				x = word.column + i;
				y = word.row;
			} else {
				x = word.column;
				y = word.row + i;
			}
			// Identity comparison: the word must hold the grid's own cell objects, not equal ones.
			if (grid.getCell(x, y) != word.cells[i]) {
				String msg = String.format(Locale.US, "GridWord '%s' squares not matching at position %d", wordText, i);
				System.out.println(msg);
				throw new RuntimeException(msg);
			}
		}		
	}
	
	/**
	 * Example: "Fruit: Red apple (3)" has ": " at index 5, leaving "Red apple (3)", whose last "
	 * (" at index 9 leaves "Red apple". Only the first ": " and the last " (" are used.
	 */
	private String cleanClue(String clue) {
		int i = clue.indexOf(": ");
		if (i != -1) {
			clue = clue.substring(i + 2); // drop everything up to and including ": "
		}
		i = clue.lastIndexOf(" (");
		if (i != -1) {
			clue = clue.substring(0, i); // drop the trailing " (...)" part
		}
		return clue;
	}
	
	/** Add this word to our list of words seen, incrementing its count if it's found */
	private void recordWord(HashMap map, String word, GridWord gWord, int crossings) {
		// A new tally stores the current gameCount as its first position; a repeat goes to
		// addOccurrence, which reads gameCount to measure the gap. Only clue tallies receive a
		// GridWord, so only they can keep a gridWords list.
		WordTally tally = (WordTally) map.get(word);
		if (tally == null) { // if not yet stored, then create a new entry
			map.put(word, new WordTally(word, gameCount, gWord, crossings));
		} else {
			tally.addOccurrence(gWord, crossings);
		}
	}

	/**
	 * Percentages use integer division and truncate, so 7 of 30 words prints as 23%. finished is
	 * set only after a full write and flush without an IOException.
	 */
	private void writeReport(BufferedWriter writer) {
		try {
		    if (!alternateNumbering) {
				writer.write("Total number of games = " + gameCount + "\n");
				writer.write("Total grids generated = " + gameCount + "\n");
				if (gameType == PuzzleType.CROSSWORD) {
					writer.write(String.format(Locale.US, "AvgNonXovers = %g, AvgWordDivs = %g\n",
						nonXoverTotal * 1.0 / gameCount, wordDivTotal * 1.0 / gameCount));
				}
			}
			writeSection(answers, "answers", writer);
			if (gameType == PuzzleType.CROSSWORD) {
				writeSection(clues, "clues", writer);
				writeSection(things, "things", writer);
				writeSection(answerClues, "answer/clues", writer);
			}
			if (!alternateNumbering) {
				// GK is the share of all words that are eligible; GKP is the share of eligible
				// words counted in gkCount.
				int gkEligiblePercent = gkEligibleCount * 100 / wordCount;			
				if (gameType == PuzzleType.CROSSWORD) {
					int gkCountPercent = gkCount * 100 / gkEligibleCount;
					writer.write(String.format(Locale.US, "DO = %d (%d%%), D1 = %d (%d%%), D2 = %d (%d%%), D3+ = %d (%d%%), GK = %d%%, GKP = %d (%d%%)\n",
						zeroCrossCount, zeroCrossCount * 100 / wordCount, oneCrossCount, oneCrossCount * 100 / wordCount,
						twoCrossCount, twoCrossCount * 100 / wordCount, threePlusCrossCount, threePlusCrossCount * 100 / wordCount,
						gkEligiblePercent, gkCount, gkCountPercent));
					writer.write(String.format(Locale.US, "AvgGT = %gms, AvgMH = %g, AvgNF = %g, AvgLF = %g, AvgAIC = %g, AvgBB = %g, AvgBD = %g, AvgBS = %g, AvgGQ = %g\n", gridTimeTotal / gameCount,
						mhTotal/gameCount, nfTotal/gameCount, lfTotal/gameCount, aicTotal/gameCount, bbTotal/gameCount, bdTotal/gameCount, bsTotal/gameCount, gqTotal/gameCount));
				}
			}
			writer.flush();
			// Once set, isFinished returns true for the rest of the run; nothing clears it.
			finished = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Tallies are sorted by compareStats: smallest minGap first, then larger count, then text.
	 * Listing stops after maxItems entries or at the first tally below minRepeats in that order.
	 */
	private void writeSection(HashMap map, String sectionName, BufferedWriter writer) throws IOException {
		WordTally[] tallies = (WordTally[]) map.values().toArray(new WordTally[0]);
		Arrays.sort(tallies);
		// Single-occurrence tallies keep minGap 10000, so they sort behind repeats with smaller
		// gaps and the first tally stands for whether any repeat exists.
		if (!alternateNumbering || (tallies.length > 0 && tallies[0].count >= 2))
			writer.write("**********" + sectionName + " REPEATS ****************\n");
		if (!alternateNumbering) {
			// The total is wordCount, the number of grid words, whichever map is being listed.
			writer.write(String.format(Locale.US, "Total %s used = %d\n", sectionName, wordCount));
			writer.write(String.format(Locale.US, "Total unique %s used = %d\n", sectionName, map.size()));
			double averageWordCount = wordCount * 1.0 / gameCount;
			writer.write(String.format(Locale.US, "Average %s per game = %g\n", sectionName, averageWordCount));
			double averageUniqueWordCount = map.size() * 1.0 / gameCount;
			writer.write(String.format(Locale.US, "Average unique %s per game = %g\n", sectionName, averageUniqueWordCount));
			// SpreadFactor is the mean squared count: tallies with counts 1, 1 and 4 give
			// AvgRepeats 2 and SpreadFactor (1+1+16)/3 = 6.
			double avgRepeats = 0, sumCountSquared = 0;
			for (int i = 0; i < tallies.length; i++) {
				int count = tallies[i].count;
				sumCountSquared += count * count;
				avgRepeats += count;
			}
			// Uniqueness factor is unique over total: 50 unique entries among 200 uses gives 0.25.
			writer.write(String.format(Locale.US, "Uniqueness factor = %g, AvgRepeats = %g, SpreadFactor = %g\n",
					averageUniqueWordCount/averageWordCount, avgRepeats / tallies.length, sumCountSquared / tallies.length));
		}
		for (int i = 0; i < maxItems && i < tallies.length; i++) {
			WordTally tally = tallies[i];
			if (tally.count < minRepeats)
				break;
			writer.write(tally.count + ": " + tally.word + " [");
			boolean firstTime = true;
			for (Integer gameNumber : (ArrayList<Integer>) tally.positions) {
				if (firstTime) {
					firstTime = false;
				} else {
					writer.write(", ");
				}
				int gameNum = gameNumber;
				if (alternateNumbering) {
					// Maps 1-based game numbers in blocks of six onto tens: games 1 to 6 become 0
					// to 5, game 7 becomes 10, game 13 becomes 20.
					gameNum = ((gameNumber - 1) / 6) * 10 + (gameNumber - 1) % 6;
				}
				writer.write(Integer.toString(gameNum));
			}
			// minGap is printed only for repeated entries, since a single occurrence keeps its
			// initial 10000.
			if (tally.count > 1)
				writer.write("] " + tally.minGap + "\n");
			else
				writer.write("]\n");
		}
	}

	// This method should be called to record statistics from a single crossword game
	public void recordGame(PuzzleGrid grid, CrosswordSettings settings) {
		// Call once per generated grid, before reportPeriodically, so the game count and totals
		// include this grid.
		if (disabled)
			return;
			
		if (answers == null) {
			answers = new HashMap();
			clues = new HashMap();
			things = new HashMap();
			answerClues = new HashMap();
		}

		// Incremented before tallying so this grid's words are stamped with the new 1-based game
		// number.
		gameCount++;
		wordCount += grid.getWords().size();
		wordDivTotal += grid.getBottomPadding();
		// English grids add their top padding; other styles add the board's X offset.
		nonXoverTotal += settings.getLanguage() == GridStyle.ENGLISH ? grid.getTopPadding() : grid.getBoardOffsetX();
		bsTotal += grid.getBoundaryInset(); 
		mhTotal += grid.getTopPadding();
		nfTotal += grid.getRightPadding();
		lfTotal += grid.getLeftPadding();
		aicTotal += grid.getHighlightIndex();
		bbTotal += grid.getSelectionStart();
		bdTotal += grid.getSelectionEnd();
		gqTotal += grid.getLastRevision();
		gridTimeTotal += grid.getDifficulty();

		ArrayList words = grid.getWords();
		for (int i = 0; i < words.size(); i++) {
			GridWord word = (GridWord) words.get(i);
			// Throws on any mismatch before this word is tallied; earlier words of the same grid
			// stay counted.
			validateGridWord(word, grid);
			String wordText = word.getWord(false);
			// Answer tallies get no GridWord and use answerLevel as their crossings value.
			recordWord(answers, word.getWord(false), null, word.answerLevel);
			if (wordText.length() == 2) {
				twoLetterWords.add(wordText);
			} else if (wordText.length() == 3) {
				threeLetterWords.add(wordText);
			} else if (wordText.length() == 4) {
				fourLetterWords.add(wordText);
			} 
			if (gameType == PuzzleType.CROSSWORD) {
				String clue = cleanClue(word.clueText);
				recordWord(clues, clue, word, word.clueLevel);
				Dictionary dictionary = DictionaryManager.getInstance().getCurrentDictionary();
				int wordIndex = word.wordIndex;
				// Only words with a non-negative index and extra data in the current dictionary
				// are counted, keyed by the resolved string.
				if (wordIndex >= 0 && dictionary.hasExtraData(wordIndex)) {
					String thingText = dictionary.resolveString(word.wordIndex, -1, true);
					recordWord(things, thingText, null, word.clueLevel);
				}
				// Keyed as "clue: ANSWER", so one answer under different clues is counted
				// separately.
				recordWord(answerClues, clue + ": " + word.getWord(false), null, word.clueLevel);
			}

			// Record crossing counts
			int crossings = word.clueLevel;
			// Buckets use clueLevel; a negative value falls into none of them.
			if (crossings == 0)
				zeroCrossCount++;
			if (crossings == 1)
				oneCrossCount++;
			if (crossings == 2)
				twoCrossCount++;
			if (crossings > 2)
				threePlusCrossCount++;

			// Record GK counts
			if (word.wordType != 1) {
				gkEligibleCount++;
				if (word.wordIndexInMultiWord != -1)
					gkCount++;
			}
		}
	}

	// Return true if we're finished gathering statistics
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Each report covers every game recorded so far, not only the latest forty, and is followed by
	 * the sizes of the shared length sets.
	 */
	public void reportPeriodically() {
		if (disabled || gameCount % 40 != 0)
			return;

		writeReport(writer);

		System.out.printf(String.format(Locale.US, "L2 = %d, L3 = %d, L4 = %d\n", twoLetterWords.size(), threeLetterWords.size(), fourLetterWords.size()));
	}

	/**
	 * Per-text record: occurrence count, the game numbers in order, the smallest gap between
	 * consecutive appearances, the lowest crossings value seen (firstIndex), and, for clues whose
	 * first GridWord had wordType 1, a list of grid words.
	 */
	public class WordTally implements Comparable {
		public String word;
		/**
		 * count starts at 1 for the creating occurrence; minGap 10000 marks a text not yet
		 * repeated.
		 */
		public int count = 1, minGap = 10000;
		public ArrayList positions = new ArrayList();
		public ArrayList gridWords; // if not null, then it contains all the words seen so far
		public int firstIndex;
		
		WordTally(String word, int gameI, GridWord gWord, int crossings) {
			this.word = word;
			positions.add(Integer.valueOf(gameI));
			if (gWord != null && gWord.wordType == 1) {
				gridWords = new ArrayList();
				gridWords.add(gWord);
			}
			this.firstIndex = crossings;
		}

		/**
		 * Ascending minGap, then descending count, then text; tallies with gaps 3 and 5 put the
		 * gap-3 one first whatever their counts.
		 */
		public int compareStats(WordTally compWord) {
			int diff = Integer.compare(minGap, compWord.minGap);
			if (diff != 0)
				return diff;
			diff = Integer.compare(compWord.count, count);
			if (diff != 0)
				return diff;
			return word.compareTo(compWord.word);
		}

		/**
		 * gridWords is dropped for good once any stored word differs in wordType from gWord or
		 * shares its wordIndex; for answer and thing tallies it is already null.
		 */
		void addOccurrence(GridWord gWord, int crossings) {
			count++;
			if (gridWords  != null) {
				for (GridWord gWord2 : (ArrayList<GridWord>) gridWords) {
					if (gWord2.wordType != gWord.wordType || gWord2.wordIndex == gWord.wordIndex) {
						gridWords = null;
						break;
					}
				}
			}
				
			// Update minGap
			int mostRecentGame = (Integer) positions.get(positions.size() - 1);
			// Example: last seen in game 12 and now game 15 gives gap 3; a second occurrence
			// within one game gives 0.
			int gap = gameCount - mostRecentGame;
			if (gap < minGap)
				minGap = gap;

			// Add game position to list
			positions.add(Integer.valueOf(gameCount));

			// firstIndex keeps the smallest crossings value over all occurrences.
			if (this.firstIndex > crossings) {
				this.firstIndex = crossings;
			}
		}

		public int compareTo(Object o) {
			return compareStats((WordTally) o);
		}
	}
}
