/*
 * Keeps a single coin wallet: a balance mirrored into the profile through setWordEncoding, plus a
 * per-reason tally held as currencyNames and currencyAmounts, where name i pairs with amount i.
 * earn, spend and recordReward change the balance and persist it. They may also send an
 * EcommerceMessage through the ShopView, log analytics and notify the balance listeners. onMessage
 * folds server replies and pushes back into the same state. init must run once before getInstance
 * returns anything but null, and the CurrencyBuyWindow is registered as a listener so it sees each
 * change.
 */
package app.packs;

import app.about.CurrencyBuyWindow;
import app.ads.App;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import crossword.io.GameSettings;
import java.util.ArrayList;
import messages.EcommerceMessage;
import protocol.Message;
import protocol.MessageListener;
import protocol.MessageType;

public class CurrencyWallet implements MessageListener {
    public interface BalanceListener {
        /**
         * Receives whatever notifyBalance passes: earn, spend and recordReward pass the signed
         * change with true, while setBalance passes the new total with false.
         */
        void onBalanceChanged(int newBalance, boolean playSound);
    }

    public interface DepletionListener {
        /**
         * Fired by spend after every deduction that leaves the balance at zero or below.
         */
        void onDepleted();
    }

    private static CurrencyWallet instance;
    private int balance;
    private GameSettings profile;
    private boolean opened;
    private CurrencyBuyWindow collection;
    private ShopView transactions;
    /**
     * Set when a reason is added to or removed from currencyNames, telling updateCurrency to save
     * the name list; it is cleared right after saving.
     */
    private boolean dirty;
    /**
     * Shared zero-length amounts array that stands for an empty tally.
     */
    public static final int[] EMPTY_ARRAY = new int[0];
    private ArrayList currencyNames;
    private int[] currencyAmounts;
    /**
     * Balance listeners, notified in insertion order; the constructor adds the buy window first.
     */
    private ArrayList pendingListeners = new ArrayList();
    private ArrayList depletionListeners = new ArrayList();
    /**
     * When true, the next action-1 reply leaves the local balance alone; any action-1 or action-6
     * reply clears it again.
     */
    private boolean suppressAutoSave;
    private boolean accountLinked;

    private CurrencyWallet(GameSettings profile, ShopView transactions) {
        this.profile = profile;
        this.transactions = transactions;
        // Starting from the stored value lets a restart resume from the last persisted balance.
        balance = profile.getWordEncoding();
        collection = new CurrencyBuyWindow();
        addBalanceListener(collection);
        collection.setWallet(this);
        opened = profile.hasOpenedCurrency();
        currencyNames = profile.getReasons();
        currencyAmounts = profile.getWorkingData();
        // Both stored lists are cut to the shorter length so index i pairs a name with its amount;
        // for example 3 names and 2 amounts keep only the first 2 names.
        if (currencyNames.size() > currencyAmounts.length) {
            currencyNames = new ArrayList(currencyNames.subList(0, currencyAmounts.length));
        } else {
            if (currencyAmounts.length > currencyNames.size()) {
                int[] newCurrencyAmounts = new int[currencyNames.size()];
                for (int i = 0; i < currencyNames.size(); i++) {
                    newCurrencyAmounts[i] = currencyAmounts[i];
                }
                currencyAmounts = newCurrencyAmounts;
            }
        }
    }

    /**
     * Later calls are ignored, so the first profile and ShopView passed in stay in use.
     */
    public static void init(GameSettings profile, ShopView transactions) {
        if (instance != null) {
            return;
        }
        instance = new CurrencyWallet(profile, transactions);
    }

    public static CurrencyWallet getInstance() {
        return instance;
    }

    /**
     * Amounts above one million show whole millions and amounts above ten thousand whole
     * thousands, both truncated: 2,500,000 gives "2M" and 15,999 gives "15K". Because the tests
     * are strict, 10,000 gives "10000" and 1,000,000 gives "1000K".
     */
    public static String formatAmount(int coins) {
        return coins > 1000000 ? Integer.toString(coins / 1000000) + "M" : coins > 10000 ? Integer.toString(coins / 1000) + "K" : Integer.toString(coins);
    }


    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onReset() {

    }

    private void notifyBalance(int coins, boolean autoSave) {
        for (int i = 0; i < pendingListeners.size(); i++) {
            ((BalanceListener) pendingListeners.get(i)).onBalanceChanged(coins, autoSave);
        }
    }

    /**
     * Adds tempBal to the tally entry for reason isActive: an unknown reason is appended, a known
     * one is summed, and an entry that lands exactly on zero is removed from both structures at
     * the same index. A null reason changes nothing. Example: names [A, B] with amounts [5, 3],
     * then -3 for B, leave [A] and [5].
     */
    private void updateCurrency(int tempBal, String isActive, boolean bonusVal) {
        if (isActive == null) {
            return;
        }
        int spaceIndex = currencyNames.indexOf(isActive);
        if (spaceIndex == -1) {
            // The array grows by one slot so its length still matches currencyNames after the add
            // below.
            int[] newCurrencyAmounts = new int[currencyAmounts.length + 1];
            int cpos = currencyAmounts.length;
            for (int i = 0; i < currencyAmounts.length; i++) {
                newCurrencyAmounts[i] = currencyAmounts[i];
            }
            currencyAmounts = newCurrencyAmounts;
            currencyAmounts[cpos] = tempBal;
            currencyNames.add(isActive);
            dirty = true;
        } else {
            currencyAmounts[spaceIndex] += tempBal;
            if (currencyAmounts[spaceIndex] == 0) {
                currencyNames.remove(currencyNames.get(spaceIndex));
                if (currencyAmounts.length != 1) {
                    int[] oldCurrencyAmounts = currencyAmounts;
                    int[] newCurrencyAmounts = new int[oldCurrencyAmounts.length - 1];
                    int loc = 0;
                    for (int i = 0; i < currencyAmounts.length; i++) {
                        if (i == spaceIndex) {
                            continue;
                        }
                        newCurrencyAmounts[loc] = currencyAmounts[i];
                        loc++;
                    }
                    currencyAmounts = newCurrencyAmounts;
                } else {
                    currencyAmounts = EMPTY_ARRAY;
                }
                dirty = true;
            }
        }

        // The name list is written only when entries were added or removed, while the amounts are
        // written on every call.
        if (dirty) {
            profile.saveReasons(currencyNames);
            dirty = false;
        }
        profile.saveWorkingData(currencyAmounts);
    }

    @Override
    public void onMessage(Message response) {

        // Only successful ECOMMERCE messages are handled; other types and nonzero statuses change
        // nothing.
        if (response.getType() == MessageType.ECOMMERCE) {
            EcommerceMessage msg = (EcommerceMessage) response;
            if (response.getStatus() == 0) {
                // A reply to this wallet's own action-3 request subtracts the sent amount from the
                // tally, so an entry built up by earn, spend or recordReward drops out once its
                // sends are matched; resetCurrency(false) resends whatever remains.
                if (msg.getAction() == 3) {
                    if (!response.isPushed()) {
                        updateCurrency(-(msg.getAmount()), msg.getReason(), true);
                    }
                }
                if (msg.getAction() == 3) {
                    // Pushed action-3 and action-4 messages go through earn and spend with sending
                    // and tallying off, so they are not sent back to the server; both still return
                    // early while a game is running.
                    if (msg.isPushed()) {
                        earn(msg.getAmount(), false, msg.getReason(), msg.getTransactionId(), false, null);
                    }
                } else if (msg.getAction() == 4) {
                    if (msg.isPushed()) {
                        spend(msg.getAmount(), false, msg.getReason(), null, false);
                    }
                } else if (msg.getAction() == 6) {
                    // Action 6 takes the server balance as is, answering sendCurrencyUpdate(true).
                    setBalance(msg.getBalance());
                    suppressAutoSave = false;
                } else if (msg.getAction() == 1) {
                    if (!suppressAutoSave) {
                        // Action 1 adopts the server balance only when it is higher than the local
                        // one and the stored value is not above either; local 100, stored 100 and
                        // server 150 give 150, while local 200 and server 150 keep 200.
                        if (balance < msg.getBalance() && profile.getWordEncoding() <= balance && profile.getWordEncoding() <= msg.getBalance()) {
                            setBalance(msg.getBalance());
                        }
                    }
                    // The flag is cleared even when the balance was skipped, so suppression covers
                    // one reply only.
                    suppressAutoSave = false;
                }
            }
        }
    }

    public void addBalanceListener(BalanceListener listener) {
        pendingListeners.add(listener);
    }

    public void addDepletionListener(DepletionListener listener) {
        depletionListeners.add(listener);
    }

    /**
     * Deducts amount, persists the balance, then works with the negated value. The tally entry and
     * the action-3 message, both only when earnt is true, carry the negative amount, and listeners
     * get it too, while analytics logs it positive again. Zero amounts and calls made while the
     * current screen's game is running change nothing.
     */
    public void spend(int amount, boolean earnt, String raw, String viaType, boolean keyword) {
        if (amount == 0) {
            return;
        }
        if (ScreenHolder.screens.getCurrentScreen().getActiveGame() != null && ScreenHolder.screens.getCurrentScreen().getActiveGame().isRunning()) {
            return;
        }
        balance -= amount;
        int profileId = PlaySession.getInstance().getSlot();
        amount *= -1;
        profile.setWordEncoding(balance);

        if (earnt) {
            updateCurrency(amount, raw, false);
            EcommerceMessage msg1 = new EcommerceMessage(profileId, 3, amount, raw);
            transactions.sendRequest(msg1);
        }
        if (viaType != null) {
            String cpy;
            // With keyword set, the event name is prefixed by the current game's domainName and an
            // underscore.
            if (keyword) {
                cpy = GameCatalog.getCurrentGame().domainName + "_" + viaType;
            } else {
                cpy = viaType;
            }
            App.platform.getAnalytics().logEventWithValue(cpy, raw, -amount);
        }
        notifyBalance(amount, true);
        // Depletion listeners fire on every spend that leaves zero or less, not just the first
        // crossing.
        if (balance <= 0) {
            for (int i = 0; i < depletionListeners.size(); i++) {
                ((DepletionListener) depletionListeners.get(i)).onDepleted();
            }
        }
    }

    /**
     * Shows the buy window over the given parent; the first-open flag is written to the profile
     * and logged only once.
     */
    public void openPack(BaseScreen parent) {
        collection.setParent(parent);
        ScreenHolder.screens.switchView(collection);
        if (!opened) {
            opened = true;
            profile.setHasOpenedCurrency();
            App.platform.getAnalytics().logEvent("has_opened_pack_currency");
        }
    }

    public int getBalance() {
        return balance;
    }

    public String getFormattedBalance() {
        // Reads the balance through the singleton rather than this object and uses the same
        // thresholds as formatAmount.
        int coins = getInstance().getBalance();
        return coins > 1000000 ? Integer.toString(coins / 1000000) + "M" : coins > 10000 ? Integer.toString(coins / 1000) + "K" : Integer.toString(coins);
    }

    public int countCollected(int i, int bondSell) {
        return collection.bonusFor(i, bondSell);
    }

    /**
     * Adds amount and persists it. keyword decides whether the tally is updated, while earnt
     * decides whether an action-3 message carrying sourceType as its transaction id is sent and
     * analytics is logged. currency must be non-null when earnt is true, since lastIndexOf is
     * called on it. Zero amounts and calls during a running game are ignored.
     */
    public void earn(int amount, boolean earnt, String currency, String sourceType, boolean keyword, StudyItem item) {
        if (amount == 0) {
            return;
        }
        if (ScreenHolder.screens.getCurrentScreen().getActiveGame() != null && ScreenHolder.screens.getCurrentScreen().getActiveGame().isRunning()) {
            return;
        }

        balance += amount;
        if (keyword) {
            updateCurrency(amount, currency, false);
        }
        profile.setWordEncoding(balance);

        if (earnt) {
            int profileId = PlaySession.getInstance().getSlot();
            EcommerceMessage msg = new EcommerceMessage(profileId, 3, amount, currency);
            msg.setTransactionId(sourceType);
            transactions.sendRequest(msg);
            // bonus reasons are tracked without their "-suffix"
            int bonusDelete = currency.lastIndexOf('-');
            String bonusKey;
            // Example: a reason "BONUSx-2" is logged as "BONUSx", while reasons not starting with
            // BONUS keep any dash.
            if (currency.startsWith("BONUS") && bonusDelete > 0) {
                bonusKey = currency.substring(0, bonusDelete);
            } else {
                bonusKey = currency;
            }

            String tempCoins = null;
            if (item != null) {
                tempCoins = item.getInfoName();
            }
            // With an item the event name is the item's info name, an underscore and the key;
            // without one it is just the key.
            if (tempCoins != null) {
                tempCoins += ("_" + bonusKey);
            } else {
                tempCoins = bonusKey;
            }
            App.platform.getAnalytics().logEventWithValue(tempCoins, bonusKey, amount);
        }
        notifyBalance(amount, true);
        if (item != null && (currency == "EARN" || currency.startsWith("BONUS"))) {
            item.addDoneCount(amount);
        }
    }

    /**
     * Credits a purchase reward without earn's zero and running-game checks, always tallies it
     * under deriv and sends an action-3 message with the store purchase details. deriv serves as
     * both the analytics event name and its parameter.
     */
    public void recordReward(int amount, String deriv, String type, String purchaseId, String orderId, String bidId, long eventApplied) {
        balance += amount;
        updateCurrency(amount, deriv, false);
        profile.setWordEncoding(balance);
        int profileId = PlaySession.getInstance().getSlot();
        EcommerceMessage msg = new EcommerceMessage(profileId, 3, amount, deriv);
        msg.setIapId(purchaseId);
        msg.setTransactionId(orderId);
        msg.setPrice(bidId);
        msg.setPurchaseTimestamp(eventApplied);
        msg.setSubscription(type);
        transactions.sendRequest(msg);

        App.platform.getAnalytics().logEventWithValue(deriv, deriv, amount);

        notifyBalance(amount, true);
    }

    /**
     * Sends the local balance as action 6 when err is true and as action 1 otherwise; onMessage
     * then overwrites the balance on a 6 reply and raises it only when higher on a 1 reply.
     */
    public void sendCurrencyUpdate(boolean err) {
        int profileId = PlaySession.getInstance().getSlot();
        int type;
        if (err) {
            type = 6;
        } else {
            type = 1;
        }
        EcommerceMessage msg = new EcommerceMessage(profileId, type);
        msg.setBalance(balance);
        transactions.sendRequest(msg);
    }

    public void resetCurrency(boolean map) {
        int profileId = PlaySession.getInstance().getSlot();
        // With map set, the tally is emptied and persisted, and the action-6 request makes the
        // server's balance win.
        if (map) {
            currencyNames.clear();
            currencyAmounts = EMPTY_ARRAY;
            profile.saveReasons(currencyNames);
            profile.saveWorkingData(currencyAmounts);
            sendCurrencyUpdate(true);
        } else {
            // Otherwise each tallied entry is resent as action 3, and suppressAutoSave stops the
            // following action-1 reply from replacing the balance.
            if (currencyNames.size() > 0) {
                for (int i = 0; i < currencyNames.size(); i++) {
                    transactions.sendRequest(new EcommerceMessage(profileId, 3, currencyAmounts[i], (String) currencyNames.get(i)));
                }
                suppressAutoSave = true;
            }
            sendCurrencyUpdate(false);
        }
    }

    public void removeDepletionListener(DepletionListener vmap) {
        depletionListeners.remove(vmap);
    }

    /**
     * Sets and persists an absolute balance and notifies listeners with the total and a false
     * flag; depletion listeners are not called here.
     */
    public void setBalance(int coins) {
        balance = coins;
        profile.setWordEncoding(coins);
        notifyBalance(balance, false);
    }

    public void setAccountLinked(boolean linked) {
        accountLinked = linked;
    }

    /**
     * ProductInventory.restoreUnacked turns this on after resending pending purchases.
     */
    public void setSuppressAutoSave(boolean restoreUnacked) {
        suppressAutoSave = restoreUnacked;
    }

    public void setCollected(int i, int bondSell) {
        collection.selectOffer(i, bondSell);
    }
}
