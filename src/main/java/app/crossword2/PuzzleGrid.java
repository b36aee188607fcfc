/*
 * Holds the squares and words of one puzzle of any PuzzleType and moves them to and from
 * preferences or a DataBuffer. Cells live in an array of columns indexed [x].cells[y], and on a
 * first run the grid is wrapped in a one-square EDGE ring. placeWord lays words onto the grid: it
 * fills only EMPTY squares and links each square back to its across or down word. For word search,
 * readWord instead reads words off a prefilled letter grid, and after loading, gaps still EMPTY
 * become BLACK. For codewords the grid also tracks which alphabet letters appear and keeps the
 * unused ones in reversed cipher order, and writeState, readState and skipState must agree on
 * field order.
 */
package app.crossword2;

import app.language.AlphabetKey;
import app.language.TextConverter;

import app.packs.ItemState;
import app.packs.SaveScope;

import crossword.io.DataBuffer;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class PuzzleGrid extends ItemState
{
	/**
	 * Turns one letter of wordUp into the cell's letter data. A '?' becomes a placeholder with
	 * correct index -1, and in a number puzzle a digit maps to its value, so '7' gives 7. Any
	 * other letter maps to its alphabet index, with the uppercased form kept for display and the
	 * byte from wordBytes at the same position, or 0 when wordBytes is null.
	 */
	private void fillCell(GridSquare cell, GridWord word, String wordUp, int index)
	{
		cell.type = CellType.LETTER;
		if (wordUp.charAt(index) == '?')
		{
			cell.setLetterData(-1, (byte) 63, '?', "?");
		}
		else
		{
			alphabet.indexOf(wordUp.charAt(index));

			int correctIndex = 0;
			if (type == PuzzleType.NUMBER_PUZZLE)
			{
				correctIndex = (wordUp.charAt(index) - '0');
			}
			else
			{
				correctIndex = alphabet.indexOf(wordUp.charAt(index));
				// A letter outside the alphabet only prints a message; the cell is still filled,
				// with index -1.
				if (correctIndex == -1)
				{
					System.out.println("Major problem, can not find index for letter " + wordUp.charAt(index));
				}
			}

			String inputLetter = language.toUpperString(Character.toString(wordUp.charAt(index)));

			byte encodedCharset = 0;
			if (word.wordBytes != null)
				encodedCharset = word.wordBytes[index];
			cell.setLetterData(correctIndex, encodedCharset, wordUp.charAt(index), inputLetter);
		}
	}

	/**
	 * Lays a word along its row or column and records each square in word.cells and the word in
	 * each square. Only EMPTY squares are filled, so a crossing square keeps the letter of the
	 * word placed first. Afterwards codewords update the used-letter set and crosswords attach the
	 * word to its arrow clue square; first also appends the word to words.
	 */
	private void placeWord(GridWord word, boolean first)
	{
		if (first)
		{
			words.add(word);
		}

		word.cells = new GridSquare[word.length];


		String wordUp = word.getWord(false);

		// With an edge border, scan one more square in each direction
		int start = -1;
		int end = word.length;

		// With the EDGE ring, columns holds width + 2 entries and the loop runs from -1 to length,
		// touching the ring square at each end; those two indexes are skipped below, so only
		// 0..length-1 are stored. Without the ring the range is just the word.
		if (columns.length == width)
		{
			start = 0;
			end = word.length - 1;
		}

		for (int i = start; i <= end; i++)
		{
			GridSquare cell;

			// When the language has no word case, horizontal positions are mirrored, so with
			// column 3 and length 4 index 0 lands at column 6 and the word runs right to left;
			// vertical words always run down by row.
			if (language.supportsWordCase())
				cell = columns[word.column + (word.orientation == Orientation.HORIZONTAL ? i : 0)].cells[word.row + (word.orientation == Orientation.VERTICAL ? i : 0)];
			else
				cell = columns[word.column + (word.orientation == Orientation.HORIZONTAL ? (word.length - i - 1) : 0)].cells[word.row + (word.orientation == Orientation.VERTICAL ? i : 0)];


			if (i == -1 || i == word.length)
				continue;


			// Only fill cells that are still empty
			if (cell.type == CellType.EMPTY && (!fillLocked || word.solved))
			{
				// While the shared fillLocked flag is set, only solved words write letters here.
				fillCell(cell, word, wordUp, i);
			}

			// Set even when the square kept another word's letter, so every position refers to the
			// shared square.
			word.cells[i] = cell;

			// Any orientation other than HORIZONTAL is linked as the square's vertical word.
			if (word.orientation == Orientation.HORIZONTAL)
			{
				cell.setHorizontalWord(word);
			}
			else
			{
				cell.setVerticalWord(word);
			}
		}

		if (type == PuzzleType.CODEWORD)
		{
			// The cache is rebuilt only when this word brought in at least one letter not already
			// marked used.
			boolean nextAvailable = false;
			for (int i = 0; i < wordUp.length(); i++)
			{
				char letter = wordUp.charAt(i);
				int index = alphabet.indexOf(letter);

				if (letter != '?' && letterUsed[index] == false)
				{
					letterUsed[index] = true;
					nextAvailable = true;
				}
			}

			if (nextAvailable)
			{
				availableLetters = 0;
				// Unused letters are listed in reversed cipher order and availableLetters counts
				// them; entries past that count keep values from earlier rebuilds.
				char enc[] = alphabet.getReversedCipher();
				for (int i = 0; i < enc.length; i++)
				{
					char letter = enc[i];
					int index = alphabet.indexOf(letter);

					if (letterUsed[index] == false)
					{
						availableLetterCache[availableLetters++] = enc[i];
					}
				}

			}
		}
		else if (type == PuzzleType.CROSSWORD)
		{
			// A negative arrowClueX means the word has no clue square.
			if (word.arrowClueX >= 0)
				columns[word.arrowClueX].cells[word.arrowClueY].addClue(word);
		}
	}

	/**
	 * Builds a word from letters already in the grid. Starting at (column, row), it steps once per
	 * letter by orientation and goes backward when reversed, so a reversed HORIZONTAL word of
	 * length 3 at column 5 reads columns 5, 4 and 3. The collected squares and text replace the
	 * word's own.
	 */
	private void readWord(GridWord word, boolean first)
	{
		if (first)
		{
			words.add(word);
		}

		int length = word.length;
		StringBuilder wordBuffer = new StringBuilder(length);

		GridSquare cells[] = new GridSquare[length];

		int currentX = word.column;
		int currentY = word.row;

		for (int i = 0; i < length; i++)
		{
			GridSquare cell = cells[i] = columns[currentX].cells[currentY];
			wordBuffer.append(cell.getLetter());

			if (word.reversed == true)
			{
				switch (word.orientation)
				{
					case VERTICAL:
						currentY--;
						break;
					case HORIZONTAL:
						currentX--;
						break;
					case DIAGNOL_BTT:
						currentX--;
						currentY++;
						break;
					case DIAGNOL_TTB:
						currentX--;
						currentY--;
						break;
				}
			}
			else
			{
				switch (word.orientation)
				{
					case VERTICAL:
						currentY++;
						break;
					case HORIZONTAL:
						currentX++;
						break;
					case DIAGNOL_BTT:
						currentX++;
						currentY--;
						break;
					case DIAGNOL_TTB:
						currentX++;
						currentY++;
						break;
				}
			}
		}


		word.cells = cells;
		word.setWord(wordBuffer.toString());
	}

	/**
	 * Allocates the columns; on a first run it adds the EDGE ring, so a 5 by 4 grid gets 7 columns
	 * of 6 squares with EDGE at x 0 and 6 and at y 0 and 5. Squares are created only when empty is
	 * true; otherwise they stay null for a later loader to fill.
	 */
	private void initCells(boolean secondRun, boolean empty)
	{
		int height2 = height;

		if (secondRun == false)
		{
			height2 = height2 + 2; // Add top and bottom
		}

		int width2 = width;
		if (secondRun == false)
		{
			width2 = width2 + 2; // Add left and right
		}

		columns = new GridColumn[width2];
		for (int x = 0; x < columns.length; x++)
		{
			columns[x] = new GridColumn(height2);

			if (empty == true)
			{
				for (int y = 0; y < height2; y++)
				{
					CellType cellType;

					if (secondRun == false && (y == 0 || y == height + 1 || x == 0 || x == width + 1))
						cellType = CellType.EDGE;
					else
						cellType = CellType.EMPTY;

					GridSquare cell = new GridSquare(x, y, cellType, language);
					columns[x].cells[y] = cell;
				}
			}
		}
	}

	public final short[] getJigsawBounds()
	{
		return jigsawBounds;
	}

	/**
	 * Returns null unless the cache exists, and the constructor creates it only for codewords. The
	 * whole cache array, sized to the alphabet, is passed to the language encoder.
	 */
	public byte[] getEncodedLetters()
	{
		if (availableLetterCache == null)
			return null;

		String letters = new String(availableLetterCache);
		return language.encode(letters);
	}

	public void setLastRevision(int lastRevision)
	{
		this.lastRevision = lastRevision;
	}

	/**
	 * Alphabet size minus unused letters, so 26 - 20 gives 6 used; this needs the codeword cache.
	 */
	public int getUsedLetterCount()
	{
		return availableLetterCache.length - availableLetters;
	}


	/**
	 * Number of leading entries in availableLetterCache filled by the last rebuild.
	 */
	private int availableLetters;

	public void setHighlightErrors(boolean highlight)
	{
		highlightErrors = highlight;
	}

	public int getHighlightIndex()
	{
		return highlightIndex;
	}

	public void setShowSolution(boolean show)
	{
		showSolution = show;
	}

	public final int getBoundaryInset()
	{
		return boundaryInset;
	}

	public int getErrorCount()
	{
		return errorCount;
	}

	public int getWidth()
	{
		return width;
	}

	public final int getLeftPadding()
	{
		return leftPadding;
	}

	public final int getTopPadding()
	{
		return topPadding;
	}

	public int getUnusedCount()
	{
		return availableLetters;
	}

	public final int getBoardOffsetX()
	{
		return boardOffsetX;
	}

	public final int getRightPadding()
	{
		return rightPadding;
	}

	public int getHeight()
	{
		return height;
	}

	public final int getBottomPadding()
	{
		return bottomPadding;
	}

	public GamePreferences getHost()
	{
		return host;
	}

	public final short[] getJigsawRotations()
	{
		return jigsawRotations;
	}

	public int getLastRevision()
	{
		return lastRevision;
	}

	public void addWord(GridWord word)
	{
		placeWord(word, true);
	}


	public boolean isSolved()
	{
		return solved;
	}

	public final boolean getSolutionVisible()
	{
		return solutionVisible;
	}

	public boolean getHighlightErrors()
	{
		return highlightErrors;
	}

	public boolean getShowSolution()
	{
		return showSolution;
	}

	/**
	 * Word search grids store all letters row by row as one string; other types rely on the words
	 * alone. Each word's index is reset to its list position so its keys run 0..n-1 and match the
	 * stored count, whose key differs for codewords. Nothing is persisted until commit at the end.
	 */
	public void saveToPreferences()
	{
		KeyValueStore prefs = PrefsManager.getInstance().getPrefs();

		if (type == PuzzleType.WORD_SEARCH)
		{
			StringBuilder wordSearchLetters = new StringBuilder();

			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					wordSearchLetters.append(columns[x].cells[y].getLetter());
				}
			}

			prefs.putString(host.gamePrefix + "grid.letters", wordSearchLetters.toString());
		}
		prefs.putInt(host.gamePrefix + "grid.totalRanking", count);

		if (type == PuzzleType.CODEWORD)
			prefs.putInt(host.gamePrefix + "codewordGrid.numOfGridWords", words.size());
		else
			prefs.putInt(host.gamePrefix + "grid.numOfGridWords", words.size());

		for (int i = 0; i < words.size(); i++)
		{
			words.get(i).index = i;
			words.get(i).save(prefs, type, false);
		}

		if (type == PuzzleType.NUMBER_PUZZLE)
		{
			prefs.putString(host.gamePrefix + "grid.theme", theme);
			prefs.putDouble(host.gamePrefix + "grid.repeat_difficulty_factor", repeatDifficultyFactor);
		}

		prefs.commit();
	}

	/**
	 * The layout must mirror readState and readWords. Outside STATE it writes base data with
	 * ratio, count, three placeholder slots, word search letters and the word count. STATE writes
	 * empty base data and the placeholders only, as skipState expects. Per-word data follows in
	 * list order, then, outside STATE, codeword bytes, jigsaw piece arrays or the number puzzle
	 * theme and factor.
	 */
	public void writeState(DataBuffer buffer, SaveScope scope)
	{
		if (scope != SaveScope.STATE)
		{
			// super is called so this does not reenter the writeWithRatio override below, which
			// calls back into this method.
			super.writeWithRatio(buffer);
			buffer.writeInt(count);
			// These three values fill slots that readState and skipState read and discard.
			buffer.writeString(null);
			buffer.writeInt(0);
			buffer.writeInt(0);
			if (type == PuzzleType.WORD_SEARCH)
			{
				StringBuilder wordSearchLetters = new StringBuilder();

				for (int y = 0; y < height; y++)
				{
					for (int x = 0; x < width; x++)
					{
						wordSearchLetters.append(columns[x].cells[y].getLetter());
					}
				}

				buffer.writeString(wordSearchLetters.toString());
			}
			buffer.writeInt((int) words.size());
		}
		else
		{
			super.writeEmpty(buffer);

			buffer.writeString(null);
			buffer.writeInt(0);
			buffer.writeInt(0);
		}

		for (int i = 0; i < words.size(); i++)
		{
			words.get(i).index = i;
			words.get(i).write(buffer, type, scope);
		}

		if (type == PuzzleType.CODEWORD && scope != SaveScope.STATE)
		{
			buffer.writeBytes(codewordEncoded);
			buffer.writeBytes(codewordKey);
		}

		if (type == PuzzleType.JIGSAW && scope != SaveScope.STATE)
		{
			buffer.writeShorts(pieceX);
			buffer.writeShorts(pieceY);
		}

		if (type == PuzzleType.NUMBER_PUZZLE && scope != SaveScope.STATE)
		{
			buffer.writeString(theme);
			buffer.writeDouble(repeatDifficultyFactor);
		}
	}

	/**
	 * Decodes word.wordBytes with the language charset and relinks each square of the word to it.
	 * A square's letter is rewritten when overwrite is set or the square still holds the '?'
	 * placeholder. word.cells must already hold at least wordBytes.length squares.
	 */
	public void refreshWord(GridWord word, boolean overwrite)
	{
		String wordUp = language.decodeUsingCharset(word.wordBytes);

		for (int i = 0; i < word.wordBytes.length; i++)
		{
			GridSquare cell = word.cells[i];

			if (word.orientation == Orientation.VERTICAL)
			{
				cell.setVerticalWord(word);
			}
			else
			{
				cell.setHorizontalWord(word);
			}

			if (overwrite || cell.getLetter() == '?')
			{
				fillCell(cell, word, wordUp, i);
			}
		}

		if (type == PuzzleType.CODEWORD)
		{
			recomputeUnusedLetters(false);
		}

	}

	/**
	 * Rebuilds the used-letter flags from the correct index of every square of every word, or of
	 * solved words only when assumeSolved is set, skipping placeholders with index -1. Unused
	 * letters then go into availableLetterCache in reversed cipher order. Only codeword grids have
	 * these arrays.
	 */
	public void recomputeUnusedLetters(boolean assumeSolved)
	{
		for (int i = 0; i < letterUsed.length; i++)
		{
			letterUsed[i] = false;
		}

		for (GridWord word : words)
		{
			if (assumeSolved && word.solved == false)
				continue;

			GridSquare cells[] = word.cells;

			for (int i = 0; i < cells.length; i++)
			{
				int correctLetterIndex = cells[i].getCorrectLetterIndex();

				if (correctLetterIndex != -1)
				{
					letterUsed[correctLetterIndex] = true;
				}
			}
		}

		availableLetters = 0;
		char enc[] = alphabet.getReversedCipher();
		for (int i = 0; i < enc.length; i++)
		{
			char letter = enc[i];
			int index = alphabet.indexOf(letter);

			if (letterUsed[index] == false)
			{
				availableLetterCache[availableLetters++] = enc[i];
			}
		}
	}

	/**
	 * Restores count, and for number puzzles the theme, taken from the current key, then the older
	 * key, then the default "digit", plus the difficulty factor, which defaults to 0.0. Cells are
	 * then loaded according to the type.
	 */
	public void loadFromPreferences()
	{
		KeyValueStore prefs = PrefsManager.getInstance().getPrefs();

		count = prefs.getInt(host.gamePrefix + "grid.totalRanking", 0);

		if (type == PuzzleType.NUMBER_PUZZLE)
		{
			theme = prefs.getString(host.gamePrefix + "grid.theme", null);
			if (theme == null) // Fall back to the older key
			{
				theme = prefs.getString(host.gamePrefix + "currentGame.currentTheme", null);
			}
			if (theme == null)
			{
				theme = "digit";
			}

			repeatDifficultyFactor = prefs.getDouble(host.gamePrefix + "grid.repeat_difficulty_factor", 0.0);
		}

		switch (type)
		{
			case WORD_SEARCH:
				loadWordSearchGrid(prefs);
				break;
			case CODEWORD:
			case CROSSWORD:
			case WORD_PUZZLE:
			case NUMBER_PUZZLE:
			case JIGSAW:
				loadWords(prefs);
				break;
		}
	}

	/**
	 * For codeword it returns number of used letters,
	 * for jigsaw the number of pieces,
	 * for the rest it returns a number of words.
	 */
	@Override
	public int getKind()
	{
		if (type == PuzzleType.CODEWORD)
			return getUsedLetterCount();

		if (type == PuzzleType.JIGSAW)
			return pieceY.length;

		return words.size();
	}

	/**
	 * A missing count reads as -1, so no words are added. Words go through addWord in stored
	 * order, so crossing squares keep the first word's letter; only once all words are placed can
	 * the remaining EMPTY gaps be turned BLACK.
	 */
	public void loadWords(KeyValueStore prefs)
	{
		int wordNumber = 0;

		if (type == PuzzleType.CODEWORD)
			wordNumber = prefs.getInt(host.gamePrefix + "codewordGrid.numOfGridWords", -1);
		else
			wordNumber = prefs.getInt(host.gamePrefix + "grid.numOfGridWords", -1);

		for (int i = 0; i < wordNumber; i++)
		{
			GridWord newWord = new GridWord(this);
			newWord.load(prefs, i, type);
			addWord(newWord);
		}

		// We need to find all gaps and mark as black
		markEmptyAsBlack();
	}

	/**
	 * Reads the word count and words, then codeword bytes and jigsaw piece positions, in the order
	 * writeState wrote them.
	 */
	public void readWords(DataBuffer buffer)
	{
		int wordNumber = buffer.readInt();

		for (int i = 0; i < wordNumber; i++)
		{
			GridWord newWord = new GridWord(this);
			newWord.read(buffer, i, type);
			addWord(newWord);
		}

		if (type == PuzzleType.CODEWORD)
		{
			codewordEncoded = buffer.readBytes();
			codewordKey = buffer.readBytes();
		}

		if (type == PuzzleType.JIGSAW)
		{
			pieceX = buffer.readShortArray();
			pieceY = buffer.readShortArray();
		}

		// We need to find all gaps and mark as black
		markEmptyAsBlack();
	}

	/**
	 * For number puzzles, appends the theme after the base state.
	 */
	@Override
	public void writeState(DataBuffer buffer)
	{
		super.writeState(buffer);

		if (type == PuzzleType.NUMBER_PUZZLE)
		{
			buffer.writeString(theme);
		}
	}

	/**
	 * Reads width * height letters row by row, the order saveToPreferences writes them. A space
	 * becomes a BLACK square and any other character a LETTER square with its alphabet index.
	 * Words are then read off these letters by readWord rather than placed, so no square is
	 * overwritten.
	 */
	public void loadWordSearchGrid(KeyValueStore prefs)
	{
		String wordSearchLetters = prefs.getString(host.gamePrefix + "grid.letters", null);
		AlphabetKey alphabetTable = language.getCachedTable();

		int currentIndex = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				char c = wordSearchLetters.charAt(currentIndex);
				GridSquare cell = new GridSquare(x, y, c == ' ' ? CellType.BLACK : CellType.LETTER, language);

				int correctIndex = alphabetTable.indexOf(c);
				cell.setCorrectIndexAndCode(correctIndex, (byte) 0);
				cell.setLetterData(correctIndex, (byte) 0, c, language.toUpperString(Character.toString(c)));
				columns[x].cells[y] = cell;
				currentIndex++;
			}
		}

		int wordNumber = prefs.getInt(host.gamePrefix + "grid.numOfGridWords", -1);

		for (int i = 0; i < wordNumber; i++)
		{
			GridWord newWord = new GridWord(this);
			newWord.load(prefs, i, type);
			readWord(newWord, true);
		}
	}

	/**
	 * Same as loadWordSearchGrid, but the letters, word count and words come from the buffer.
	 */
	public void readWordSearchGrid(DataBuffer buffer)
	{
		String wordSearchLetters = buffer.readString();
		AlphabetKey alphabetTable = language.getCachedTable();

		int currentIndex = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				char c = wordSearchLetters.charAt(currentIndex);
				GridSquare cell = new GridSquare(x, y, c == ' ' ? CellType.BLACK : CellType.LETTER, language);

				int correctIndex = alphabetTable.indexOf(c);
				cell.setCorrectIndexAndCode(correctIndex, (byte) 0);
				cell.setLetterData(correctIndex, (byte) 0, c, language.toUpperString(Character.toString(c)));
				columns[x].cells[y] = cell;
				currentIndex++;
			}
		}

		int wordNumber = buffer.readInt();

		for (int i = 0; i < wordNumber; i++)
		{
			GridWord newWord = new GridWord(this);
			newWord.read(buffer, i, type);
			readWord(newWord, true);
		}
	}

	/**
	 * Delegates to the GAME scope writer, so the full data is written.
	 */
	@Override
	public void writeWithRatio(DataBuffer buffer)
	{
		writeState(buffer, SaveScope.GAME);
	}

	public void setSelectionStart(int selectedLetters)
	{
		this.selectionStart = selectedLetters;
	}

	/**
	 * Reads base state and count and discards the three placeholder slots, then reads the type's
	 * data; the number puzzle theme and factor follow its words. Always returns true.
	 */
	@Override
	public boolean readState(DataBuffer buffer)
	{
		super.readState(buffer);

		this.count = buffer.readInt();
		buffer.readString();
		buffer.readInt();
		buffer.readInt();


		switch (type)
		{
			case WORD_SEARCH:
				readWordSearchGrid(buffer);
				break;
			case CODEWORD:
			case JIGSAW:
			case WORD_PUZZLE:
			case CROSSWORD:
				readWords(buffer);
				break;

			case NUMBER_PUZZLE:
				readWords(buffer);
				this.theme = buffer.readString();
				this.repeatDifficultyFactor = buffer.readDouble();
				break;
		}

		return true;
	}

	public void setSelectionEnd(int selectedLetters)
	{
		this.selectionEnd = selectedLetters;
	}

	/**
	 * Reads a STATE-scope record. It returns false for a null buffer; otherwise it skips base data
	 * and the placeholders, then lets each word already in the list read its own state. The list
	 * must therefore hold the same words in the same order as when written.
	 */
	@Override
	public boolean skipState(DataBuffer buffer)
	{
		if (buffer == null)
			return false;

		super.skipState(buffer);

		buffer.readString();
		buffer.readInt();
		buffer.readInt();

		for (int i = 0; i < words.size(); i++)
		{
			words.get(i).readState(buffer, type, alphabet);
		}

		return true;
	}

	public final void setRepeatDifficultyFactor(double repeatDifficultyFactor)
	{
		this.repeatDifficultyFactor = repeatDifficultyFactor;
	}

	/**
	 * Turns every EMPTY square into BLACK across all columns, ring included; EDGE and LETTER
	 * squares are left as they are.
	 */
	public void markEmptyAsBlack()
	{
		for (int x = 0; x < columns.length; x++)
		{
			GridColumn column = columns[x];
			for (int y = 0; y < column.cells.length; y++)
			{
				GridSquare cell = column.cells[y];
				if (cell.type == CellType.EMPTY)
				{
					cell.type = CellType.BLACK;
				}
			}
		}
	}

	public void setDifficulty(int difficulty)
	{
		this.difficulty = difficulty;
	}

	public void setJigsawTiles(short[] jigsawTiles)
	{
		this.jigsawTiles = jigsawTiles;
	}

	/**
	 * Shared by all grids: while set, placeWord writes only the letters of solved words.
	 */
	public static boolean fillLocked;

	transient protected Random random;
	private int difficulty;

	/**
	 * Collects the source word, plus every word reachable from it through crossing squares, into
	 * available, breadth first. For a horizontal word each square's vertical word is checked,
	 * otherwise each square's horizontal word, and contains keeps each word once. Example: A
	 * across crosses B down, which crosses C across, so the result is A, B, C.
	 */
	public void collectIntersectingWords(ArrayList available, GridWord sourceWord)
	{
		available.add(sourceWord);

		LinkedList<GridWord> waitingForChecking = new LinkedList<GridWord>();
		waitingForChecking.add(sourceWord);

		while (waitingForChecking.size() > 0)
		{
			GridWord tmp = waitingForChecking.pop();
			GridSquare cells[] = tmp.cells;
			// True for horizontal words, whose crossings are vertical.
			boolean vertical = tmp.orientation == Orientation.HORIZONTAL;

			for (int i = 0, n = cells.length - 1; i <= n; i++)
			{
				GridSquare cell = cells[i];
				GridWord verticalWord;
				if (vertical == true)
				{
					verticalWord = cell.getVerticalWord();
				}
				else
				{
					verticalWord = cell.getHorizontalWord();
				}

				if (verticalWord != null)
				{
					if (available.contains(verticalWord) == false)
					{
						available.add(verticalWord);
						waitingForChecking.add(verticalWord);
					}
				}
			}
		}
	}

	private short[] jigsawBounds;
	private short[] jigsawRotations;

	private short jigsawTiles[];

	private ArrayList<GridWord> words = new ArrayList<>();
	private int errorCount = 0;
	private PuzzleType type;
	private byte[] codewordEncoded;
	private byte[] codewordKey;
	private short[] pieceX;
	private short[] pieceY;
	/**
	 * Indexed by alphabet position; set only for codeword grids.
	 */
	private boolean letterUsed[];
	private char availableLetterCache[];
	/**
	 * Indexed as columns[x].cells[y].
	 */
	private GridColumn columns[];

	transient private TextConverter language;

	private int width;
	private int height;
	private int leftPadding;
	private int boardOffsetX;
	private int topPadding;
	private int bottomPadding;
	private int rightPadding;
	private int boundaryInset;

	private int highlightIndex;
	private boolean highlightErrors, showSolution;
	private boolean solutionVisible;

	private boolean solved;
	transient private GamePreferences host;
	private int lastRevision;
	private int selectionStart;
	private int selectionEnd;
	private String theme;
	private double repeatDifficultyFactor;

	transient private String label = "";
	transient private AlphabetKey alphabet;

	/**
	 * language must be set before initCells, which hands it to every new square; the codeword
	 * arrays are sized to the alphabet.
	 */
	public PuzzleGrid(GamePreferences host, TextConverter converter, int width, int height, PuzzleType type, boolean secondRun, boolean empty)
	{
		this.host = host;
		this.random = new Random();
		this.language = converter;
		this.height = height;
		this.width = width;
		this.type = type;
		initCells(secondRun, empty);
		alphabet = language.getCachedTable();


		if (type == PuzzleType.CODEWORD)
		{
			letterUsed = new boolean[alphabet.getAlphabetSize()];
			availableLetterCache = new char[alphabet.getAlphabetSize()];
		}
	}

	public GridColumn[] getColumns()
	{
		return columns;
	}

	public void setHost(GamePreferences host)
	{
		this.host = host;
	}

	/**
	 * Returns the list itself, so changes to it change the grid.
	 */
	public final ArrayList getWords()
	{
		return words;
	}

	public void setErrorCount(int errorCount)
	{
		this.errorCount = errorCount;
	}

	public void setSolved(boolean solved)
	{
		this.solved = solved;
	}

	public final void setSolutionVisible(boolean solutionVisible)
	{
		this.solutionVisible = solutionVisible;
	}

	// Determines which side of a cell the point lies closest to
	public Side nearestSide(double x, double y, int cellWidth, int cellHeight)
	{
		// Takes the fractional position inside the cell and returns the edge at the smaller
		// distance, with ties going to LEFT or RIGHT. Example: x 50 and y 78 with 40 by 40 cells
		// give fractions 0.25 and 0.95; the left edge is 0.25 away and the bottom only 0.05, so
		// BOTTOM.
		double xTmp = x / cellWidth;
		double yTmp = y / cellHeight;

		double xDiff = xTmp - (int) xTmp;
		double yDiff = yTmp - (int) yTmp;

		// top,left
		if (xDiff < 0.5)
		{
			if (yDiff < 0.5)
			{
				return (xDiff <= yDiff) ? Side.LEFT : Side.TOP;
			}
			else
			{
				return (xDiff <= 1 - yDiff) ? Side.LEFT : Side.BOTTOM;
			}
		}
		else
		{
			if (yDiff < 0.5)
			{
				return (1 - xDiff <= yDiff) ? Side.RIGHT : Side.TOP;
			}
			else
			{
				return (1 - xDiff <= 1 - yDiff) ? Side.RIGHT : Side.BOTTOM;
			}
		}
	}

	public final void setJigsawBounds(short[] jigsawBoundsRight)
	{
		this.jigsawBounds = jigsawBoundsRight;
	}

	public int getSelectionStart()
	{
		return selectionStart;
	}

	public void setHighlightIndex(int highlightIndex)
	{
		this.highlightIndex = highlightIndex;
	}

	public int getSelectionEnd()
	{
		return selectionEnd;
	}

	public final void setBoundaryInset(int boundaryInset)
	{
		this.boundaryInset = boundaryInset;
	}

	/**
	 * Returns the square one step toward direction from (x, y), or null when that side's bounds
	 * test fails; x and y index columns directly. Example: TOP from (2, 0) gives null, since y
	 * must exceed 0.
	 */
	public GridSquare getNeighbor(int x, int y, Side direction)
	{
		switch (direction)
		{
			case TOP:
				return x >= 0 && x < width && y > 0 && y <= height ? columns[x].cells[y - 1] : null;
			case BOTTOM:
				return x >= 0 && x < width && y >= -1 && y < height - 1 ? columns[x].cells[y + 1] : null;
			case LEFT:
				return x > 0 && x <= width - 1 && y >= 0 && y < height ? columns[x - 1].cells[y] : null;
			case RIGHT:
				return x >= -1 && x < width - 1 && y >= 0 && y < height ? columns[x + 1].cells[y] : null;
		}

		return null;
	}

	public int getDifficulty()
	{
		return difficulty;
	}

	public final void setLeftPadding(int leftPadding)
	{
		this.leftPadding = leftPadding;
	}

	public short[] getJigsawTiles()
	{
		return jigsawTiles;
	}

	public final void setTopPadding(int topPadding)
	{
		this.topPadding = topPadding;
	}

	public PuzzleType getType()
	{
		return type;
	}

	public final void setBoardOffsetX(int boardOffsetX)
	{
		this.boardOffsetX = boardOffsetX;
	}

	/**
	 * Indexes columns directly with no bounds check; with the EDGE ring, (0, 0) is a ring square.
	 */
	public GridSquare getCell(int x, int y)
	{
		GridColumn column = columns[x];
		return column.cells[y];
	}

	public final void setRightPadding(int rightPadding)
	{
		this.rightPadding = rightPadding;
	}

	public final void setBottomPadding(int bottomPadding)
	{
		this.bottomPadding = bottomPadding;
	}

	public TextConverter getLanguage()
	{
		return language;
	}

	public final void setJigsawRotations(short[] jigsawRotations)
	{
		this.jigsawRotations = jigsawRotations;
	}
}
