/*
 * Fills a crossword grid with dictionary entries while keeping a budget, called an allowance, for
 * each answer class, then writes the clues and rates the result. removeWord sets every allowance
 * from grid size, solve mode, grid style and site code. placeWord and clearFlags spend and return
 * allowance through updateCounts, and canUseWord refuses an entry once any allowance it draws from
 * is used up. rank and scoreAt walk the dictionary buckets for candidates, while the inner Filler
 * raises the level bounds and calls placeAt to relax allowances round by round; each raise is
 * recorded so computePenalty can charge for words beyond the first budget. resetGrid numbers the
 * clues, may swap answers for better alternatives, and stores the quality figures on the grid.
 */
package crossword;

import app.catalog.ClueContext;
import app.catalog.FormatTables;
import app.catalog.GenreKindTable;
import app.catalog.SimpleClue;
import app.catalog.Tables;
import app.catalog.ClueBase;
import app.catalog.Thing;
import app.crossword.ClueSolveMode;
import app.crossword.CrosswordPuzzle;
import app.crossword.market.GameCatalog;
import app.crossword.market.LocaleTable;
import app.crossword2.CellType;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridSquare;
import app.crossword2.GridStyle;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.dictionary.Dictionary;
import app.language.TextConverter;
import dict.binary.Lexicon;
import dict.binary.Lexicon2;
import dict.binary.WordCache;
import dict.binary.WordStore;
import dict.binary.WordStore2;
import puzzle.fill.AbstractPuzzleFiller;
import puzzle.fill.Candidate;
import puzzle.fill.GridState;
import puzzle.fill.GridGenerator;
import puzzle.fill.Ranker;
import puzzle.fill.WordAcceptor;
import puzzle.fill.WordPlacer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Acts as the placer and the Ranker for the grid filler. The constructor hands this object to the
 * filler and to its solver, so they can call back into the allowance, rank and scoring methods
 * below.
 */
public final class CrosswordGenerator extends AbstractPuzzleFiller implements Ranker
{
	/**
	 * Cost steps indexed by the excess over a base: an excess of k uses entry k - 1. Past the last
	 * entry, wordBonusSteps and wordPenaltySteps callers use a flat 50 and lengthPenaltySteps
	 * callers a flat 25. wordBonusSteps scores clue fame above the base level; the other two price
	 * over-used allowances in computePenalty.
	 */
	private static final int[] wordBonusSteps = {1, 4, 10, 15, 25};
	private static final int[] wordPenaltySteps = {2, 5, 10, 15, 25};
	private static final int[] lengthPenaltySteps = {1, 3, 6, 10, 15};
	/**
	 * Maps a category opcode to the answer kind that wordType, kindLimits and the switch
	 * statements use. It is static and is replaced by each new generator's constructor, so every
	 * instance shares the latest table.
	 */
	private static int[] charGroup;
	/**
	 * Indexed by gridType2. removeWord rounds the entry into baseCount; for example, index 3 gives
	 * 1.9, which rounds to a level bound of 2.
	 */
	private static double[] parTimeFactors = {0.00d, 0.9d, 1.4d, 1.9d, 2.6d, 4.5d, 7.0d};

	/**
	 * Base clue level per gridType2, stored as minLength. Clue levels above it add to the
	 * difficulty score; for example, gridType2 2 gives a base of 3.
	 */
	private static int[] baseDifficulty = {0, 2, 3, 4, 5, 7, 9};

	/**
	 * Indexed by the number of switched-off genres in setupGrid. Index 0 is never read there,
	 * because the factor applies only when at least one genre is off.
	 */
	private static final double[] shareFactors = {1, 0.8, 0.7, 0.75, 0.7, 0.65, 0.6, 0.55, 0.5, 0.5, 0.5, 0.5,
		0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5};

	/**
	 * Tuning values read by the fill code. They are static, so a change made through one
	 * generator, such as the de/nl adjustment in the constructor, stays in force for every later
	 * instance.
	 */
	public static int maxDifficulty = 4;
	public static boolean useRealClues = true;
	public static double wordDensityScale = 1.0d;
	public static double partialRatio = 0.25d;
	public static double answerRatioShort = 0.33d;
	/**
	 * Share of answers that may be general knowledge. removeWord picks one by site code and by
	 * whether the style counts as arrow; for other sites the High, Mid and Top arrow ratios are
	 * chosen by grid area at the 225 and 300 cell marks.
	 */
	public static double countryRatioDe = 0.083d;
	public static double countryRatioNl = 0.083d;
	public static double ratioDefault = 0.083d;
	public static double ratioOther = 0.200d;
	public static double ratioFr = 0.450d;
	public static double ratioDeArrow = 0.250d;
	public static double ratioNlArrow = 0.250d;
	public static double ratioEnArrow = 0.20d;
	public static double ratioHighArrow = 0.45d;
	public static double ratioMidArrow = 0.55d;
	public static double ratioTopArrow = 0.80d;
	/**
	 * When set, StraightOnly grids skip kind 1 entries whose resolved text starts with an
	 * upper-case letter, unless their tag index is 14. Both rank and scoreAt apply this check.
	 */
	public static boolean penalizeCapitals = false;
	public static boolean preferSingleLetter = false;
	public static boolean isGermanOrDutch = false;
	public static boolean localeTuning = true;

	/**
	 * Chance out of 10, indexed by sampleCount in tryWordAt, that a multi-word answer is tried
	 * before a single word. The table has 21 entries, so sampleCount must stay from 0 to 20.
	 */
	public static int[] clueChancePercent = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 5, 6, 6, 7, 8, 8, 9, 9, 9, 9};

	/**
	 * Par values per average side length, indexed by (height + width) / 2 - 3, which covers sides
	 * from 3 to 20. setupGrid scales the non-English row by 0.75.
	 */
	public static final int[] parTimeEnglish = {4, 4, 6, 6, 12, 12, 15, 18, 22, 25, 28, 32, 37, 42, 48, 54, 59, 64};
	public static final int[] parTimeOther = {6, 8, 10, 14, 18, 22, 28, 33, 39, 45, 55, 66, 78, 90, 99, 108, 116, 130};
	/**
	 * Indexed by hint count + 1, so the hint count must lie from -1 to 6.
	 */
	public static final double[] parTimeBase = {4.0, 10.0, 18.0, 30.0, 45.0, 70.0, 100.0, 150.0};
	/**
	 * Ascending par-time thresholds. lookupDifficulty turns a par time into the number of
	 * thresholds it passes.
	 */
	public static final int[] difficultyEnglish = {219, 503, 839, 1259, 1959, 2799, 3699, 4199, 5549};
	public static final int[] difficultyOther = {292, 742, 1237, 1855, 2887, 4124, 5849, 6187, 8774};

	// Remaining allowances per answer class.
	private int generalLimit;
	private int nounLimit;
	private int straightLimit;
	private int partialLimit;
	private int wordPartialLimit;
	private int multiWordLimit;
	private int abbrevLimit;
	private int codeLimit;
	private int neutralLimit;
	private int foreignLimit;
	private int foreignThingLimit;
	/**
	 * totalCluesCounted rises by one for each placed answer of kind 2, 3 or 4. goodClues rises for
	 * each partial-name answer not of kind 1. At hint level -1, computePenalty charges when the
	 * good share falls below 0.55.
	 */
	private int totalCluesCounted;
	private int goodClues;

	/**
	 * Allowances indexed by genre, category opcode, answer kind and code genre. removeWord sizes
	 * them from the dictionary's label and sort counts and fills them.
	 */
	private int[] genreLimits;
	private int[] categoryLimits;
	private int[] kindLimits;
	private int[] codeGenreLimits;

	// How much each allowance was raised while relaxing the limits.
	private int[] genreUsed;
	private int[] categoryUsed;
	private int[] kindUsed;
	private int[] codeGenreUsed;
	private int generalUsed;
	private int nounUsed;
	private int straightUsed;
	private int partialUsed;
	private int wordPartialUsed;
	private int multiWordUsed;
	private int abbrevUsed;
	private int codeUsed;
	private int neutralUsed;
	private int foreignUsed;
	private int foreignThingUsed;

	/**
	 * Set through setSearchDepth. At 1, canUseWord admits only entries that are not kind 1, not
	 * foreign typed, and whose country matches the catalog. Above 1, while kind 4 allowance
	 * remains, it admits only type 1 entries that are not kind 1.
	 */
	private int restrictionLevel;

	/**
	 * baseCount is the starting level bound taken from parTimeFactors. fillCountA and fillCountB
	 * are the current level bounds for kind 1 entries and for all other kinds, raised by Filler.
	 * fillWeight times the Filler period gives the number of relaxation rounds.
	 */
	private int baseCount;
	private int fillCountA;
	private int fillCountB;
	private int fillWeight;

	/**
	 * Plain views of the dictionary arrays, refreshed by updateLookups, so rank and canUseWord can
	 * index arrays directly. wordKind and wordCategories both come from getCategories.
	 */
	private Lexicon2 dictionary;
	private WordStore2[] wordGroups;
	private Lexicon wordCache;
	/**
	 * Word ids already used in the puzzle. They are searched with Arrays.binarySearch, which gives
	 * correct answers only if the array is sorted ascending.
	 */
	private short[] usedWords;
	/**
	 * Returned by isDone2. removeWord sets it in debug mode, when fewer than 5 genres are on, or
	 * when a general-knowledge grid has no special genre.
	 */
	private boolean hasMore;
	private byte[] wordLevels;
	private byte[] wordKind;
	private int[] wordCodes;
	private byte[] wordCategories;
	private byte[] wordGenres;
	private short[] wordCountries;
	private byte[] wordFlags;
	/**
	 * styleOfGrid, limitA, limitB and limitsDiffer are recomputed by updateLookups. When the two
	 * bounds differ, rank looks up the kind first, then compares the level with that kind's bound.
	 */
	ClueSolveMode styleOfGrid;
	int limitA;
	int limitB;
	boolean limitsDiffer;
	/**
	 * True after updateLookups(true). rank then starts at the head of the bucket instead of a
	 * random point, skips the allowance and used-group checks, and records its offset in
	 * node.rank.
	 */
	boolean isCounting;
	/**
	 * Priority state that rank sets up on its first call. bestSlotA holds a class chosen from the
	 * hint count and the bucket size.
	 */
	boolean firstPass;
	boolean hasRealClues;
	boolean hasCrossing;
	boolean stopOnFull;
	int bestSlotA;
	int bestSlotB;
	int bestSlotC;
	int bestSlotD;

	/**
	 * Counters and caches for the code check in canUseWord. lookupMap holds each thing's
	 * lower-cased name and lookupMapB its lower-cased clue text, both keyed by thing index.
	 * resetGrid prints the counters when launchCount is above 3 and then zeroes them.
	 */
	private int lookupHits;
	private int clueCount;
	private int lookupCount;
	private HashMap lookupMap;
	private HashMap lookupMapB;
	/**
	 * Set in removeWord: enabledGenreCount counts switched-on genres from index 1, and
	 * specialCount counts which of genres 2, 8, 6 and 3 are on.
	 */
	private int enabledGenreCount;
	private int specialCount;
	private boolean showNumbers;
	/**
	 * Short ids gathered per clue in resetGrid. Lists A, B and C become the grid's jigsaw
	 * rotations, bounds and tiles. Lists D and E are handed to the clue context as listP and
	 * listO.
	 */
	private ArrayList clueListA;
	private ArrayList clueListB;
	private ArrayList clueListC;
	private ArrayList clueListD;
	private ArrayList clueListE;
	private boolean debugOutput;
	private ArrayList rejectedWords;
	/**
	 * Category opcodes taken from the puzzle in catalog debug mode, otherwise null. When set,
	 * removeWord budgets only these categories, and placeAt, getCandidates, canPlaceAt and isDone2
	 * take fixed shortcuts.
	 */
	private int[] forcedCategories;
	/**
	 * Puzzle number. It selects the tag array that gives word levels, and it is passed to
	 * findMatches, the index builders and the clue context.
	 */
	private int gridSeed;
	/**
	 * Hint count with -1 raised to 0, so it can index baseDifficulty and parTimeFactors.
	 */
	private int gridType2;
	private WordPlacer wordSelector2;
	private int minLength;
	private CrosswordPuzzle crossword;
	private boolean[] usedGenres;
	/**
	 * When true, resetGrid skips alternative answers whose resolved genre is switched off.
	 */
	private boolean allowGeneral;
	private GridStyle language;
	/**
	 * Shortest slot that may take part of a multi-word answer. Filler lowers it to 2 on its
	 * level-raising rounds.
	 */
	private int minMultiWordLength;
	private Filler fillStep;

	/**
	 * Loads the shared tables, builds the grid filler and registers this object with it and with
	 * its solver. It also settles genre flags and sizes. Some locale tuning is written to static
	 * fields.
	 */
	public CrosswordGenerator(Dictionary dictionary, CrosswordPuzzle crosswordPuzzle)
	{
		super(dictionary, crosswordPuzzle, PuzzleType.CROSSWORD);
		lookupHits = 0;
		clueCount = 0;
		lookupCount = 0;
		lookupMap = new HashMap();
		lookupMapB = new HashMap();
		fillWeight = 1;
		enabledGenreCount = 0;
		specialCount = 0;
		showNumbers = false;
		clueListA = new ArrayList();
		clueListB = new ArrayList();
		clueListC = new ArrayList();
		clueListD = new ArrayList();
		clueListE = new ArrayList();
		debugOutput = false;
		firstPass = true;
		hasRealClues = false;
		hasCrossing = false;
		stopOnFull = true;
		bestSlotA = -1;
		bestSlotB = -1;
		bestSlotC = -1;
		bestSlotD = -1;
		rejectedWords = new ArrayList();
		// charGroup is static, so this assignment replaces the table for every instance.
		charGroup = Thing.getCharTable();
		GenreKindTable.initGenreKinds();
		Tables.initTable();
		// One flag per 16-bit group id. rank masks ids with 0xffff before indexing, which keeps
		// them inside the 65536 entries.
		usedLetters = new boolean[65536];
		// US-style grids titled de or nl get higher country ratios and prefer refits. These are
		// static writes and stay set for every later generator.
		if (localeTuning == true)
		{
			if (crosswordPuzzle.getLanguage() == GridStyle.US && (crosswordPuzzle.getTitle().equals("de") ||
			crosswordPuzzle.getTitle().equals("nl")))
			{
				countryRatioDe = 0.25d;
				countryRatioNl = 0.25d;
				useRealClues = true;
				GridGenerator.preferRefit = true;
				isGermanOrDutch = true;
			}

		}
		if (GameCatalog.debug == true)
		{
			forcedCategories = crosswordPuzzle.getClueNumbers();
		}
		else
		{
			forcedCategories = null;
		}

		if (crosswordPuzzle.getMode() != ClueSolveMode.StraightOnly && crosswordPuzzle.isSolved() == true)
		{
			filler = new GridGenerator(dictionary, crosswordPuzzle, gridType, 0);
		}
		else
		{
			filler = new GridGenerator(dictionary, crosswordPuzzle, gridType, 0);
		}
		gridSeed = crosswordPuzzle.getNumber();
		filler.setPlacer(this);
		gridType2 = crosswordPuzzle.getHintCount();
		language = crosswordPuzzle.getLanguage();
		// A hint count of -1 becomes 0 so that gridType2 stays a valid index into the tables of
		// seven entries.
		if (gridType2 == -1)
		{
			gridType2 = 0;
		}
		if (crosswordPuzzle.isAutoCheck2() == true)
		{
			showNumbers = true;
		}

		int minSize = Math.min(crosswordPuzzle.getWidth(), crosswordPuzzle.getHeight());
		minLength = baseDifficulty[gridType2];
		crossword = crosswordPuzzle;
		// Genres 5 and 18 are always switched on. This also keeps enabledGenreCount at 2 or more
		// in removeWord, so its division by the count minus one never divides by zero.
		usedGenres = crosswordPuzzle.getFilled();
		usedGenres[5] = true;
		usedGenres[18] = true;
		// US grids switch on every genre from index 1. Other styles turn on allowGeneral as soon
		// as one genre is off.
		allowGeneral = (crosswordPuzzle.getMode() == ClueSolveMode.GeneralKnowledgeOnly) ? true : false;
		if (crosswordPuzzle.getLanguage() == GridStyle.US)
		{
			for (int index = 1; index < usedGenres.length; index++)
			{
				usedGenres[index] = true;
			}
		}
		else
		{
			for (int index = 1; index < usedGenres.length; index++)
			{
				if (usedGenres[index] == false)
				{
					allowGeneral = true;
					break;
				}
			}
		}
		wordSelector2 = (WordPlacer) filler.getSolver();
		wordSelector2.setCrossingIndex(this);
		// A multi-word member needs a slot of at least 3 letters under de/nl tuning or at
		// gridType2 0, 4 at gridType2 1, and 5 otherwise, capped by the shorter side. For example,
		// a 4 by 6 grid at gridType2 3 gives min(4, 5) = 4.
		int thatTopBound = 5;
		if (isGermanOrDutch == true || gridType2 == 0)
		{
			thatTopBound = 3;
		}
		else if (gridType2 == 1)
		{
			thatTopBound = 4;
		}
		minMultiWordLength = Math.min(minSize, thatTopBound);
		// Built last because the Filler constructor reads language to pick its period.
		fillStep = new Filler();
	}

	/**
	 * Adds delta to every allowance the word's answer class draws from. placeWord passes -1 to
	 * spend; clearFlags, getCandidates and the alternative search in resetGrid pass +1 to give it
	 * back. The kind switch picks the genre slot, a type (1 draws no type allowance, 2 neutral, 3
	 * foreign) and the country. canUseWord checks the same classification, so the two methods must
	 * change together.
	 */
	private void updateCounts(GridWord word, int delta)
	{
		Lexicon2 dict = puzzle.getStringPool();
		short country = 0;
		int translatedKind = 0;
		int typeKind = 0;
		// A word that is one member of a group (position not -1) and carries a partial-name clue
		// counts against partialLimit. A word of kind 1 also counts against wordPartialLimit; any
		// other kind raises goodClues. Otherwise, a word with member lengths counts as a whole
		// multi-word answer.
		if (word.wordIndexInMultiWord != -1)
		{
			if (word.partialNameInClue == true)
			{
				partialLimit += delta;
				if (word.wordType == 1)
				{
					wordPartialLimit += delta;
				}
				else
				{
					goodClues -= delta;
				}
			}
		}
		else if (word.wordLengths != null)
		{
			multiWordLimit += delta;
		}
		int kindIndex = word.wordIndex;
		kindLimits[word.wordType] += delta;
		byte typeOpcode = dict.getCategories()[kindIndex];
		categoryLimits[typeOpcode] = categoryLimits[typeOpcode] + delta;
		switch(word.wordType)
		{
			case 1:
			{
				translatedKind = wordGenres[kindIndex];
				if (translatedKind == 14)
				{
					straightLimit = straightLimit + delta;
				}
				if (typeOpcode == 94)
				{
					abbrevLimit = abbrevLimit + delta;
				}
				if (typeOpcode >= 99)
				{
					typeKind = 3;
				}
				else
				{
					typeKind = 1;
				}
				break;
			}
			// Kinds 2 to 4 count as general knowledge. Because delta is subtracted, placing such a
			// word (delta -1) raises totalCluesCounted by one.
			case 2:
			{
				translatedKind = wordGenres[kindIndex];
				country = wordCountries[kindIndex];
				generalLimit = generalLimit + delta;
				totalCluesCounted = totalCluesCounted - delta;
				typeKind = 2;
				break;
			}
			case 3:
			{
				country = wordCountries[kindIndex];
				generalLimit = generalLimit + delta;
				totalCluesCounted = totalCluesCounted - delta;
				typeKind = 2;
				translatedKind = 3;
				break;
			}
			case 4:
			{
				translatedKind = wordGenres[kindIndex];
				country = wordCountries[kindIndex];
				generalLimit = generalLimit + delta;
				totalCluesCounted = totalCluesCounted - delta;
				int genre = 0;
				// Code entries (opcode 49) also charge their own code-genre slot before the genre
				// is mapped through Tables.table for the genre allowance.
				if (typeOpcode == 49)
				{
					codeLimit += delta;
					codeGenreLimits[translatedKind] += delta;
					translatedKind = Tables.table[translatedKind];
				}
				else if (typeOpcode == 36 || typeOpcode == 37)
				{
					abbrevLimit += delta;
					genre = GenreKindTable.genreKinds[typeOpcode];
					if (ClueBase.isTerminator(typeOpcode) == false)
					{
						translatedKind = GenreKindTable.genreKinds[typeOpcode];
					}
				}
				else
				{
					if (ClueBase.isStringOpcode(typeOpcode) == true)
					{
						nounLimit = nounLimit + delta;
					}
					if (ClueBase.isOrdinaryKind(typeOpcode) == true)
					{
						genre = GenreKindTable.genreKinds[typeOpcode];
					}
					if (ClueBase.isTerminator(typeOpcode) == false)
					{
						translatedKind = GenreKindTable.genreKinds[typeOpcode];
					}
				}
				// Flag value 4 marks type 1, value 8 marks foreign type 3, and neither marks
				// neutral type 2.
				byte flags = wordFlags[kindIndex];
				if ((flags & 4) != 0)
				{
					typeKind = 1;
				}
				else
				{
					if ((flags & 8) != 0)
					{
						typeKind = 3;
					}
					else
					{
						typeKind = 2;
					}
				}
				break;
			}
		}
		boolean isValidWord = false;
		// The country matches when it equals GameCatalog.retryCount, or when retryCount is 4 and
		// the country is an English one. A non-zero country that does not match charges
		// foreignThingLimit.
		if (country == GameCatalog.retryCount || (GameCatalog.retryCount == 4 && LocaleTable.isEnglishCountry(country) == true))
		{
			isValidWord = true;
		}
		// A genre of 0 is reported but still counted in slot 0.
		if (translatedKind == 0)
		{
			System.out.println("PANIC Base Genre is 0");
		}
		genreLimits[translatedKind] = genreLimits[translatedKind] + delta;
		if (typeKind == 3)
		{
			foreignLimit = foreignLimit + delta;
		}
		else if (typeKind == 2)
		{
			neutralLimit = neutralLimit + delta;
		}
		if ((country != 0) && (isValidWord == false))
		{
			foreignThingLimit = foreignThingLimit + delta;
		}
	}

	/**
	 * Derives a level from the hint count. For example, hint count 3 gives 4; a grid of 25 cells
	 * or fewer halves it to 2; auto-check halves it again to 1; StraightOnly then takes one off,
	 * giving 0. Hint count 6 gives 7, which is lifted to 8.
	 */
	private int estimateDifficulty(CrosswordPuzzle crossword)
	{
		int level = crossword.getHintCount() + 1;
		if (level == 7)
		{
			level = 8;
		}

		if (level > 0)
		{
			int factor = 1;
			if (crossword.getWidth() * crossword.getHeight() <= 25)
			{
				factor = 2;
			}
			level = level / (crossword.isAutoCheck2() ? factor * 2: factor);
			if (level > 0 && crossword.getMode() == ClueSolveMode.StraightOnly)
			{
				level = level - 1;
			}
		}
		return level;
	}

	// The difficulty is the number of thresholds the par time exceeds.
	private static int lookupDifficulty(double parTime, int[] thresholds)
	{
		int index = 0;
		// Thresholds must be ascending. With the English table, 840 passes 219, 503 and 839 and
		// stops at 1259, giving 3; a value above 5549 gives 9.
		while (index < thresholds.length && thresholds[index] < parTime)
		{
			index += 1;
		}
		return index;
	}

	/**
	 * Adds the element-wise change from b to a into target. placeAt uses it to record how far each
	 * allowance was raised. a and b must be at least as long as target.
	 */
	private final void addDifference(int[] target, int[] a, int[] b)
	{
		for (int index = 0; index < target.length; index += 1)
		{
			target[index] += a[index] - b[index];
		}
	}

	/**
	 * Copies dest.length entries, so source must be at least that long.
	 */
	private final void copyInto(int[] source, int[] dest)
	{
		for (int index = 0; index < dest.length; index += 1)
		{
			dest[index] = source[index];
		}
	}

	/**
	 * Genre a kind and opcode resolve to: kind 4 code entries map through Tables.table, ordinary
	 * kind 4 opcodes through genreKinds, kind 3 is always genre 3, and anything else keeps the
	 * stored genre.
	 */
	public static int resolveGenre(int kindOpcode, int typeOpcode, int genreCode)
	{
		if (kindOpcode == 4)
		{
			if (typeOpcode == 49)
			{
				return Tables.table[genreCode];
			}
			else if (ClueBase.isOrdinaryKind(typeOpcode) == true)
			{
				return GenreKindTable.genreKinds[typeOpcode];
			}
			return genreCode;
		}
		if (kindOpcode == 3)
		{
			return 3;
		}
		return genreCode;
	}

	/**
	 * General-knowledge grids refuse entries resolving to genre 14, the genre that also feeds the
	 * straight allowance, and to genre 13.
	 */
	public static boolean isAllowedGenre(int kindOpcode, int typeOpcode, int genreCode)
	{
		int genre = resolveGenre(kindOpcode, typeOpcode, genreCode);
		return (genre == 14 || genre == 13) ? false : true;
	}

	private boolean isStraightAllowed(int thingIndex)
	{
		// An entry may appear in a StraightOnly grid only while sub-flag value 2 is clear.
		return (puzzle.getStringPool().getSubFlags()[thingIndex] & 2) == 0 ? true : false;
	}

	/**
	 * Returns true only if every allowance the entry would draw from is still above zero, using
	 * the same classification as updateCounts. placed asks for a partial-name clue, and multiWord
	 * for a whole multi-word answer. Mode rules, country rules and restrictionLevel are applied
	 * after the allowances.
	 */
	private final boolean canUseWord(Lexicon2 dictionary, int wordKind, int index, boolean placed, boolean multiWord)
	{
		byte opcode = wordCategories[index];
		if (placed == true && partialLimit <= 0)
		{
			return false;
		}
		if (placed == true && wordPartialLimit <= 0 && wordKind == 1)
		{
			return false;
		}
		if (multiWord == true && multiWordLimit <= 0)
		{
			return false;
		}
		if (wordKind != 1 && generalLimit <= 0)
		{
			return false;
		}
		if (kindLimits[wordKind] <= 0)
		{
			return false;
		}
		if (categoryLimits[opcode] <= 0)
		{
			return false;
		}
		int genreCode = 0;
		short country = 0;
		int typeIndex = 0;
		switch(wordKind)
		{
			case 1:
			{
				genreCode = wordGenres[index];
				if (genreCode == 14)
				{
					if ((straightLimit <= 0) || (styleOfGrid == ClueSolveMode.GeneralKnowledgeOnly))
					{
						return false;
					}
				}
				if (opcode == 94)
				{
					if (abbrevLimit <= 0)
					{
						return false;
					}
				}
				if (opcode < 99)
				{
					typeIndex = 1;
				}
				else
				{
					typeIndex = 3;
				}
				break;
			}
			case 2:
			{
				genreCode = wordGenres[index];
				country = wordCountries[index];
				typeIndex = 2;
				break;
			}
			case 3:
			{
				country = wordCountries[index];
				genreCode = 3;
				typeIndex = 2;
				break;
			}
			case 4:
			{
				genreCode = wordGenres[index];
				country = wordCountries[index];
				if (opcode == 49)
				{
					if (codeLimit <= 0)
					{
						return false;
					}
					if (codeGenreLimits[genreCode] <= 0)
					{
						return false;
					}
					// Only code genres 5 and 6 get the name test. The first check of each thing
					// fills both caches, so later checks make no further string lookups.
					if (genreCode == 5 || genreCode == 6)
					{
						// Reject codes whose clue text is just the start of the looked up name.
						int thingIndex = ((SimpleClue) WordCache.getOrCreate(puzzle, 49, index)).getCountryId();
						lookupHits += 1;
						String key = (String) lookupMap.get(thingIndex);
						if (key == null)
						{
							key = puzzle.lookupString(thingIndex).toLowerCase();
							lookupMap.put(thingIndex, key);
							lookupCount += 1;
						}
						String clue = (String) lookupMapB.get(thingIndex);
						if (clue == null)
						{
							clue = puzzle.resolveString(index, -1, true).toLowerCase();
							lookupMapB.put(thingIndex, clue);
						}
						// For example, the name "france" with the clue "fra" is refused because
						// the name starts with the clue. A clue longer than the name always
						// passes.
						if (key.length() >= clue.length() && key.startsWith(clue) == true)
						{
							clueCount += 1;
							return false;
						}
					}
					genreCode = Tables.table[genreCode];
				}
				else
				{
					// Opcodes 36 and 37 need abbreviation allowance, and string opcodes need noun
					// allowance. A terminator opcode keeps the stored genre instead of the mapped
					// one.
					if ((opcode == 36 || opcode == 37) && abbrevLimit <= 0)
					{
						int genre = GenreKindTable.genreKinds[opcode];
						if (ClueBase.isTerminator(opcode) == false)
						{
							genre = GenreKindTable.genreKinds[opcode];
						}
						return false;
					}
					if (ClueBase.isStringOpcode(opcode) == true && nounLimit <= 0)
					{
						int genre = GenreKindTable.genreKinds[opcode];
						if (ClueBase.isTerminator(opcode) == false)
						{
							genre = GenreKindTable.genreKinds[opcode];
						}
						return false;
					}
					int genre = GenreKindTable.genreKinds[opcode];
					if (ClueBase.isTerminator(opcode) == false)
					{
						genreCode = GenreKindTable.genreKinds[opcode];
					}
				}
				byte wordFlags2 = wordFlags[index];
				if ((wordFlags2 & 4) != 0)
				{
					typeIndex = 1;
				}
				else
				{
					if ((wordFlags2 & 8) != 0)
					{
						typeIndex = 3;
					}
					else
					{
						typeIndex = 2;
					}
				}
				break;
			}
		}
		// Mode rules come after the kind switch because they need the opcode and the genre of the
		// entry itself.
		if (styleOfGrid == ClueSolveMode.StraightOnly && isStraightAllowed(index) == false)
		{
			return false;
		}
		if (styleOfGrid == ClueSolveMode.GeneralKnowledgeOnly && isAllowedGenre(wordKind, opcode, wordGenres[index]) == false)
		{
			return false;
		}
		if (typeIndex == 3 && foreignLimit <= 0)
		{
			return false;
		}
		if (typeIndex == 2 && neutralLimit <= 0)
		{
			return false;
		}
		if (genreLimits[genreCode] <= 0)
		{
			return false;
		}
		boolean isValidWord = false;
		// When retryCount is 4, a fixed list of country ids counts as matching. Otherwise only an
		// exact match counts.
		if (GameCatalog.retryCount == 4)
		{
			if (country == 4 || country == 12 || country == 43 || country == 190 || country == 128)
			{
				isValidWord = true;
			}
		}
		else
		{
			if (country == GameCatalog.retryCount)
			{
				isValidWord = true;
			}
		}
		if ((country != 0) && (isValidWord == false) && foreignThingLimit <= 0)
		{
			return false;
		}
		if (restrictionLevel == 1 && (typeIndex == 3 || isValidWord == false || wordKind == 1))
		{
			return false;
		}
		if (restrictionLevel > 1 && kindLimits[4] > 0 && (typeIndex != 1 || wordKind == 1))
		{
			return false;
		}
		return true;
	}

	/**
	 * Applies one random permutation to both lists in step, so each offset keeps its weight.
	 * Positions are drawn without replacement from a pool. For example, offsets [7, 9, 12] with
	 * weights [3, 1, 2] may become [12, 7, 9] with [2, 3, 1]. Both lists must have the same length
	 * and hold Integers.
	 */
	private void shuffleCandidates(Random random, ArrayList targetA, ArrayList targetB)
	{
		int length = targetA.size();
		ArrayList indices = new ArrayList();
		ArrayList candidates = new ArrayList();
		ArrayList weights = new ArrayList();
		for (int index = 0; index < length; index += 1)
		{
			indices.add(index);
			candidates.add((Integer) targetA.get(index));
			weights.add((Integer) targetB.get(index));
		}
		for (int outerIndex = 0; outerIndex < length; outerIndex += 1)
		{
			int innerIndex = random.nextInt(indices.size());
			int value = (Integer) (indices.get(innerIndex));
			indices.remove(innerIndex);
			targetA.set(outerIndex, (Integer) candidates.get(value));
			targetB.set(outerIndex, (Integer) weights.get(value));
		}
	}

	@Override
	public final void placeWord(PuzzleGrid grid, GridWord word, boolean flag)
	{
		super.placeWord(grid, word, flag);
		// Unfilled words (index -1) draw nothing, so the allowances stay in step with clearFlags,
		// which refunds only words that have an index.
		if (word.wordIndex != -1)
		{
			updateCounts(word, -1);
		}
	}

	/**
	 * Only custom games get a par time. Other games take the locked error count or
	 * estimateDifficulty, and they leave the grid ratio unset.
	 */
	@Override
	public final void setupGrid(CrosswordSettings puzzle, PuzzleGrid grid)
	{
		CrosswordPuzzle crossword = (CrosswordPuzzle) puzzle;
		if (GameCatalog.getSelectedGame().isCustom() == false)
		{
			int computed = 0;
			if (puzzle.isLocked() == true)
			{
				computed = crossword.getErrors();
			}
			else
			{
				computed = estimateDifficulty(crossword);
			}
			System.out.println("Difficulty = " + computed);
			grid.setCount(computed);
			return;
		}
		// For example, hint count 2 gives 30, and a 13 by 13 English grid gives parTimeEnglish[10]
		// = 28, so 840. In Normal mode with no genre off that stays 840, which passes three
		// English thresholds, so difficulty 3.
		double parTime = parTimeBase[crossword.getHintCount() + 1];
		int dimensions = (crossword.getHeight() + crossword.getWidth()) / 2;
		double base = 0;
		if (crossword.getLanguage() == GridStyle.ENGLISH)
		{
			base = parTimeEnglish[dimensions - 3];
		}
		else
		{
			base = parTimeOther[dimensions - 3] * 0.75d;
		}
		parTime = parTime * base;
		if (crossword.getMode() == ClueSolveMode.StraightOnly)
		{
			parTime = parTime * 0.75d;
		}
		else
		{
			if (crossword.getMode() == ClueSolveMode.GeneralKnowledgeOnly)
			{
				parTime = parTime * 0.9d;
			}
			// Switched-off genres from index 1 are counted. GeneralKnowledgeOnly multiplies by
			// shareFactors; other modes average the full and reduced times. With two genres off,
			// 840 becomes (840 + 0.7 × 840) / 2 = 714, which is difficulty 2.
			boolean[] genres = crossword.getFilled();
			int counter = 0;
			for (int index = 1; index < genres.length; index += 1)
			{
				if (genres[index] == false)
				{
					counter += 1;
				}
			}
			if (counter > 0)
			{
				if (crossword.getMode() == ClueSolveMode.GeneralKnowledgeOnly)
				{
					parTime = parTime * shareFactors[counter];
				}
				else
				{
					parTime = (parTime + shareFactors[counter] * parTime) / 2.0d;
				}
			}
		}
		if (crossword.isAutoCheck2() == true)
		{
			parTime = parTime / 4d;
		}
		System.out.println("Par Time = " + parTime);
		int difficulty = lookupDifficulty(parTime, (crossword.getLanguage() == GridStyle.ENGLISH ? difficultyEnglish: difficultyOther));
		System.out.println("Calculated Difficulty = " + difficulty);
		// Locked puzzles keep their stored error count as the difficulty, but the par time is
		// still stored as the ratio.
		int puzzleDifficulty = puzzle.isLocked() ? crossword.getErrors(): difficulty;
		grid.setCount(puzzleDifficulty);
		grid.setRatio(parTime);
	}

	/**
	 * Runs on a filled grid. It numbers the clues, writes each clue text, may swap an answer for
	 * an alternative entry with a plainer clue or a better balance, then stores id lists and
	 * quality figures on the grid. The allowances must reflect the placed words, because each
	 * alternative is judged by the change in computePenalty.
	 */
	@Override
	public final void resetGrid(PuzzleGrid grid, CrosswordSettings settings)
	{
		Lexicon2 dict = puzzle.getStringPool();
		boolean deContext = puzzle.getLanguage().getSiteCode().equals("de");
		filler.setBoard(grid);
		int counter = 1;
		if (language != GridStyle.ARROW)
		{
			// A cell gets the next number if it starts an across word, a down word or both; both
			// words then share the number. Cells that start neither reach the continue and take no
			// number. For example, a top-left cell starting both words gets 1 for each.
			for (int y = 0; y < grid.getHeight(); y++)
			{
				for (int x = 0; x < grid.getWidth(); x++)
				{
					GridSquare cell = grid.getColumns()[x].cells[y];
					boolean isIncrementing = false;
					if (cell.getHorizontalWord() != null && cell.getHorizontalWord().cells[0] == cell)
					{
						cell.getHorizontalWord().clueNumber = counter;
						isIncrementing = true;
					}
					if (cell.getVerticalWord() != null && cell.getVerticalWord().cells[0] == cell)
					{
						cell.getVerticalWord().clueNumber = counter;
					}
					else if (isIncrementing == false)
					{
						continue;
					}
					cell.setClueNumber(counter);
					counter = counter + 1;
				}
			}
		}
		else
		{
			// Arrow grids number across and down words on separate counters, in word-list order.
			ArrayList wordList = grid.getWords();
			int verticalCounter = 1;
			int horizontalCounter = 1;
			for (int index = 0; index < wordList.size(); index++)
			{
				GridWord indexedWord = (GridWord) wordList.get(index);
				if (indexedWord.orientation == Orientation.HORIZONTAL)
				{
					indexedWord.clueNumber = horizontalCounter;
					horizontalCounter += 1;
				}
				else
				{
					indexedWord.clueNumber = verticalCounter;
					verticalCounter += 1;
				}
			}
		}
		clueListA.clear();
		clueListB.clear();
		clueListC.clear();
		clueListD.clear();
		clueListE.clear();
		ClueContext clueContext = new ClueContext();
		clueContext.seed = gridType2;
		clueContext.credits = language;
		clueContext.queryService = wordSelector2;
		clueContext.random = random;
		clueContext.formatter = new FormatTables(puzzle);
		clueContext.dictionary = puzzle;
		clueContext.listP = clueListD;
		clueContext.listO = clueListE;
		clueContext.options = clueContext.queryService.getGridInfo();
		clueContext.position = gridSeed;
		clueContext.offset = 0;
		clueContext.width = grid.getWords().size();
		clueContext.weightX = 0.1d;
		TextConverter converter = puzzle.getLanguage();
		// With no position types and no target letter, the accept and apply branches in rank and
		// scoreAt stay off while the clues are written.
		positionTypes = null;
		targetLetter = -1;
		ArrayList offsetList = new ArrayList();
		ArrayList weightList = new ArrayList();
		// Sized 104 so that every category opcode from 0 to 103 has a slot.
		boolean[] isUsedSubPos = new boolean[104];
		byte[] typeOpcodes = dict.getCategories();
		// Balance before any swap. Each accepted alternative replaces it with its own penalty, so
		// later candidates are compared with the current best.
		int beginPenalty = computePenalty(false);
		int answerCount = 0;
		int difficulty = 0;
		Iterator iterator = grid.getWords().iterator();
		while (iterator.hasNext())
		{
			GridWord word = (GridWord) iterator.next();
			// Only solved words with an answer get a real clue. The rest fall through to the
			// "NONE" text below.
			if (word.wordType != 0 && word.wordIndex != -1 && word.solved == true)
			{
				Lexicon2 lexicon = puzzle.getStringPool();
				clueContext.fallback = word.wordIndexInMultiWord;
				clueContext.output = word;
				offsetList.clear();
				weightList.clear();
				clueContext.turns = 0;
				clueContext.shortQ = word.flagsA;
				clueContext.flagL = false;
				clueContext.shortR = 0;
				clueContext.shortS = 0;
				clueContext.flagK = false;
				clueContext.flagI = false;
				clueContext.flagJ = false;
				clueContext.flagM = false;
				clueContext.hasDetail = false;
				// preferSingleLetter raises the base clue level to 1 for kind 1 answers when
				// minLength is 0.
				clueContext.level = preferSingleLetter && minLength == 0 && word.wordType == 1 ? 1 : minLength;
				clueContext.output.shortClue = null;
				Thing origThing = lexicon.getEntry(puzzle, word.wordIndex);
				String originalDescription = origThing.describe(puzzle, clueContext);
				// Switches to counting mode and refreshes the cached arrays, with both level
				// bounds at baseCount + fillWeight.
				updateLookups(true);
				int answerIndex = 50;
				// Alternatives are sought only for single-word answers outside forced-category
				// mode and for words not marked reserved.
				if (word.wordLengths == null && forcedCategories == null && word.reserved == false)
				{
					if (beginPenalty > -1 || clueContext.flagM == true || clueContext.hasDetail == true || clueContext.flagK == true || clueContext.flagI == true || clueContext.flagJ == true || clueContext.output.clueLevel > clueContext.level)
					{
						// Generate the list of alternatives from the answer.
						boolean isRegular = true;
						if (clueContext.flagK == true || clueContext.flagI == true || clueContext.flagJ == true)
						{
							isRegular = false;
						}
						// The fame bound is the clue level minus one for a regular clue, but never
						// below minLength + 2. For example, clue level 6 with minLength 3 gives
						// max(5, 5) = 5.
						int bound = Math.max(clueContext.output.clueLevel - (isRegular ? 1 : 0), minLength + 2);
						dict.findMatches(puzzle, this, word.wordBytes, gridSeed, word.wordIndex, bound, offsetList, weightList);
						boolean isCompressible = false;
						// Short answers of up to 3 letters with at least 60 matches, outside
						// general-knowledge mode, are marked compressible for the arrow tie-break
						// below.
						if (word.wordBytes.length <= 3 && offsetList.size() >= 60 && styleOfGrid != ClueSolveMode.GeneralKnowledgeOnly)
						{
							isCompressible = true;
						}
						// Skips the search when nothing was found or the only match is the current
						// answer.
						if (offsetList.size() <= 1 && (offsetList.size() != 1 || (Integer) offsetList.get(0) == word.wordIndex))
						{
							if (clueContext.flagM == true && debugOutput == true)
							{
								System.out.println("ERROR: Could not find non AIC for " + origThing.getName());
							}
						}
						else
						{
							for (int index = 1; index < 104; index += 1)
							{
								isUsedSubPos[index] = false;
							}
							int clueLevel = clueContext.output.clueLevel;
							int answerLen = clueContext.output.wordIndexInMultiWord;
							boolean isPunctuated = clueContext.flagK;
							boolean isJoke = clueContext.flagJ;
							boolean isProf = clueContext.flagI;
							short originalArticleWord = clueContext.shortR;
							short originalArticleWord2 = clueContext.shortS;
							short originalRanking = clueContext.output.flagsB;
							boolean originalHasRanking = clueContext.output.locked;
							boolean originalHasFlag = clueContext.flagL;
							boolean usedAIC = (clueContext.flagM == true || clueContext.hasDetail == true) ? true : false;
							String originalShortClue = clueContext.output.shortClue;
							// Gives back the current answer's allowance so each candidate is
							// measured as if it replaced it. The chosen entry is spent again once
							// the loop ends.
							updateCounts(word, 1);
							if (offsetList.size() > 1)
							{
								shuffleCandidates(clueContext.random, offsetList, weightList);
							}
							String savedShortClue = originalDescription;
							Thing bestThing = null;
							Thing chosenThing = null;
							boolean bestIsPlain = false;
							boolean bestUsesAnswer = false;
							for (int altIndex = 0; altIndex < offsetList.size(); altIndex++)
							{
								int candidate = (Integer) offsetList.get(altIndex);
								byte candType = typeOpcodes[candidate];
								if (allowGeneral == true)
								{
									int apGenre = resolveGenre(Thing.getCharClass(candType), candType, wordGenres[candidate]);
									if (usedGenres[apGenre] == false)
									{
										continue;
									}
								}
								// Once a plain best is held, only the first candidate of each
								// category up to 93 is tried.
								if (bestIsPlain == true && isUsedSubPos[candType] == true && candType <= 93)
								{
									continue;
								}
								isUsedSubPos[candType] = true;
								Thing thing = dict.getEntry(puzzle, candidate);
								thing.setWeight((Integer) weightList.get(altIndex));
								ClueSolveMode mode = crossword.getMode();
								if (mode == ClueSolveMode.StraightOnly && isStraightAllowed(thing.getThingIndex()) == false)
								{
									continue;
								}
								if (mode == ClueSolveMode.GeneralKnowledgeOnly && isAllowedGenre(thing.getThingType(), thing.getKindCode(), thing.getFlags()) == false)
								{
									continue;
								}
								// Clears the flags that describe sets, so each candidate's flags
								// reflect only its own clue.
								clueContext.shortQ = word.flagsA;
								clueContext.flagL = false;
								clueContext.shortR = 0;
								clueContext.shortS = 0;
								clueContext.flagK = false;
								clueContext.flagI = false;
								clueContext.flagJ = false;
								clueContext.flagM = false;
								clueContext.output.shortClue = null;
								clueContext.hasDetail = false;
								// A weight other than -1 marks a partial answer. It becomes the
								// member position and brings the entry's word score as the
								// ranking.
								int newAnswerLength = thing.getWeight();
								clueContext.fallback = newAnswerLength;
								clueContext.output.wordIndexInMultiWord = newAnswerLength;
								clueContext.output.partialNameInClue = (newAnswerLength != -1)? true : false;
								if (newAnswerLength != -1)
								{
									short wordFame = puzzle.getStringPool().getWordScore(thing.getThingIndex());
									clueContext.output.flagsB = wordFame;
									clueContext.output.locked = true;
								}
								else
								{
									clueContext.output.flagsB = 0;
									clueContext.output.locked = false;
								}
								String description = thing.describe(puzzle, clueContext);
								word.partialNameInClue = (word.wordIndexInMultiWord = clueContext.fallback) != -1;
								word.wordType = thing.getThingType();
								word.wordIndex = thing.getThingIndex();
								// Spends the candidate's allowance, measures the penalty, then
								// refunds it. A positive diff means the candidate lowers the total
								// penalty.
								updateCounts(word, -1);
								int newBadness = computePenalty(false);
								int diff = beginPenalty - newBadness;
								updateCounts(word, 1);
								boolean usesAnswer = clueContext.output.locked == true ? Thing.isListed(clueContext, clueContext.output.flagsB) : false;
								boolean nowPunctuated = clueContext.flagK;
								boolean usesPunctuation = (nowPunctuated || clueContext.flagJ || clueContext.flagI) ? true : false;
								boolean nowAIC = clueContext.flagM || clueContext.hasDetail;
								boolean accept = true;
								// The first candidate is always taken. Later ones lose if they
								// bring answer-in-clue or answer-listing where the best has none,
								// or if they keep the best's punctuation, joke and profession
								// marks without a fame or penalty gain.
								if (bestThing != null && (usedAIC == false || nowAIC == true))
								{
									if (usedAIC == false && nowAIC == true)
									{
										accept = false;
									}
									else if ((clueLevel <= bound || clueContext.output.clueLevel >= clueLevel) && (bestUsesAnswer == false || usesAnswer == true))
									{
										if (bestUsesAnswer == false && usesAnswer == true)
										{
											accept = false;
										}
										else if ((isProf == false || clueContext.flagI == true)
											&& (isPunctuated == false || nowPunctuated == true || clueContext.flagI == true)
											&& (isJoke == false || clueContext.flagJ == true || nowPunctuated == true || clueContext.flagI == true))
										{
											accept = false;
											if (usesPunctuation == false)
											{
												// Weigh the clue difficulty against the change in balance penalty.
												int baseWordLength = clueContext.level;
												int minRequired = clueLevel - baseWordLength;
												int desired = clueContext.output.clueLevel - baseWordLength;
												boolean preferNew = false;
												// For example, with base 2, a best clue level of 5
												// (minRequired 3) and a candidate at level 3
												// (desired 1), the step is wordBonusSteps[1] = 4.
												// The candidate wins unless its penalty rises by 8
												// or more.
												if (minRequired > 0 && minRequired > desired)
												{
													int fameDiff = minRequired - desired;
													int maxPenalty = fameDiff > wordBonusSteps.length ? 50: wordBonusSteps[fameDiff - 1];
													if (diff < 0 && maxPenalty * 2 <= -diff)
													{
														preferNew = false;
													}
													else
													{
														preferNew = true;
													}
												}
												else if (minRequired != desired || (language != GridStyle.ARROW || bestThing.getKindCode() == 98 || thing.getKindCode() != 98) && (isCompressible == false || bestThing.getThingType() == 1 || thing.getThingType() != 1))
												{
													if ((minRequired != desired || (language != GridStyle.ARROW || bestThing.getKindCode() != 98) && (isCompressible == false || bestThing.getThingType() != 1)) && minRequired == desired && language == GridStyle.ARROW)
													{
														bestThing.getKindCode();
													}
													preferNew = false;
												}
												else
												{
													preferNew = true;
												}
												// A lower penalty always wins when the candidate's
												// clue is no harder. A harder clue needs a drop of
												// more than twice its fame step; for example, one
												// level harder needs diff above 2.
												if (diff > 0)
												{
													if (desired <= minRequired)
													{
														accept = true;
													}
													else
													{
														int fameDiff = desired - minRequired;
														int maxBonus = fameDiff > wordBonusSteps.length ? 50: wordBonusSteps[fameDiff - 1];
														if (diff > maxBonus * 2)
														{
															accept = true;
														}
													}
												}
												if (preferNew == true)
												{
													accept = true;
												}
											}
										}
									}
								}
								if (accept == false)
								{
									continue;
								}
								answerLen = clueContext.fallback;
								clueLevel = clueContext.output.clueLevel;
								isPunctuated = clueContext.flagK;
								isJoke = clueContext.flagJ;
								isProf = clueContext.flagI;
								originalArticleWord = clueContext.shortR;
								originalArticleWord2 = clueContext.shortS;
								originalHasFlag = clueContext.flagL;
								originalShortClue = clueContext.output.shortClue;
								usedAIC = clueContext.flagM || clueContext.hasDetail == true ? true : false;
								originalRanking = clueContext.output.flagsB;
								originalHasRanking = clueContext.output.locked;
								// A plain clue at base level with a penalty of -1 or less ends the
								// search at once.
								boolean isPlain = usedAIC == false && isPunctuated == false && isProf == false && isJoke == false && clueLevel <= clueContext.level;
								if (newBadness <= -1 && isPlain == true)
								{
									beginPenalty = newBadness;
									savedShortClue = description;
									chosenThing = thing;
									break;
								}
								bestIsPlain = isPlain;
								beginPenalty = newBadness;
								savedShortClue = description;
								bestUsesAnswer = usesAnswer;
								bestThing = thing;
							}
							// Falls back to the best accepted candidate, then to the original
							// answer.
							if (chosenThing == null)
							{
								chosenThing = bestThing;
							}
							if (chosenThing == null)
							{
								chosenThing = origThing;
							}
							if (origThing != chosenThing)
							{
								origThing = chosenThing;
								originalDescription = savedShortClue;
							}
							// Restores the winner's saved clue state into the context and the
							// word, then spends its allowance.
							clueContext.output.wordIndexInMultiWord = answerLen;
							clueContext.output.partialNameInClue = answerLen != -1? true : false;
							clueContext.output.answerLevel = chosenThing.getFameRanking();
							clueContext.output.clueLevel = clueLevel;
							word.wordIndex = chosenThing.getThingIndex();
							word.wordType = chosenThing.getThingType();
							clueContext.shortR = originalArticleWord;
							clueContext.shortS = originalArticleWord2;
							clueContext.flagL = originalHasFlag;
							clueContext.output.shortClue = originalShortClue;
							clueContext.flagM = usedAIC;
							word.flagsB = originalRanking;
							word.locked = originalHasRanking;
							updateCounts(word, -1);
							if (word.wordIndexInMultiWord != -1)
							{
								word.hidden = false;
							}
						}
					}
				}
				if (clueContext.flagM == true)
				{
					answerCount += 1;
				}
				// Fame above the base adds a stepped bonus. For example, level 2 with clue level 5
				// adds wordBonusSteps[2] = 10, and more than five levels above adds 50.
				int clueLevel = clueContext.output.clueLevel;
				if (clueLevel > clueContext.level)
				{
					int fameDiff = clueLevel - clueContext.level;
					int clueBonus = fameDiff > wordBonusSteps.length ? answerIndex : wordBonusSteps[fameDiff - 1];
					difficulty += clueBonus;
				}
				word.wikiLink = origThing.buildTitle(puzzle, true);
				word.wikiLinkInfo = origThing.getPrefix(puzzle);
				word.wordKind = origThing.getKindCode();
				// Empty descriptions get a placeholder. Otherwise the first letter is lower-cased
				// except on de sites.
				if (originalDescription.length() == 0)
				{
					originalDescription = "NO CLUE :-(";
				}
				else if (!deContext)
				{
					originalDescription = converter.toLowerChar(originalDescription.charAt(0)) + originalDescription.substring(1);
				}
				// For example, word 12 with a five-letter answer reads "12: description (5)", and
				// a group answer of 3 and 4 letters ends in "(3,4)". Arrow grids omit the number.
				String numberPrefix = language != GridStyle.ARROW ? word.clueNumber + ": ": "";
				String clueText;
				if (word.wordLengths == null)
				{
					clueText = numberPrefix + originalDescription + " (" + word.wordBytes.length + ")";
				}
				else
				{
					clueText = numberPrefix + originalDescription + " (";
					for (int index = 0; index < word.wordLengths.length; index++)
					{
						clueText += word.wordLengths[index];
						if (index != word.wordLengths.length - 1)
						{
							clueText += ",";
						}
					}
					clueText += ")";
				}
				if (showNumbers == true)
				{
					// Append a shuffled version of the answer in which no letter keeps its position.
					String puzzled = null;
					for (int index = 0; index < 10; index++)
					{
						int length = word.cells.length;
						int[] jumble = new int[length];
						StringBuilder buffer = new StringBuilder();
						for (int subIndex = 0; subIndex < length; subIndex++)
						{
							buffer.append(converter.toLowerChar(word.cells[subIndex].getLetter()));
							jumble[subIndex] = -1;
						}
						boolean placed = false;
						int jcount = 0;
						// Each source letter jcount goes to a random free output slot other than
						// its own, so no letter keeps its place. If only its own slot is left,
						// placed is false and the attempt fails. For example, "at" becomes "ta".
						while (jcount < length)
						{
							int offset = length - jcount - 1;
							int targetValue = offset == 0 ? 0: random.nextInt(offset);
							int candidate = 0;
							placed = false;
							for (int iter = 0; iter < length; iter++)
							{
								if (jumble[iter] != -1 || jcount == iter)
								{
									continue;
								}
								if (candidate != targetValue)
								{
									candidate += 1;
									continue;
								}
								jumble[iter] = jcount;
								placed = true;
								break;
							}
							if (placed == false)
							{
								break;
							}
							jcount += 1;
						}
						String originalWord = buffer.toString();
						// A failed attempt keeps the plain word. A derangement can still equal the
						// word when letters repeat, as in "aa", so up to ten attempts are made.
						if (placed == false)
						{
							puzzled = originalWord;
						}
						else
						{
							buffer.setLength(0);
							for (int sub2 = 0; sub2 < length; sub2++)
							{
								buffer.append(originalWord.charAt(jumble[sub2]));
							}
							puzzled = buffer.toString();
							if (puzzled.equals(originalWord) == false)
							{
								break;
							}
						}
					}
					clueText += " [" + puzzled + "]";
				}
				word.clue = clueText;
				word.clueText = clueText;
				word.parseItalics();
				// Collects ids per clue: D and C always receive ranking ids; A gets short answers
				// of 4 letters or fewer and, when useRealClues is off, longer ones too. Longer
				// answers always go to B.
				clueListD.add(word.flagsA);
				if (word.locked)
				{
					clueListD.add(word.flagsB);
				}
				if (word.wordBytes.length <= 4)
				{
					clueListA.add(word.flagsA);
				}
				else
				{
					if (useRealClues == false)
					{
						clueListA.add(word.flagsA);
					}
					clueListB.add(word.flagsA);
				}
				if (word.hidden)
				{
					clueListA.add(word.flagsC);
					clueListE.add(word.flagsC);
				}
				if (word.locked)
				{
					clueListA.add(word.flagsB);
					clueListC.add(word.flagsB);
				}
				else
				{
					if (word.wordType != 1)
					{
						short answerRanking = dict.getWordScore(origThing.getThingIndex());
						clueListC.add(answerRanking);
					}
				}
				// Article ids go to B when the description has at least 6 characters, otherwise to
				// A. Their sum with the word's id goes to C and E.
				if (clueContext.shortR != 0)
				{
					short combinedRank = word.flagsA;
					combinedRank = (short) (combinedRank + clueContext.shortR);
					if (originalDescription.length() >= 6)
					{
						clueListB.add(clueContext.shortR);
					}
					else
					{
						clueListA.add(clueContext.shortR);
					}
					clueListE.add(clueContext.shortR);
					clueListE.add(combinedRank);
					clueListC.add(combinedRank);
				}
				if (clueContext.flagL == true && clueContext.shortS != 0)
				{
					short thirdRanking = word.flagsA;
					thirdRanking = (short) (thirdRanking + clueContext.shortS);
					if (originalDescription.length() >= 6)
					{
						clueListB.add(clueContext.shortS);
					}
					else
					{
						clueListA.add(clueContext.shortS);
					}
					clueListE.add(clueContext.shortS);
					clueListE.add(thirdRanking);
					clueListC.add(thirdRanking);
				}
				clueContext.offset += 1;
				continue;
			}
			word.clueText = word.clue = word.clueNumber + ": NONE";
			word.wikiLinkInfo = "";
			word.wikiLink = "";
		}
		// The entries are cast to Short, so the casts succeed only while every add above passes a
		// short value.
		int count = clueListB.size();
		short[] bounds = new short[count];
		for (int index = 0; index < count; index++)
		{
			bounds[index] = (Short) clueListB.get(index);
		}
		count = clueListA.size();
		short[] rotations = new short[count];
		for (int index = 0; index < count; index++)
		{
			rotations[index] = (Short) clueListA.get(index);
		}
		count = clueListC.size();
		short[] tiles = new short[count];
		for (int index = 0; index < count; index++)
		{
			tiles[index] = (Short) clueListC.get(index);
		}
		grid.setJigsawBounds(bounds);
		grid.setJigsawRotations(rotations);
		grid.setJigsawTiles(tiles);
		// Final balance, printed item by item in debug output.
		int endPenalty = computePenalty(debugOutput);
		if (debugOutput == true)
		{
			System.out.println("Number of Answer In Clues: " + answerCount);
			System.out.println("Difficulty Increase Factor: " + difficulty);
			System.out.println("Bad Balancing Factor: " + endPenalty);
			System.out.println("Number of castle sides: " + (grid.getErrorCount()));
		}
		int dimensionPopularity = 0;
		int wordLength = 0;
		int qualityScore = 0;
		// Weights depend on the hint level. For example, at level 0 with one answer-in-clue, top
		// padding 2, difficulty 4, penalty 3 and one error: 20 + 12 + 8 + 3 + 10 = 53.
		int level = crossword.getHintCount();
		if (level == -1)
		{
			qualityScore = (answerCount * 15 + grid.getTopPadding() * 7 + difficulty * 3 + endPenalty / 4);
			wordLength = (grid.getErrorCount()) * 12;
		}
		else
		{
			if (level == 0)
			{
				qualityScore = (answerCount * 20 + grid.getTopPadding() * 6 + difficulty * 2 + endPenalty);
				wordLength = (grid.getErrorCount()) * 10;
			}
			else
			{
				if (level == 1)
				{
					qualityScore = (answerCount * 20 + grid.getTopPadding() * 8 + difficulty * 2 + endPenalty * 2);
					wordLength = (grid.getErrorCount()) * 4;
				}
				else
				{
					qualityScore = (answerCount * 20 + grid.getTopPadding() * 8 + difficulty * 2);
					wordLength = (endPenalty * 2);
				}
			}
		}
		qualityScore = qualityScore + wordLength;
		// Arrow grids add (inset - 1) × 10 + 30 and compact grids (inset - 1) × 30 + 120. For
		// example, inset 2 adds 40 or 150.
		if (crossword.getLanguage() == GridStyle.ARROW)
		{
			if (grid.getBoundaryInset() > 0)
			{
				dimensionPopularity = (grid.getBoundaryInset() - 1) * 10 + 30;
				qualityScore = qualityScore + dimensionPopularity;
			}
		}
		else
		if (crossword.getLanguage() == GridStyle.COMPACT)
		{
			if (grid.getBoundaryInset() > 0)
			{
				dimensionPopularity = (grid.getBoundaryInset() - 1) * 30 + 120;
				qualityScore = qualityScore + dimensionPopularity;
			}
		}
		if (debugOutput == true)
		{
			System.out.println("FINAL GRID QUALITY RATING: " + qualityScore);
		}
		grid.setHighlightIndex(answerCount);
		grid.setSelectionStart(endPenalty);
		grid.setSelectionEnd(difficulty);
		grid.setLastRevision(qualityScore);
		if (GameCatalog.launchCount > 3)
		{
			System.out.println("Number of two letter checksums persisted: " + (0));
			System.out.println("Number of country code checks: " + lookupHits);
			System.out.println("Number of positive country code checks: " + clueCount);
			System.out.println("Number of cache objects added: " + lookupCount);
		}
		lookupHits = 0;
		clueCount = 0;
		lookupCount = 0;
	}

	/**
	 * Sets every allowance for a fresh fill and zeroes the raise records. It must run before
	 * placeWord, canUseWord or computePenalty read the arrays. It also sets baseCount and passes
	 * it to the selector.
	 */
	@Override
	public final void removeWord(PuzzleGrid grid)
	{
		String code = puzzle.getLanguage().getSiteCode();
		double parTime = parTimeFactors[gridType2];
		int level = crossword.getHintCount();
		int x0 = (int) Math.round(parTime);
		baseCount = x0;
		wordSelector2.setIndex(x0);
		int codeCount = puzzle.getLastSortIndex();
		int digitCount = puzzle.getLastLabelIndex();
		int aimCount = 0;
		ClueSolveMode solveMode = crossword.getMode();
		// US grids budget 2.5 times the word count. For example, 40 words become 100.
		int wordCount = grid.getWords().size();
		if (language == GridStyle.US)
		{
			wordCount = (int)(wordCount * 2.5d);
		}
		genreLimits = new int[codeCount + 1];
		kindLimits = new int[5];
		codeGenreLimits = new int[11];
		categoryLimits = new int[digitCount + 1];
		int limit2 = grid.getWidth() * grid.getHeight();
		boolean largeDictionary = false;
		// Four sites count as having a large dictionary. Arrow grids without one get doubled
		// neutral, foreign, partial and genre 13 allowances.
		if (code.equals("en") || code.equals("fr") || code.equals("de") || code.equals("nl"))
		{
			largeDictionary = true;
		}
		double skewRatio = 0;
		// For example, 40 StraightOnly words on a large dictionary give straight 36, general
		// int(40 × 0.083) + 1 = 4 and nouns 11.
		if (solveMode == ClueSolveMode.StraightOnly)
		{
			straightLimit = (int)(wordCount * 0.90d);
			skewRatio = largeDictionary == true? ratioDefault: 0.400d;
			generalLimit = (int)(wordCount * skewRatio) + 1;
			nounLimit = (wordCount / 4) + 1;
			kindLimits[1] = wordCount;
			kindLimits[3] = 0;
			kindLimits[2] = 0;
		}
		else if (solveMode == ClueSolveMode.GeneralKnowledgeOnly)
		{
			straightLimit = 0;
			nounLimit = (wordCount / 3) + 1;
			generalLimit = wordCount;
		}
		else if (solveMode == ClueSolveMode.Normal)
		{
			straightLimit = wordCount;
			nounLimit = (wordCount / 15) + 1;
			// arrowMode is true for US as well as ARROW styles.
			boolean arrowMode = (language == GridStyle.ARROW || language == GridStyle.US) ? true: false;
			if (language == GridStyle.COMPACT)
			{
				if (code.equals("en"))
				{
					skewRatio = arrowMode == true? ratioEnArrow: ratioDefault;
					skewRatio = skewRatio / 2.0d;
				}
				else
				{
					skewRatio = arrowMode == true? ratioEnArrow: ratioDefault;
				}
			}
			else
			{
				if (code.equals("en"))
				{
					skewRatio = arrowMode == true? ratioEnArrow: ratioDefault;
				}
				else
				{
					if (code.equals("fr"))
					{
						nounLimit = (wordCount / 6) + 1;
						skewRatio = arrowMode == true ? ratioFr : answerRatioShort;
					}
					else
					{
						if (code.equals("de"))
						{
							skewRatio = arrowMode == true ? ratioDeArrow : countryRatioDe;
						}
						else
						{
							if (code.equals("nl"))
							{
								skewRatio = arrowMode == true ? ratioNlArrow : countryRatioNl;
							}
							else
							{
								if (arrowMode == true)
								{
									skewRatio  = limit2 >= 300 ? ratioTopArrow : (limit2 >= 225 ? ratioMidArrow : ratioHighArrow);
								}
								else
								{
									skewRatio = ratioOther;
								}
							}
						}
					}
				}
			}
			// For example, 40 Normal words on an en site with a non-arrow style give general
			// int(3.32) + 1 = 4. Hint level -1 then gives int(4 × 1.5) = 6.
			generalLimit = (int)(wordCount * skewRatio) + 1;
			if (level == -1)
			{
				generalLimit = (int)(generalLimit * 1.5d);
			}
		}
		if (solveMode == ClueSolveMode.StraightOnly)
		{
			kindLimits[4] = generalLimit;
		}
		// Neutral is half of general plus one and foreign a sixth plus one. For example, general 4
		// gives neutral 3 and foreign 1.
		neutralLimit = (int)(generalLimit * 0.50d) + 1;
		foreignLimit = (generalLimit / 6) + 1;
		if (language == GridStyle.ARROW && largeDictionary == false)
		{
			neutralLimit = neutralLimit * 2;
			foreignLimit = foreignLimit * 2;
		}
		int retryCount = GameCatalog.retryCount;
		int maxWordUse = crossword.getPenalty();

		// The catalog's retryCount picks the foreign-country share for foreignThingLimit. For most
		// values it also caps the puzzle's penalty count at 2.
		if (retryCount == 1)
		{
			skewRatio = 0.1d;
		}
		else if (retryCount == 4)
		{
			skewRatio = solveMode == ClueSolveMode.GeneralKnowledgeOnly ? 0.15d: 0.20d;
		}
		else if (retryCount != 6 && retryCount != 5 && retryCount != 10 && retryCount != 13 && retryCount != 8)
		{
			maxWordUse = Math.min(maxWordUse, 2);
			skewRatio = (language == GridStyle.ARROW && largeDictionary == false) ? 0.75d : 0.50d;
		}
		else
		{
			skewRatio = solveMode == ClueSolveMode.GeneralKnowledgeOnly ? 0.17d : 0.25d;
		}
		// Forced-category mode stores a penalty of 0. Otherwise the penalty never exceeds the
		// general allowance.
		if (forcedCategories != null)
		{
			maxWordUse = 0;
		}
		else
		{
			maxWordUse = Math.min(maxWordUse, generalLimit);
		}
		crossword.setPenalty(maxWordUse);
		foreignThingLimit = (int)(generalLimit * skewRatio) + 1;
		int basePenalty = 0;
		switch(solveMode)
		{
			case Normal:
			{
				basePenalty = (generalLimit / 6) + 1;
				break;
			}
			case StraightOnly:
			{
				basePenalty = (generalLimit / 6) + 1;
				break;
			}
			case GeneralKnowledgeOnly:
			{
				basePenalty = (generalLimit / 6) + 1;
				break;
			}
		}
		enabledGenreCount = 0;
		specialCount = 0;
		for (int index = 1; index < usedGenres.length; index += 1)
		{
			if (usedGenres[index] == true)
			{
				enabledGenreCount += 1;
			}
		}
		// With fewer than 5 genres on, the genre share becomes general / (enabled - 1) + 1. For
		// example, general 4 with 3 genres on gives 3. Foreign allowances are also multiplied by 3
		// and 5.
		if (enabledGenreCount < 5)
		{
			basePenalty = (generalLimit / (enabledGenreCount - 1)) + 1;
			neutralLimit = basePenalty;
			foreignLimit *= 3;
			foreignThingLimit *= 5;
			hasMore = true;
		}
		// The else branch also applies after the branch above, so a count under 5 doubles the
		// share as well.
		if (enabledGenreCount == 5)
		{
			basePenalty = basePenalty * 3;
		}
		else if (enabledGenreCount <= 10)
		{
			basePenalty = basePenalty * 2;
		}
		if (usedGenres[2] == true)
		{
			specialCount += 1;
		}
		if (usedGenres[8] == true)
		{
			specialCount += 1;
		}
		if (usedGenres[6] == true)
		{
			specialCount += 1;
		}
		if (usedGenres[3] == true)
		{
			specialCount += 1;
		}
		// With fewer than two of genres 2, 8, 6 and 3 on, partial and multi-word answers are
		// limited only at hint level 2 and above.
		boolean fewSpecial = specialCount < 2;
		if (fewSpecial == true)
		{
			if (solveMode == ClueSolveMode.GeneralKnowledgeOnly)
			{
				basePenalty = wordCount;
			}
			else
			{
				basePenalty = (generalLimit / 2) + 1;
			}
			if (level < 2)
			{
				partialLimit = wordCount;
				multiWordLimit = wordCount;
			}
			else
			{
				partialLimit = (int)(wordCount * partialRatio) + 1;
				multiWordLimit = (wordCount / 4) + 1;
			}
		}
		else
		{
			skewRatio = level == -1? 0.50d: (level == 0? 0.30d: partialRatio);
			partialLimit = (int)(wordCount * skewRatio) + 1;
			if (language == GridStyle.ARROW && largeDictionary == false)
			{
				partialLimit = partialLimit * 2;
			}
			multiWordLimit = (wordCount / 6) + 1;
		}
		if (solveMode == ClueSolveMode.GeneralKnowledgeOnly)
		{
			int basePartial = partialLimit;
			partialLimit = basePartial * 2;
			multiWordLimit = multiWordLimit * 2;
			if (level == 0)
			{
				partialLimit = basePartial * 6;
			}
			else
			{
				if (level < 3)
				{
					partialLimit = basePartial * 4;
				}
			}
		}
		// Code answers: 1 under 10 words, 2 under 30, else 3. Arrow doubles the number and general
		// knowledge adds 1 or 2; for example, 40 arrow GK words give 8.
		codeLimit = wordCount < 10 ? 1: (wordCount < 30 ? 2: 3);
		if (language == GridStyle.ARROW)
		{
			codeLimit = codeLimit * 2;
		}
		if (solveMode == ClueSolveMode.GeneralKnowledgeOnly)
		{
			codeLimit += wordCount < 20 ? 1: 2;
		}
		// Per-code-genre quota; genres 7 and 8 get half of it, rounded up. For example, arrow
		// Normal on en with code limit 6 gives ceil(1.0) = 1, and half gives 1.
		int codeQuota;
		if (language == GridStyle.ARROW)
		{
			if (solveMode == ClueSolveMode.StraightOnly)
			{
				codeQuota = (int)Math.ceil(codeLimit / 2.0d);
				if (code.equals("cs") == true)
				{
					codeLimit = codeLimit * 2;
					codeQuota = codeQuota * 2;
				}
			}
			else
			{
				codeQuota = (int)Math.ceil((code.equals("en") || code.equals("fr")) ? codeLimit / 6.0d : codeLimit / 5.0d);
			}
		}
		else
		{
			codeQuota = 1;
		}
		int halfQuota = (int)Math.ceil(codeQuota / 2.0d);
		for (int index = 1; index < codeGenreLimits.length; index++)
		{
			if (index == 7 || index == 8)
			{
				codeGenreLimits[index] = halfQuota;
			}
			else
			{
				codeGenreLimits[index] = codeQuota;
			}
		}
		wordPartialLimit = (wordCount < 20) ? 1 : 2;
		abbrevLimit = (wordCount < 20) ? 1: 2;
		if (language == GridStyle.ARROW || language == GridStyle.US)
		{
			wordPartialLimit = wordPartialLimit * 3;
			abbrevLimit = abbrevLimit * 2;
		}
		if (solveMode == ClueSolveMode.StraightOnly)
		{
			wordPartialLimit = (int)(wordPartialLimit * 1.50d);
			abbrevLimit = (int)(abbrevLimit * 1.50d);
		}
		// Switched-off genres get 0. Arrow and US grids multiply the share by 100, and the loop
		// stops at the dictionary's sort count.
		int genreLimit = (language == GridStyle.ARROW || language == GridStyle.US)? (basePenalty * 100): basePenalty;
		for (int index = 1; index < usedGenres.length; index++)
		{
			if (index > codeCount)
			{
				break;
			}
			genreLimits[index] = usedGenres[index] == false ? 0 : genreLimit;
		}
		for (int index = 1; index <= digitCount; index += 1)
		{
			categoryLimits[index] = (solveMode == ClueSolveMode.GeneralKnowledgeOnly)? 3 : 1;
		}
		// Genre 13 gets a site-dependent share of the word count times wordDensityScale, plus one.
		// For example, 40 en words give int(1.2) + 1 = 2. Categories 100 to 103 then get a third
		// of that, but at least 1.
		if (usedGenres[13] == true)
		{
			if (code.startsWith("en"))
			{
				aimCount = (int)(wordCount * 0.030d * wordDensityScale);
			}
			else if (code.startsWith("fr") || code.startsWith("de"))
			{
				aimCount = (int)(wordCount * 0.035d * wordDensityScale);
			}
			else if (code.startsWith("nl") || code.startsWith("da") || code.startsWith("sv") || code.startsWith("no") || code.startsWith("fi"))
			{
				aimCount = (int)(wordCount * 0.08d * wordDensityScale);
			}
			else
			{
				aimCount = (int)(wordCount * 0.05d * wordDensityScale);
			}
			aimCount = aimCount + 1;
			if (language == GridStyle.ARROW)
			{
				if (largeDictionary == false)
				{
					if (solveMode == ClueSolveMode.StraightOnly)
					{
						aimCount = aimCount * 3;
					}
					else
					{
						aimCount = aimCount * 2;
					}
				}
				else
				{
					if (code.equals("fr") && solveMode == ClueSolveMode.StraightOnly)
					{
						aimCount = aimCount * 2;
					}
				}
			}
			genreLimits[13] = aimCount;
			categoryLimits[99] = aimCount;
			for (int index = 100; index <= 103; index++)
			{
				categoryLimits[index] = Math.max(aimCount / 3, 1);
			}
		}
		else
		{
			genreLimits[13] = 0;
			for (int index = 99; index <= 103; index++)
			{
				categoryLimits[index] = 0;
			}
		}
		if (language == GridStyle.US)
		{
			genreLimits[21] = genreLimits[21] * 3;
		}
		// These categories take their allowance from the class allowances set above. Each is
		// written after the defaults, so the defaults do not override it.
		genreLimits[14] = straightLimit;
		categoryLimits[36] = abbrevLimit;
		categoryLimits[37] = abbrevLimit;
		categoryLimits[94] = abbrevLimit;
		categoryLimits[49] = codeLimit;
		categoryLimits[89] = (wordCount < 50) ? 1: 2;
		categoryLimits[57] = usedGenres[2] == true ? basePenalty: 0;
		categoryLimits[43] = usedGenres[8] == true ? basePenalty: 0;
		categoryLimits[39] = usedGenres[8] == true ? basePenalty: 0;
		categoryLimits[88] = usedGenres[8] == true ? basePenalty: 0;
		categoryLimits[45] = usedGenres[6] == true ? basePenalty: 0;
		categoryLimits[47] = usedGenres[6] == true ? basePenalty: 0;
		categoryLimits[93] = usedGenres[1] == true ? Math.max((int)Math.ceil(basePenalty / 2), 1) : 0;
		// Outside StraightOnly, kind allowances come from the class allowances: kind 2 gets
		// general divided by 3 when a special genre is on, otherwise all of general.
		if (solveMode != ClueSolveMode.StraightOnly)
		{
			kindLimits[1] = solveMode == ClueSolveMode.GeneralKnowledgeOnly? nounLimit : straightLimit;
			double ratio = specialCount == 0? 1.0d : 3.0d;
			kindLimits[2] = (int)Math.max(generalLimit / ratio, 1.0d);
			ratio = solveMode == ClueSolveMode.GeneralKnowledgeOnly? 1.3d: 2.0d;
			kindLimits[4] = (int)Math.ceil(generalLimit / ratio);
			categoryLimits[1] = kindLimits[2];
		}
		hasMore = GameCatalog.debug == true? true : (enabledGenreCount < 5 ? true: false);
		// maxRefitsUs is static, so this choice holds for every generator until the next
		// removeWord.
		fillWeight = 2;
		if (solveMode == ClueSolveMode.GeneralKnowledgeOnly && language != GridStyle.ARROW)
		{
			if (specialCount == 0)
			{
				fillWeight = 6;
				hasMore = true;
			}
			else
			{
				if (specialCount != 1 && language != GridStyle.US)
				{
					if (specialCount == 2)
					{
						fillWeight = 2;
					}
				}
				else
				{
					fillWeight = 3;
				}
			}
			GridGenerator.maxRefitsUs = 1000;
		}
		else
		{
			if (solveMode == ClueSolveMode.StraightOnly && language == GridStyle.US)
			{
				GridGenerator.maxRefitsUs = 750;
				if (code.equals("en"))
				{
					fillWeight = 2;
				}
				else
				{
					if (code.equals("fr"))
					{
						fillWeight = 4;
					}
					else
					{
						fillWeight = 6;
					}
				}
			}
			else
			{
				if (language == GridStyle.US)
				{
					if (code.equals("en"))
					{
						GridGenerator.maxRefitsUs = 100;
					}
					else
					{
						GridGenerator.maxRefitsUs = 500;
					}
				}
			}
		}
		// Categories 2 to 35 share one allowance derived from genre 3. They get 0 in StraightOnly
		// mode or when genre 3 is off.
		if (solveMode != ClueSolveMode.StraightOnly && usedGenres[3] == true)
		{
			double ratio = 2.0d;
			if (specialCount == 0)
			{
				ratio = 1.0d;
			}
			else if (specialCount != 1)
			{
				ratio = 3.0d;
			}
			kindLimits[3] = (int) Math.ceil(generalLimit / ratio);
			genreLimits[3] = kindLimits[3];
			int quota = (kindLimits[3] / 8) + 1;
			if (solveMode == ClueSolveMode.GeneralKnowledgeOnly && specialCount == 1)
			{
				if (enabledGenreCount >= 5)
				{
					basePenalty = 4;
				}
			}
			else if (specialCount == 1)
			{
				basePenalty = 2;
			}
			else
			{
				basePenalty = quota;
			}
		}
		else
		{
			basePenalty = 0;
		}
		for (int index = 2; index <= 35; index += 1)
		{
			categoryLimits[index] = basePenalty;
		}
		if (solveMode == ClueSolveMode.GeneralKnowledgeOnly)
		{
			categoryLimits[98] = 0;
			categoryLimits[95] = kindLimits[1];
		}
		else
		{
			categoryLimits[98] = straightLimit;
			aimCount = language == GridStyle.ARROW ? (int)(straightLimit * 0.40d): (int)(straightLimit * 0.25d);
			categoryLimits[95] = aimCount + 1;
		}
		if (level == -1)
		{
			categoryLimits[95] = (int)(categoryLimits[95] * 1.5d);
		}
		skewRatio = code.startsWith("en") ? 0.050d : 0.10d;
		categoryLimits[96] = solveMode == ClueSolveMode.GeneralKnowledgeOnly ? 0 : (int)(straightLimit * skewRatio) + 1;
		goodClues = 0;
		totalCluesCounted = 0;
		// Forced mode opens every class allowance to the word count and shuts all categories
		// except the listed ones. Each listed category gets wordCount / count + 3; for example, 40
		// words and 4 categories give 13 each. That amount is added to the matching kind
		// allowance.
		if (forcedCategories != null)
		{
			for (int index = 0; index < categoryLimits.length; index++)
			{
				categoryLimits[index] = 0;
			}
			for (int index = 0; index < genreLimits.length; index++)
			{
				genreLimits[index] = wordCount;
			}
			for (int index = 0; index < kindLimits.length; index++)
			{
				kindLimits[index] = 0;
			}
			for (int index = 0;  index < codeGenreLimits.length; index++)
			{
				codeGenreLimits[index] = 0;
			}
			int value = (wordCount / forcedCategories.length) + 3;
			partialLimit = wordCount;
			multiWordLimit = wordCount;
			abbrevLimit = wordCount;
			wordPartialLimit = wordCount;
			generalLimit = wordCount;
			straightLimit = wordCount;
			nounLimit = wordCount;
			neutralLimit = wordCount;
			foreignLimit = wordCount;
			foreignThingLimit = wordCount;
			minMultiWordLength = 3;
			for (int index = 0; index < forcedCategories.length; index++)
			{
				int original = forcedCategories[index];
				categoryLimits[original] = value;
				int sub = charGroup[original];
				kindLimits[sub] += value;
				if (original == 49)
				{
					for (sub = 0; sub < codeGenreLimits.length; sub++)
					{
						codeGenreLimits[sub] += value;
						codeLimit = value;
					}
				}
			}
		}
		// Raise records start at zero. This makes computePenalty charge exactly the words placed
		// beyond these allowances.
		genreUsed = new int[genreLimits.length];
		categoryUsed = new int[categoryLimits.length];
		kindUsed = new int[kindLimits.length];
		codeGenreUsed = new int[codeGenreLimits.length];
		generalUsed = 0;
		nounUsed = 0;
		straightUsed = 0;
		partialUsed = 0;
		wordPartialUsed = 0;
		multiWordUsed = 0;
		abbrevUsed = 0;
		codeUsed = 0;
		neutralUsed = 0;
		foreignUsed = 0;
		foreignThingUsed = 0;
	}

	@Override
	public final void acceptWord(PuzzleGrid grid, GridWord word)
	{
		super.acceptWord(grid, word);
		// US grids mark every cell of an accepted word as a letter cell.
		if (language == GridStyle.US)
		{
			for (int index = 0; index < word.cells.length; index++)
			{
				word.cells[index].type = CellType.LETTER;
			}
		}
	}

	/**
	 * Sums the over-use charges. Each allowance is spent as words are placed, and placeAt adds any
	 * raise to its Used record, so Used minus the remaining allowance equals words placed minus
	 * the first allowance. For example, allowance 1 raised to 6 (Used 5) with 3 placed leaves 3; 5
	 * - 3 = 2 extra costs lengthPenaltySteps[1] = 3.
	 */
	public final int computePenalty(boolean verbose)
	{
		int baseCost = 0;
		for (int index = 1; index < categoryLimits.length; index += 1)
		{
			int storedValue = categoryUsed[index];
			int limit = categoryLimits[index];
			int counter = storedValue - limit;
			int wordPenalty = 50;
			if (counter > 0)
			{
				if (counter > lengthPenaltySteps.length)
				{
					wordPenalty = 25;
				}
				else
				{
					wordPenalty = lengthPenaltySteps[counter - 1];
				}
				// Category 95 costs half. For category 49, the cost so far is doubled before its
				// own charge is added.
				if (index == 95)
				{
					wordPenalty = wordPenalty / 2;
				}
				else if (index == 49)
				{
					baseCost = baseCost * 2;
				}
				baseCost += wordPenalty;
				if (verbose == true)
				{
					System.out.println(counter + " too many " + puzzle.labelAt(index) + " (" + wordPenalty + ")");
				}
			}
		}
		for (int index = 1; index < genreLimits.length; index += 1)
		{
			int storedValue = genreUsed[index];
			int limit = genreLimits[index];
			int counter = storedValue - limit;
			int wordPenalty = 50;
			if (counter > 0)
			{
				if (counter > wordPenaltySteps.length)
				{
					wordPenalty = 50;
				}
				else
				{
					wordPenalty = wordPenaltySteps[counter - 1];
				}
				baseCost += wordPenalty;
				if (verbose == true)
				{
					System.out.println(counter + " too many " + puzzle.getShortAt(index) + " (" + wordPenalty + ")");
				}
			}
		}
		for (int index = 1; index < codeGenreLimits.length; index += 1)
		{
			int value = codeGenreUsed[index];
			int limit = codeGenreLimits[index];
			if (value - limit > 0)
			{
				int penalty = value - limit;
				int penaltyValue = 0;
				if (penalty > wordPenaltySteps.length)
				{
					penaltyValue = 50;
				}
				else
				{
					penaltyValue = wordPenaltySteps[penalty - 1];
				}
				// Each over-used code genre doubles the total so far before adding its step.
				baseCost = baseCost * 2;
				baseCost = baseCost + penaltyValue;
				if (verbose == true)
				{
					System.out.println(penalty + " too many " + puzzle.getShortAt(Tables.table[index]) + " (" + penaltyValue + ")");
				}
			}
		}
		if ((generalUsed - generalLimit) > 0)
		{
			int penalty = generalUsed - generalLimit;
			int value = 0;
			if (penalty > lengthPenaltySteps.length)
			{
				value = 25;
			}
			else
			{
				value = lengthPenaltySteps[penalty - 1];
			}
			baseCost = baseCost + value;
			if (verbose == true)
			{
				System.out.println(penalty + " too many general knowledge (" + value + ")");
			}
		}
		// Straight, noun, partial, multi-word and neutral over-use costs 1 per extra word.
		if ((straightUsed - straightLimit) > 0)
		{
			int penalty = straightUsed - straightLimit;
			baseCost = baseCost + penalty;
			if (verbose == true)
			{
				System.out.println(penalty + " too many straight (" + penalty + ")");
			}
		}
		if (nounUsed - nounLimit > 0)
		{
			int penalty = nounUsed - nounLimit;
			baseCost += penalty;
			if (verbose == true)
			{
				System.out.println(penalty + " too many nouns (" + penalty + ")");
			}
		}
		if ((partialUsed - partialLimit) > 0)
		{
			int penalty = partialUsed - partialLimit;
			baseCost += penalty;
			if (verbose == true)
			{
				System.out.println(penalty + " too many partial answers (" + penalty + ")");
			}
		}
		if ((wordPartialUsed - wordPartialLimit) > 0)
		{
			int penalty = wordPartialUsed - wordPartialLimit;
			baseCost += penalty;
			if (verbose == true)
			{
				System.out.println(penalty + " too many word partial answers (" + penalty + ")");
			}
		}
		if ((multiWordUsed - multiWordLimit) > 0)
		{
			int penalty = multiWordUsed - multiWordLimit;
			baseCost += penalty;
			if (verbose == true)
			{
				System.out.println(penalty + " too many multi word answers (" + penalty + ")");
			}
		}
		if ((neutralUsed - neutralLimit) > 0)
		{
			int penalty = neutralUsed - neutralLimit;
			baseCost += penalty;
			if (verbose == true)
			{
				System.out.println(penalty + " too many neutral words answers (" + penalty + ")");
			}
		}
		if ((foreignUsed - foreignLimit) > 0)
		{
			int penalty = foreignUsed - foreignLimit;
			int value = 0;
			if (penalty > wordPenaltySteps.length)
			{
				value = 50;
			}
			else
			{
				value = wordPenaltySteps[penalty - 1];
			}
			baseCost += value;
			if (verbose == true)
			{
				System.out.println(penalty + " too many foreign word answers (" + value + ")");
			}
		}
		if ((abbrevUsed - abbrevLimit) > 0)
		{
			int penalty = abbrevUsed - abbrevLimit;
			if (verbose == true)
			{
				System.out.println(penalty + " too many abbreviations");
			}
		}
		if ((codeUsed - codeLimit) > 0)
		{
			int penalty = codeUsed - codeLimit;
			if (verbose == true)
			{
				System.out.println(penalty + " too many code answers");
			}
		}
		if ((foreignThingUsed - foreignThingLimit) > 0)
		{
			int penalty = foreignThingUsed - foreignThingLimit;
			int value = 0;
			if (penalty > lengthPenaltySteps.length)
			{
				value = 25;
			}
			else
			{
				value = lengthPenaltySteps[penalty - 1];
			}
			baseCost += value;
			if (verbose == true)
			{
				System.out.println(penalty + " too many foreign thing answers (" + value + ")");
			}
		}
		int level = crossword.getHintCount();
		// At hint level -1, a good-clue share below 0.55 costs (0.55 - share) × total × 10. For
		// example, 3 good of 10 adds 25.
		if (level == -1 && totalCluesCounted > 0)
		{
			double ratio = (double) goodClues / totalCluesCounted;
			if (ratio < 0.55d)
			{
				baseCost = baseCost + (int)((0.55d - ratio) * totalCluesCounted * 10.0d);
			}
		}
		return baseCost;
	}

	@Override
	public final boolean canPlaceAt(PuzzleGrid grid, int value)
	{
		// Forced mode always accepts. Otherwise the filler must accept the value and the grid must
		// hold more than one word.
		return forcedCategories != null ? true: filler.canPlace(grid, value) && grid.getWords().size() > 1 ? true: false;
	}

	@Override
	public final PuzzleGrid nextWord()
	{
		// Marks the letters of the words on the puzzle's timer as used before the filler's board
		// is returned.
		markUsedLetters(crossword.getTimer(), useRealClues);
		return filler.getBoard();
	}

	/**
	 * Refreshes the cached dictionary arrays and the level bounds. The initial state uses
	 * baseCount + fillWeight for both bounds; later calls use the current Filler counts.
	 */
	public final void updateLookups(boolean isInitialState)
	{
		isCounting = isInitialState;
		dictionary = puzzle.getStringPool();
		wordGroups = puzzle.getDataStore().getWordStores();
		wordCache = puzzle.getTextResolver();
		usedWords = crossword.getTimer().c;
		wordLevels = dictionary.getTagsFor(gridSeed);
		wordKind = dictionary.getCategories();
		wordCodes = dictionary.getPointers();
		wordCategories = dictionary.getCategories();
		wordGenres = dictionary.getMorphs();
		wordCountries = dictionary.getScores();
		wordFlags = dictionary.getRawBytes();
		styleOfGrid = crossword.getMode();
		limitA = isInitialState ? (baseCount + fillWeight): fillCountA;
		limitB = isInitialState ? (baseCount + fillWeight): fillCountB;
		limitsDiffer = limitA == limitB ? false : true;
	}

	/**
	 * Relaxes the allowances to at least a base scaled by grid area. The raise is added to the
	 * Used records, so computePenalty still charges words beyond the first budget. For example, a
	 * 15 by 15 grid (225 cells) at step 2 gives base 6, so general becomes at least 12 and
	 * category 95 at least 18.
	 */
	@Override
	public final void placeAt(PuzzleGrid grid, int base)
	{
		if (forcedCategories != null)
		{
			return;
		}
		int setSize = genreLimits.length;
		int[] oldGenreLimits = new int[setSize];
		setSize = categoryLimits.length;
		int[] oldCategoryLimits = new int[setSize];
		setSize = kindLimits.length;
		int[] oldKindLimits = new int[setSize];
		setSize = codeGenreLimits.length;
		int[] oldCodeGenreLimits = new int[setSize];
		copyInto(genreLimits, oldGenreLimits);
		copyInto(categoryLimits, oldCategoryLimits);
		copyInto(kindLimits, oldKindLimits);
		copyInto(codeGenreLimits, oldCodeGenreLimits);
		int savedGeneralLimit = generalLimit;
		int savedNounLimit = nounLimit;
		int savedStraightLimit = straightLimit;
		int savedPartialLimit = partialLimit;
		int savedWordPartialLimit = wordPartialLimit;
		int savedMultiWord = multiWordLimit;
		int savedAbbrevLimit = abbrevLimit;
		int savedCodeLimit = codeLimit;
		int saveNeutralLimit = neutralLimit;
		int saveForeignLimit = foreignLimit;
		int saveForeignThingLimit = foreignThingLimit;
		int width = grid.getWidth() * grid.getHeight();
		if (width >= 300)
		{
			base = base * 5;
		}
		else if (width >= 225)
		{
			base = base * 3;
		}
		else if (width >= 169)
		{
			base = base * 2;
		}
		int factor = 2;
		if (generalLimit < base * factor)
		{
			generalLimit = base * factor;
		}
		nounLimit = Math.max(nounLimit, base * factor);
		if (styleOfGrid != ClueSolveMode.GeneralKnowledgeOnly)
		{
			straightLimit = Math.max(straightLimit, base * factor);
		}
		if (styleOfGrid == ClueSolveMode.StraightOnly)
		{
			kindLimits[4] = Math.max(kindLimits[4], base * factor);
		}
		else
		{
			kindLimits[1] = Math.max(kindLimits[1], base * factor);
			kindLimits[2] = Math.max(kindLimits[2], base);
			kindLimits[3] = Math.max(kindLimits[3], base);
			kindLimits[4] = Math.max(kindLimits[4], base * factor);
		}
		generalLimit = Math.max(generalLimit, base * factor);
		partialLimit = Math.max(partialLimit, base * factor);
		wordPartialLimit = Math.max(wordPartialLimit, base * factor);
		multiWordLimit = Math.max(multiWordLimit, base * factor);
		abbrevLimit = Math.max(abbrevLimit, base * factor);
		codeLimit = Math.max(codeLimit, base * factor);
		neutralLimit = Math.max(neutralLimit, base);
		String code = puzzle.getLanguage().getSiteCode();
		boolean isEnglish = code.equals("en");
		boolean isFrench = (isEnglish || (code.equals("fr") && styleOfGrid == ClueSolveMode.StraightOnly && language == GridStyle.US)) ? true: false;
		boolean bias = (code.equals("en") || code.equals("fr")) ? false: true;
		// raiseForeign is true for en sites, for fr StraightOnly US grids, and for US grids on
		// sites other than en and fr. Only then are foreign, code-genre, genre 13 and category 99
		// and above raised.
		boolean raiseForeign = (isFrench || (bias && language == GridStyle.US));
		if (raiseForeign == true)
		{
			foreignLimit = Math.max(foreignLimit, base);
		}
		foreignThingLimit = Math.max(foreignThingLimit, base);
		if (raiseForeign == true)
		{
			for (int index = 1; index < codeGenreLimits.length; index += 1)
			{
				codeGenreLimits[index] = Math.max(codeGenreLimits[index], base);
			}
		}
		// StraightOnly grids leave categories below 37 unraised.
		int nextIndex = styleOfGrid != ClueSolveMode.StraightOnly? 1 : 37;
		for (int index = nextIndex; index < categoryLimits.length; index += 1)
		{
			if (raiseForeign == false && index >= 99)
			{
				continue;
			}
			categoryLimits[index] = Math.max(categoryLimits[index], base);
		}
		for (int index = 1; index < genreLimits.length; index += 1)
		{
			if (usedGenres[index] == false || (raiseForeign == false && index == 13))
			{
				continue;
			}
			genreLimits[index] = Math.max(genreLimits[index], base);
		}
		categoryLimits[36] = Math.max(categoryLimits[36], base * factor);
		categoryLimits[95] = Math.max(categoryLimits[95], base * 3);
		// Records each raise; the values just saved before the raise are the reference.
		addDifference(genreUsed, genreLimits, oldGenreLimits);
		addDifference(categoryUsed, categoryLimits, oldCategoryLimits);
		addDifference(kindUsed, kindLimits, oldKindLimits);
		addDifference(codeGenreUsed, codeGenreLimits, oldCodeGenreLimits);
		generalUsed += generalLimit - savedGeneralLimit;
		nounUsed += nounLimit - savedNounLimit;
		straightUsed += straightLimit - savedStraightLimit;
		partialUsed += partialLimit - savedPartialLimit;
		wordPartialUsed += wordPartialLimit - savedWordPartialLimit;
		multiWordUsed += multiWordLimit - savedMultiWord;
		abbrevUsed += abbrevLimit - savedAbbrevLimit;
		codeUsed += codeLimit - savedCodeLimit;
		neutralUsed += neutralLimit - saveNeutralLimit;
		foreignUsed += foreignLimit - saveForeignLimit;
		foreignThingUsed += foreignThingLimit - saveForeignThingLimit;
	}

	public final void refreshCaches()
	{
		// Rebuilds the data-store and text indexes for the higher of the two level bounds,
		// skipping groups marked in usedLetters.
		puzzle.getDataStore().buildIndexes(puzzle, Math.max(fillCountA, fillCountB), crossword.getNumber(), usedLetters);
		puzzle.getTextResolver().buildCandidates(puzzle, Math.max(fillCountA, fillCountB), crossword.getNumber(), usedLetters);
	}

	@Override
	public final boolean tryWordAt(int sampleCount, GridWord word)
	{
		// Clears the inherited search results; the fit calls below run through the selector, and
		// the fields read afterwards hold what that search set.
		pendingCount = -1;
		enabledFlag = false;
		bestScore = -1;
		bestDepth = -1;
		lastPosition = -1;
		boolean hasWordGroup = random.nextInt(10) < clueChancePercent[sampleCount] ? true: false;
		int[] usedGroups = null;
		int translateIndex = -1;
		int[] wordLengths;
		// Multi-word answers are tried first only by the chance from clueChancePercent. Otherwise
		// they are a fallback after sample 3 when no single word fits.
		if (hasWordGroup == true)
		{
			translateIndex = wordSelector2.fitMultiWord(word.wordBytes);
			if (translateIndex != -1)
			{
				wordLengths = new int[wordSelector2.getLimit()];
			}
			else
			{
				translateIndex = wordSelector2.fitFirstWord(word.wordBytes);
				wordLengths = null;
			}
		}
		else
		{
			translateIndex = wordSelector2.fitFirstWord(word.wordBytes);
			if (translateIndex == -1 && sampleCount > 3)
			{
				translateIndex = wordSelector2.fitMultiWord(word.wordBytes);
				if (translateIndex != -1)
				{
					wordLengths = new int[wordSelector2.getLimit()];
				}
				else
				{
					wordLengths = null;
				}
			}
			else
			{
				wordLengths = null;
			}
		}
		if (translateIndex != -1)
		{
			Lexicon2 dict = puzzle.getStringPool();
			word.wordBytes = dict.getBytesFor(translateIndex, wordLengths, pendingCount, sampleCount);
			word.wordIndexInMultiWord = pendingCount;
			word.partialNameInClue = enabledFlag;
			word.wordLengths = wordLengths;
			word.wordIndex = translateIndex;
			if (gridType == PuzzleType.CROSSWORD)
			{
				byte category = dict.getCategories()[translateIndex];
				word.wordType = charGroup[category];
			}
			else
			{
				word.wordType = 1;
			}
			// Clue level and answer level both start at the entry's level from the tag array for
			// this puzzle number.
			word.answerLevel = word.clueLevel = dict.getTagsFor(gridSeed)[translateIndex];
			return true;
		}
		// Falls back to the best position the base class kept from an earlier search, with its
		// member count and partial flags.
		if (lastPosition != -1)
		{
			Lexicon2 dict = puzzle.getStringPool();
			if (lastCounter != 1)
			{
				usedGroups = new int[lastCounter];
			}
			word.wordBytes = dict.getBytesFor(lastPosition, usedGroups, lastFlag, sampleCount);
			word.wordIndexInMultiWord = lastFlag;
			word.partialNameInClue = matchFound;
			word.wordLengths = usedGroups;
			word.wordIndex = lastPosition;
			if (gridType == PuzzleType.CROSSWORD)
			{
				byte category = dict.getCategories()[lastPosition];
				word.wordType = charGroup[category];
			}
			else
			{
				word.wordType = 1;
			}
			word.answerLevel = word.clueLevel = dict.getTagsFor(gridSeed)[lastPosition];
			return true;
		}
		return false;
	}

	/**
	 * Picks a dictionary entry from the bucket for length node.y and key node.direction. The walk
	 * starts at a random point and covers each entry at most once. Single entries return once
	 * their checks pass; group members are checked against the group and the used-word lists. It
	 * returns the entry index, or -1, and leaves the member position in pendingCount.
	 */
	@Override
	public final int rank(Candidate node)
	{
		int squareIndex = node.y;
		WordStore2 emptySpace = wordGroups[squareIndex];
		int[] storages = emptySpace.entries;
		int referenceValue = node.direction;
		int delta = referenceValue - emptySpace.startIndex;
		int[] valueIndexes = emptySpace.offsets;
		int searchStart = valueIndexes[delta];
		int searchEnd = valueIndexes[delta + 1];
		int searchLength = searchEnd - searchStart;
		if (firstPass == true)
		{
			firstPass = false;
			hasRealClues = false;
			hasCrossing = false;
			stopOnFull = true;
			bestSlotA = -1;
			bestSlotB = -1;
			bestSlotC = -1;
			bestSlotD = -1;
			hasRealClues = crossword.getHintCount() == -1 ? true: false;
			hasCrossing = (squareIndex <= 3 && searchLength > 100) ? true: false;
			stopOnFull = true;
			if (hasRealClues == true)
			{
				bestSlotA = 1;
			}
			else if (hasCrossing == true)
			{
				bestSlotA = 2;
			}
			else
			{
				bestSlotA = 3;
			}
		}
		pendingCount = -1;
		// Outside counting mode, random.nextInt needs a bucket length above zero.
		int candidateIndex = searchStart + (isCounting == true ? 0: random.nextInt(searchLength));
		int value2 = node.rank + candidateIndex;
		boolean wrapped = false;
		// Walk the bucket once, starting at a random point and wrapping around.
		for (; value2 != candidateIndex || wrapped == false; value2++)
		{
			// Reaching the end jumps to just before the start, so the increment lands on
			// searchStart. The loop stops when it comes back to the starting point.
			if (value2 == searchEnd)
			{
				value2 = searchStart - 1;
				wrapped = true;
				continue;
			}
			int wordIndex = storages[value2];
			int wordCategory;
			// Entries above the level bound for their kind are skipped. With equal bounds, the
			// level is tested before the kind lookup.
			if (limitsDiffer == true)
			{
				byte wordKindValue = wordKind[wordIndex];
				wordCategory = charGroup[wordKindValue];
				int checkValue = wordCategory == 1? limitA : limitB;
				if (wordLevels[wordIndex] > checkValue)
				{
					continue;
				}
			}
			else
			{
				if (wordLevels[wordIndex] > limitA)
				{
					continue;
				}
				byte wordKindValue = wordKind[wordIndex];
				wordCategory = charGroup[wordKindValue];
			}
			int wordCode = wordCodes[wordIndex];
			// Codes from 6000000 up mark an entry that belongs to a multi-word group.
			boolean usedPartial = wordCode >= 6000000? true: false;
			if ((usedPartial == false || wordCategory != 2) && isCounting == false && canUseWord(dictionary, wordCategory, wordIndex, usedPartial, false) == false)
			{
				continue;
			}
			if (penalizeCapitals == true && crossword.getMode() == ClueSolveMode.StraightOnly && wordCategory == 1 && dictionary.getTagIndex(wordIndex) != 14)
			{
				String text = puzzle.resolveString(wordIndex, -1, true);
				if (text != null && text.length() > 0 && Character.isUpperCase(text.charAt(0)))
				{
					continue;
				}
			}
			// Group members may not fill slots shorter than minMultiWordLength.
			if (usedPartial == true && isCounting == false && squareIndex < minMultiWordLength)
			{
				continue;
			}
			if (usedPartial == false)
			{
				if (isCounting == false && positionTypes != null && accept(node, wordIndex, -1, 1) == false)
				{
					pendingCount = -1;
					return -1;
				}
				if (isCounting == false && targetLetter != -1)
				{
					apply(node);
					return -1;
				}
				if (isCounting == true)
				{
					node.rank = value2 - searchStart;
				}
				return wordIndex;
			}
			// For example, code 6250017 gives group 250017 in store 250017 / 100000 + 1 = 3, at
			// offset 250017 minus the store's start index.
			int groupIndex = wordCode - 6000000;
			int storeNumber = groupIndex / 100000 + 1;
			WordStore store = wordCache.getWordStores()[storeNumber];
			int storeIndex = groupIndex - store.startIndex;
			int memberStart = store.offsets[storeIndex];
			int memberCount = store.offsets[storeIndex + 1] - memberStart;
			int[] members = store.wordIds;
			short[] groupIds = store.hashes;
			int position = -1;
			boolean duplicate = false;
			// Finds where the key word sits in the group. A word that appears twice makes the
			// group unusable.
			for (int index = 0; index < memberCount; index += 1)
			{
				if (members[memberStart + index] == referenceValue)
				{
					if (position == -1)
					{
						position = index;
					}
					else
					{
						duplicate = true;
					}
				}
			}
			if (duplicate == true)
			{
				continue;
			}
			if (position == -1)
			{
				System.out.println("ERROR: Can not find Word index : " + referenceValue
					+ " inside multiple word with index: aa" + groupIndex);
				dictionary.getEntry(puzzle, wordIndex).dump(puzzle);
				continue;
			}
			int groupId = groupIds[storeIndex] & 0xffff;
			if (isCounting == false && usedLetters[groupId] == true)
			{
				continue;
			}
			// The second member of a two-word kind 2 group gets a partial-name clue with a chance
			// out of 10: 10 at or above baseCount, 3 when more than one level below, and 5
			// otherwise.
			if (wordCategory == 2 && memberCount == 2 && position == 1)
			{
				int wordLevel = wordLevels[wordIndex];
				int chance = wordLevel >= baseCount ? 10: (wordLevel + 1 < baseCount ? 3: 5);
				enabledFlag = random.nextInt(10) < chance ? true: false;
			}
			else
			{
				enabledFlag = true;
			}
			if (wordCategory == 2 && isCounting == false && canUseWord(dictionary, wordCategory, wordIndex, enabledFlag, false) == false)
			{
				enabledFlag = false;
				continue;
			}
			// Entries other than kind 1 whose word id is already in the puzzle are skipped.
			if (wordCategory != 1)
			{
				short wordId = dictionary.getWordScore(wordIndex);
				if (Arrays.binarySearch(usedWords, wordId) >= 0)
				{
					continue;
				}
			}
			if (isCounting == false && wordSelector2.contains((short) groupId) == true)
			{
				continue;
			}
			if (isCounting == false && positionTypes != null && accept(node, wordIndex, position, 1) == false)
			{
				pendingCount = -1;
				return -1;
			}
			if (isCounting == false && targetLetter != -1)
			{
				apply(node);
				return -1;
			}
			if (firstPass == true && isCounting == false)
			{
				short country;
				if (wordCategory == 1)
				{
					country = 0;
				}
				else
				{
					country = puzzle.getStringPool().getScores()[wordIndex];
				}
				boolean countryMatch = (country == GameCatalog.retryCount || (GameCatalog.retryCount == 4 && LocaleTable.isEnglishCountry(country) == true)) ? true: false;
				int bestValue = 4;
				if (hasRealClues == true && enabledFlag == true)
				{
					bestValue = 1;
				}
				else
				if (hasCrossing == true && wordCategory == 1)
				{
					bestValue = 2;
				}
				else
				if (stopOnFull == true && countryMatch == true)
				{
					bestValue = 3;
				}
				if (bestValue != bestSlotA)
				{
					if (bestSlotB != -1 && bestValue >= bestSlotD)
					{
						continue;
					}
					bestSlotB = wordIndex;
					bestSlotC = position;
					bestSlotD = bestValue;
					continue;
				}
			}
			// Leaves the member position in pendingCount for getRank. In counting mode, the offset
			// is stored in node.rank.
			pendingCount = position;
			if (isCounting == true)
			{
				node.rank = value2 - searchStart;
			}
			return wordIndex;
		}
		if (bestSlotB != -1)
		{
			pendingCount = bestSlotC;
			return bestSlotB;
		}
		return -1;
	}

	@Override
	public final void setRank(int rank)
	{
		// Sets the member position that getRank returns.
		pendingCount = rank;
	}

	@Override
	public final void setSearchDepth(int level)
	{
		// Stores the search depth as restrictionLevel, which tightens canUseWord at 1 and above.
		restrictionLevel = level;
	}

	/**
	 * Runs the relaxation schedule one round per accepts call. For example, a non-arrow grid with
	 * period 3 and fillWeight 2 allows 6 rounds: 1 placeAt, 2 fillCountA up, 3 fillCountB up, 4
	 * placeAt, 5 fillCountA up with the strategy flag set, 6 fillCountB up. The 7th call returns
	 * false.
	 */
	public class Filler implements WordAcceptor
	{
		int index;
		int period;
		int limit;
		int step;

		public Filler()
		{
			index = 0;
			period = language == GridStyle.ARROW ? 2 : 3;
			limit = 0;
			step = 1;
		}

		@Override
		public final void reset()
		{
			index = 0;
			// reset must run before accepts, because limit is 0 until then and accepts returns
			// false at once.
			limit = fillWeight * period;
			fillCountA = fillCountB = baseCount;
			step = 1;
			updateLookups(false);
			getStrategy().setFlag(false);
			refreshCaches();
		}

		@Override
		public final boolean accepts(PuzzleGrid grid)
		{
			if (index >= limit)
			{
				return false;
			}
			// isMinor is true unless at least 8 genres are on. Minor grids relax by five times the
			// step.
			boolean isMinor = (enabledGenreCount > 1 && enabledGenreCount >= 8) ? false : true;
			index = index + 1;
			if (index % period == 0)
			{
				fillCountB = fillCountB + 1;
			}
			else
				if (index % period == 1 && language != GridStyle.ARROW)
				{
					if (isMinor == true)
					{
						placeAt(grid, step * 5);
					}
					else if (language == GridStyle.US)
					{
						if (styleOfGrid == ClueSolveMode.StraightOnly)
						{
							placeAt(grid, step * 4);
						}
						else
						{
							placeAt(grid, step);
						}
					}
					else
					{
						placeAt(grid, step);
					}
					step = step + 1;
				}
				else if (index % period == 2 || language == GridStyle.ARROW)
				{
					fillCountA = fillCountA + 1;
					if (index >= limit - 1)
					{
						getStrategy().setFlag(true);
					}
					// Level-raising rounds also let group members fill two-letter slots, then
					// rebuild the indexes for the new bounds.
					minMultiWordLength = 2;
					refreshCaches();
				}

			updateLookups(false);
			return true;
		}

		/**
		 * Jumps straight to the final state: both bounds at baseCount + fillWeight, and the round
		 * count used up.
		 */
		@Override
		public final void finish()
		{
			index = limit;
			fillCountA = fillCountB = baseCount + fillWeight;
			step = limit + 1;
			updateLookups(false);
			refreshCaches();
		}
	}

	/**
	 * Checks a whole multi-word group for a slot. It returns the group's entry index, or -1 when
	 * that entry is above its level bound, out of allowance, already used, or refused by the
	 * position rules.
	 */
	@Override
	public final int scoreAt(Candidate node, int direction)
	{
		int wordIndex = node.direction;
		Lexicon2 dict = puzzle.getStringPool();
		short[] wordArray = crossword.getTimer().c;
		byte[] faMap = dict.getCategories();
		// Group ids are stored in blocks of 100000, so id / 100000 + 1 picks the store, and the
		// store's categoryIds map the id to the dictionary entry.
		int groupIndex = wordIndex/100000 + 1;
		Lexicon groups = puzzle.getTextResolver();
		WordStore group = groups.getWordStores()[groupIndex];
		groupIndex = wordIndex - group.startIndex;
		int actualIndex = group.categoryIds[groupIndex];
		byte[] wordValues1 = dict.getTagsFor(gridSeed);
		byte itemValue1 = wordValues1[actualIndex];
		byte kindValue = faMap[actualIndex];
		int listIndex = charGroup[kindValue];
		// Kind 1 entries use bound A and all other kinds bound B.
		if (listIndex == 1 && itemValue1 > fillCountA || listIndex != 1 && itemValue1 > fillCountB)
		{
			return -1;
		}
		if (canUseWord(dict, listIndex, actualIndex, false, true) == false)
		{
			return -1;
		}
		if (listIndex != 1)
		{
			short value = dict.getWordScore(actualIndex);
			if (Arrays.binarySearch(wordArray, value) >= 0)
			{
				return -1;
			}
		}
		if (targetLetter != -1)
		{
			apply(node);
			return -1;
		}
		if (positionTypes != null)
		{
			if (accept(node, actualIndex, -1, direction) == false)
			{
				return -1;
			}
		}
		if (penalizeCapitals == true && crossword.getMode() == ClueSolveMode.StraightOnly && listIndex == 1 && dict.getTagIndex(actualIndex) != 14)
		{
			String text = puzzle.resolveString(actualIndex, -1, true);
			if (text != null && text.length() > 0 && Character.isUpperCase(text.charAt(0)))
			{
				return -1;
			}
		}
		if (actualIndex == 0)
		{
			System.out.println("SERIOUS Problem thing index is 0");
		}
		return actualIndex;
	}

	@Override
	public final double getFillRatio()
	{
		return 0;
	}

	/**
	 * Strips words with fewer than two crossings and gives back their allowance, repeating because
	 * each removal can leave other words with fewer crossings. It stops once all but one word has
	 * been removed or a pass removes nothing, and returns the removed words. Forced mode removes
	 * nothing.
	 */
	@Override
	public final ArrayList getCandidates(PuzzleGrid grid)
	{
		ArrayList words= grid.getWords();
		ArrayList result = new ArrayList();
		ArrayList createArrayList = new ArrayList();
		int numberOfWords = words.size();
		if (forcedCategories != null)
		{
			return result;
		}
		int usedCount = 0;
		do
		{
			for (int index = 0; index < words.size(); index++)
			{
				GridWord word = (GridWord) words.get(index);
				boolean isHorizontal = word.orientation == Orientation.HORIZONTAL;
				int cellIndex = 0;
				int counter = 0;
				while (cellIndex < word.cells.length)
				{
					GridSquare cell2 = word.cells[cellIndex];
					if ((isHorizontal == true && cell2.getVerticalWord() != null) || (isHorizontal == false && cell2.getHorizontalWord() != null))
					{
						counter += 1;
					}
					cellIndex += 1;
				}
				if (counter < 2)
				{
					int cellIndex2 = 0;
					while (cellIndex2 < word.cells.length)
					{
						GridSquare cell = word.cells[cellIndex2];
						// A cell is reset only when no crossing word uses it; a shared cell just
						// loses its link to the removed word.
						if ((isHorizontal == true && cell.getVerticalWord() == null) || (isHorizontal == false && cell.getHorizontalWord() == null))
						{
							cell.reset();
						}
						if (isHorizontal == true)
						{
							cell.setHorizontalWord(null);
						}
						else
						{
							cell.setVerticalWord(null);
						}
						cellIndex2 += 1;
					}
					createArrayList.add(word);
					updateCounts(word, 1);
					usedCount += 1;

					if (usedCount == numberOfWords - 1)
					{
						break;
					}
				}
			}
			if (createArrayList.size() <= 0)
			{
				return result;
			}
			result.addAll(createArrayList);
			words.removeAll(createArrayList);
			createArrayList.clear();
		}
		while (usedCount != numberOfWords - 1);
		return result;
	}

	@Override
	public final GridState getStrategy()
	{
		return filler;
	}

	@Override
	public final WordAcceptor getWordChecker()
	{
		return fillStep;
	}

	@Override
	public final void clearFlags(PuzzleGrid grid, GridWord word)
	{
		// Refunds the allowance before the base clears the word, while its index and solved flag
		// still describe the answer.
		if (word.wordIndex != -1 && word.solved == true)
		{
			updateCounts(word, 1);
		}
		super.clearFlags(grid, word);
	}

	@Override
	public final boolean isDone2()
	{
		// Forced mode always reports true, as does hasMore.
		if (hasMore == true || forcedCategories != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public final int getRank()
	{
		return pendingCount;
	}

	/**
	 * Rates a filled grid like resetGrid but without answer-in-clue counts, using each word's
	 * answer level. For example, at level 0 with top padding 2, difficulty 4, penalty 3 and one
	 * error: 12 + 8 + 3 + 10 = 33. Arrow and compact grids add the inset bonus.
	 */
	@Override
	public final int countFits(PuzzleGrid grid)
	{
		int level = crossword.getHintCount();
		int difficulty = 0;
		int penalty = computePenalty(false);
		int baseLevel = minLength;
		Iterator iterator = grid.getWords().iterator();
		while (iterator.hasNext())
		{
			GridWord word = (GridWord) iterator.next();
			int answerLevel = word.answerLevel;
			if (answerLevel > baseLevel)
			{
				int fameDiff = answerLevel - baseLevel;
				int clueBonus = fameDiff > wordBonusSteps.length ? 50 : wordBonusSteps[fameDiff - 1];
				difficulty += clueBonus;
			}
		}
		int rating;
		if (level == -1)
		{
			rating = grid.getTopPadding() * 7 + difficulty * 3 + penalty / 4 + grid.getErrorCount() * 12;
		}
		else if (level == 0)
		{
			rating = grid.getTopPadding() * 6 + difficulty * 2 + penalty + grid.getErrorCount() * 10;
		}
		else if (level != 0)
		{
			rating = grid.getTopPadding() * 10 + difficulty * 2 + penalty * 2;
		}
		else
		{
			rating = grid.getTopPadding() * 8 + difficulty * 2 + penalty * 2 + grid.getErrorCount() * 4;
		}
		return (crossword.getLanguage() == GridStyle.ARROW || crossword.getLanguage() == GridStyle.COMPACT) && grid.getBoundaryInset() > 0 ? rating + ((grid.getBoundaryInset() - 1) * 10 + 30) : rating;
	}

	@Override
	public final boolean hasMoreWords()
	{
		return false;
	}
}
