/*
 * Represents one crossword cell: its kind, the correct letter data, the player's entry, up to two
 * crossing words and, for clue cells, up to two linked clues ordered by position. Clue links go
 * both ways: linking stores this cell's coordinates in the word's arrowClueX and arrowClueY, and
 * removeClue resets them to -1. Transient fields such as the letter code, highlight, mark, letter
 * choices and alphabet are not serialized.
 */
package app.crossword2;

import app.language.TextConverter;

import java.io.Serializable;

public class GridSquare implements Serializable {
	private transient byte letterCode;
	private char letter;
	private String letterString;
	private boolean selected;
	private int clueNumber;
	private String userLetterString;
	private GridWord horizontalWord;
	private GridWord verticalWord;
	private GridWord primaryClue;
	private GridWord secondaryClue;
	private boolean givenToUser;
	private boolean valid;
	private transient boolean highlighted;
	public transient boolean marked;
	/**
	 * When set, user entries show the string at the chosen index instead of converting the letter
	 * through the alphabet.
	 */
	private transient String[] letterChoices;
	private int correctLetterIndex;
	/**
	 * -1 means the player has entered nothing.
	 */
	private int userLetterIndex = -1;
	public int x;
	public int y;
	public CellType type;
	private transient TextConverter alphabet;

	public GridSquare(int x, int y, CellType type, TextConverter alphabet) {
		// -1 until letter data is set; reset uses 0 instead.
		this.correctLetterIndex = -1;
		this.x = x;
		this.y = y;
		this.type = type;
		this.alphabet = alphabet;
	}

	private void linkPrimaryClue(GridWord clue) {
		this.primaryClue = clue;
		clue.arrowClueX = this.x;
		clue.arrowClueY = this.y;
	}

	private void linkSecondaryClue(GridWord clue) {
		this.secondaryClue = clue;
		clue.arrowClueX = this.x;
		clue.arrowClueY = this.y;
	}

	public void setUserLetter(int letterIndex, char letter) {
		this.userLetterIndex = letterIndex;
		// Index -1 clears the entry; otherwise the shown string comes from letterChoices when
		// present, else from the uppercased letter.
		if (letterIndex == -1) {
			this.userLetterString = null;
		} else if (this.letterChoices != null) {
			this.userLetterString = this.letterChoices[letterIndex];
		} else {
			this.userLetterString = "" + this.alphabet.toUpperChar(letter);
		}

	}

	public final void setVerticalWord(GridWord w) {
		this.verticalWord = w;
	}

	public byte getLetterCode() {
		return this.letterCode;
	}

	public final char getLetter() {
		return this.letter;
	}

	public final String getLetterString() {
		return this.letterString;
	}

	public int getCorrectLetterIndex() {
		return this.correctLetterIndex;
	}

	public GridWord getPrimaryClue() {
		return this.primaryClue;
	}

	public GridWord getSecondaryClue() {
		return this.secondaryClue;
	}

	public final int getClueNumber() {
		return this.clueNumber;
	}

	public final GridWord getHorizontalWord() {
		return this.horizontalWord;
	}

	public final String getUserLetterString() {
		return this.userLetterString;
	}

	public int getUserLetterIndex() {
		return this.userLetterIndex;
	}

	public final GridWord getVerticalWord() {
		return this.verticalWord;
	}

	public final boolean isGivenToUser() {
		return this.givenToUser;
	}

	public boolean isHighlighted() {
		return this.highlighted;
	}

	public boolean isRevealed() {
		// Revealed when the letter was given or when either crossing word has been validated.
		return this.givenToUser ? true
				: (this.horizontalWord != null && this.horizontalWord.validated ? true
						: this.verticalWord != null && this.verticalWord.validated);
	}

	public void removeClue(GridWord w) {
		// Removing the primary clue promotes the secondary one; the word's coordinates are reset
		// even if it was not linked here.
		if (this.secondaryClue == w) {
			this.secondaryClue = null;
		} else if (this.primaryClue == w) {
			this.primaryClue = this.secondaryClue;
			this.secondaryClue = null;
		}

		w.arrowClueX = -1;
		w.arrowClueY = -1;
		// With no clue left, the cell turns BLACK.
		if (this.primaryClue == null && this.secondaryClue == null) {
			this.type = CellType.BLACK;
		}

	}

	public final void setLetterData(int correctLetterIndex, byte letterCode, char letter, String letterString) {
		this.correctLetterIndex = correctLetterIndex;
		this.letterCode = letterCode;
		this.letter = letter;
		this.letterString = letterString;
	}

	public void setLetterCode(byte letterCode) {
		this.letterCode = letterCode;
	}

	public final void setCorrectIndexAndCode(int correctLetterIndex, byte letterCode) {
		this.correctLetterIndex = correctLetterIndex;
		this.letterCode = letterCode;
	}

	public void addClue(GridWord w) {
		// Holds at most two clues ordered by row, then column, with the earlier one as primary;
		// adding a third different clue drops the existing secondary one.
		this.type = CellType.CLUE;
		if (this.primaryClue == null || this.primaryClue == w) {
			this.linkPrimaryClue(w);
			return;
		}

		// For example, with the primary at row 2 column 5 and w at row 2 column 3, the rows match
		// and 3 is less than 5, so the code falls through: w becomes primary and the old primary
		// moves to secondary.
		if (w.row >= this.primaryClue.row) {
			if (w.row != this.primaryClue.row || w.column >= this.primaryClue.column) {
				this.linkSecondaryClue(w);
				return;
			}
		}

		this.linkSecondaryClue(this.primaryClue);
		this.linkPrimaryClue(w);
	}

	@Override
	public String toString() {
		return "GridSquare [x=" + this.x + ", y=" + this.y + ", gridType=" + this.type + ", actualLetterAsString="
				+ this.letterString + ", selected=" + this.selected + ", userLetterIndex=" + this.userLetterIndex
				+ ", clueNumber=" + this.clueNumber + ", userSelectedLetterAsString=" + this.userLetterString
				+ ", horizontalWord=" + this.horizontalWord + ", verticalWord=" + this.verticalWord + ", givenToUser="
				+ this.givenToUser + ", valid=" + this.valid + "]";
	}

	public void reset() {
		// Clears the kind, the correct letter and both crossing words, leaving the user entry,
		// clue number, given flag and clue links as they were.
		this.type = CellType.EMPTY;
		this.correctLetterIndex = 0;
		this.letterCode = 0;
		this.letter = 0;
		this.letterString = null;
		this.horizontalWord = null;
		this.verticalWord = null;
	}

	public final void setClueNumber(int clueNumber) {
		this.clueNumber = clueNumber;
	}

	public final void setGivenToUser(boolean givenToUser) {
		this.givenToUser = givenToUser;
		// Giving the letter overwrites a differing entry with the correct one, so the cell then
		// shows the answer.
		if (givenToUser && this.userLetterIndex != this.correctLetterIndex) {
			this.setUserLetter(this.correctLetterIndex, this.letter);
		}

	}

	public final void setHorizontalWord(GridWord w) {
		this.horizontalWord = w;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
