/*
 * Word with a lowercase hint made by the converter and a use counter.
 */
package app.listview;

import app.language.TextConverter;

import java.io.Serializable;

public class WordEntry implements Comparable, Serializable {
    private String word;
    private String hint;
    private int count;

    public WordEntry(String word, TextConverter converter) {
        this.word = word;
        this.hint = converter.toLowerString(word);
    }

    public int compareByWord(WordEntry other) {
        // Ordering is case-sensitive and uses only the word; the hint and count are ignored.
        return this.word.compareTo(other.word);
    }

    public String getWord() {
        return this.word;
    }

    public void increment() {
        this.count++;
    }

    @Override
    public int compareTo(Object other) {
        return compareByWord((WordEntry) other);
    }

    @Override
    public String toString() {
        // For example, "cat" incremented twice prints "cat(2)".
        return this.word + "(" + this.count + ")";
    }
}
