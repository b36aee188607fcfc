package app.packs;

import java.util.ArrayList;
import crossword.io.PurchaseHandler;
import protocol.Message;

public interface ShopView {

    void showProductResult(String context, String tutorial, String transId, int reason, ResultHandler resultHandler);

    void showPurchasePrompt(String source, String productType, String context, int reason);

    void showInfo(String operation, String info);

    void showError(String productType, String error);

    void showList(String header, String snippet, String transId, ArrayList allTransactions);

    ScoreRecord createRecord(String transId, String scorePoint, ArrayList products, boolean bonusRecord, boolean winRecord);

    void showTitle(String title, String label);

    void showSelection(String operation, String transId, ArrayList options, boolean query);

    void showAmount(String k, String partLabel, int headerYSpacing);

    void showBlocks(String title, String currencyFormatted, String transId, int type, ByteBlock[] data);

    void setLoading(boolean b);

    void showProduct(String transId, String uid, String interstitialThemeId, int headerYSpacing);

    void showMessage(String from, String data);

    void showDialog(String title, String message, boolean positive, boolean isError);

    void saveData(PurchaseHandler data);

    void showDetails(String title, String subtitle, String body, int refreshIcon, int listHeight, int defaultItemHeight);

    boolean sendRequest(Message message);

    boolean isConnected();

    void setConnected(boolean connected);

    void showConnectError(int errorState);

    void showRefresh();

    void clearView();

    void showProgress(int pos);

    void showOwned(ArrayList records);

    void showItems(String transId, ArrayList items);
}
