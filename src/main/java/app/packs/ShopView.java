/*
 * Interface to the backend and game storage used by this package. sendRequest carries protocol
 * messages. The other methods download, open, store, archive, move and discard games and packs
 * named by app, pack and region codes, and a ResultHandler reports download results.
 */
package app.packs;

import java.util.ArrayList;
import protocol.Message;

public interface ShopView {

    void download(String appCode, String packCode, String regionCode, int packId, ResultHandler listener);

    void openLevel(String appCode, String packCode, String regionCode, int packId);

    void configure(String appCode, String series);

    void ensureGame(String appCode, String packCode);

    void loadItems(String appCode, String packCode, String regionCode, ArrayList keptGameIds);

    ScoreRecord recoverGames(String appCode, String regionCode, ArrayList games, boolean archived, boolean revert);

    void removeGame(String appCode, String packCode);

    void moveGames(String appCode, String regionCode, ArrayList games, boolean archive);

    void discardGame(String appCode, String packCode, int gameId);

    void saveProgress(String appCode, String packCode, String regionCode, int gameId, ByteBlock[] blocks);

    void setLoading(boolean offline);

    void storeGame(String appCode, String packCode, String regionCode, int gameId);

    void refreshCatalog(String appCode, String packCode);

    void requestArchive(String appCode, String packCode, boolean last, boolean archived);

    void attach(QuizListener view);

    void openGame(String appCode, String packCode, String regionCode, int gameId, int packId, int source);

    /**
     * CurrencyWallet and ProductInventory send all their messages through this and ignore the
     * returned flag.
     */
    boolean sendRequest(Message message);

    boolean isConnected();

    void showRefresh();

    void stop();

    void showConnectError(int timeout);

    void showOwned(ArrayList hosts);

    void refreshItems(String appCode, ArrayList games);
}
