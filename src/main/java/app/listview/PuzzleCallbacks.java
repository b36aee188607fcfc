/*
 * Results a game service sends back to a screen registered through GameActions.registerCallbacks.
 */
package app.listview;

public interface PuzzleCallbacks {
    void onItemRemoved(SearchResult result);

    void onItemSelected(SearchResult result);

    void onResult(ItemFactory items);

    void onTextChanged(String clue);

    void onWordsLoaded(String[] words);

    void onSelected(SortedLabelIndex entry);
}
