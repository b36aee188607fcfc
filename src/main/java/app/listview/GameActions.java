/*
 * Operations a game service offers to screens: hints, messages, callback registration, revealing,
 * searching and submitting words. AbstractGameScreen registers itself through registerCallbacks
 * and calls submitAnswer. Its results come back through the PuzzleCallbacks methods, such as
 * onTextChanged.
 */
package app.listview;

import app.packs.ShopView;

public interface GameActions extends ShopView {
    void onShowHint(String clue, String word);

    void onShowMessage(String title, String message);

    void registerCallbacks(PuzzleCallbacks callbacks);

    void revealWord(String appCode, String language, int length, int boardIndex, String dictionary);

    void searchWords(String query, String appCode, int mode, String wordId, String dictionary, int option, int offset, SearchCriteria criteria);

    void searchWordsWithResult(String query, String appCode, int mode, String wordId, String dictionary, int option, int offset, SearchCriteria criteria, SearchResult result);

    void submitAnswer(String clue, String answer, boolean isRevealed, String dictionary, String source, String language);
}
