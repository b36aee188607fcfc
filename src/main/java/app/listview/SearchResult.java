package app.listview;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of a word search: the words shown, all words found, the search cursors and the offset of the next page. */
public class SearchResult implements Serializable {
    public ArrayList<SavedWord> page;
    public ArrayList<SavedWord> allWords;
    public ArrayList<CellPosition> cursors;
    public int offset;

    public SearchResult(ArrayList<SavedWord> page, ArrayList<SavedWord> allWords, ArrayList<CellPosition> cursors, int offset) {
        this.page = page;
        this.allWords = allWords;
        this.cursors = cursors;
        this.offset = offset;
    }
}
