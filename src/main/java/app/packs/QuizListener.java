/*
 * Callback interface for quiz and pack events: loading, status, lists, pages, item changes,
 * results, progress percentage, protocol messages and data snapshots.
 */
package app.packs;

import java.util.ArrayList;
import java.util.HashMap;
import protocol.Message;

public interface QuizListener {
    void onLoadComplete();
    void onStatus(ScoreRecord result);
    void onListLoaded(ArrayList list);
    void onReset();
    void onPageLoaded(ArrayList data, int currPage);
    void onItemsChanged(ArrayList arrayList);
    void onDataReady(String fileCode, HashMap results);
    void onResults(String sortCode, ArrayList results);
    void onProgress(int percent);
    
    void onMessage(Message message);

    void onSnapshot(String id, PackData[] snap);

}
