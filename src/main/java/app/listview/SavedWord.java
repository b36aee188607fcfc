/*
 * Word record whose answer is decoded from its encoded bytes by the TextConverter. Ordering
 * compares the encoded bytes through the converter and breaks ties by word. The converter is
 * transient, so after deserialization it must be assigned again before any comparison.
 */
package app.listview;

import app.language.TextConverter;

import java.io.Serializable;

public final class SavedWord implements Comparable, Serializable {
    private String clue;
    private String answer;
    private String word;
    private int length;
    private byte[] encoded;
    private boolean hinted;
    private boolean solved = false;
    private boolean marked;
    private int category;
    private int rank;
    private int score;
    public transient TextConverter converter;

    public SavedWord(TextConverter converter, String clue, int length, int category, String word, byte[] encoded) {
        this.converter = converter;
        this.encoded = encoded;
        this.answer = converter.decodeUsingCharset(encoded);
        this.clue = clue;
        this.length = length;
        this.category = category;
        this.word = word;
        // hinted is true exactly when the category is 1.
        this.hinted = category == 1;
    }

    public int compareByRank(SavedWord other) {
        // Uses this object's converter for both byte arrays. Entries with equal bytes are ordered
        // by case-sensitive word text.
        int cmp = this.converter.compareBytes(this.encoded, other.encoded);
        return cmp != 0 ? cmp : getWord().compareTo(other.getWord());
    }

    public final String getWord() {
        return this.word;
    }

    public final int getLength() {
        return this.length;
    }

    @Override
    public int compareTo(Object other) {
        // Any argument that is not a SavedWord throws ClassCastException.
        return compareByRank((SavedWord) other);
    }

    public int getScore() {
        return this.score;
    }

    public int getRank() {
        return this.rank;
    }

    public final int getCategory() {
        return this.category;
    }

    public final String getClue() {
        return this.clue;
    }

    public final String getAnswer() {
        return this.answer;
    }

    public boolean isMarked() {
        return this.marked;
    }

    public final boolean isSolved() {
        return this.solved;
    }

    public final boolean isHinted() {
        return this.hinted;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setScoreValue(int score) {
        this.score = score;
    }

    public final void setSolved(boolean solved) {
        this.solved = solved;
    }

    public void setRankValue(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        // For example, clue "pet" and word "cat" give "pet - cat".
        return this.clue + " - " + this.word;
    }
}
