/*
 * Keeps a registry of clue packs by code, each indexing ProductDetails by product id and tracking
 * which clues are sold in lists sorted by id. Packs come from getOrCreate or forId, are filled
 * from tab-separated Labeled data by load, and then receive their item list once through setItems.
 * setItems indexes the items, applies marks that markAll stored before any items existed, and
 * links neighbouring clues. A clue id carries its group in the millions place, which picks the
 * pack code and must match the pack's groupIndex before markClue accepts it. When the selected
 * game is app 29 a pack keeps separate main and secondary lists; otherwise the secondary list is
 * the sold list itself.
 */
package app.packs;

import app.ads.App;
import app.ads.PlatformType;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.storage.Labeled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import messages.BaseMessage;
import messages.MessageConstants;
import messages.ProductDetails;

public class Pack {
    /**
     * Registry shared by all packs: code to pack for lookup, and every pack in creation order for
     * refreshAll.
     */
    protected static HashMap packsByCode = new HashMap();
    protected static ArrayList allPacks = new ArrayList();
    protected ArrayList items;
    protected boolean locked;
    /**
     * The constructor replaces 999 with groupIndex of the app id, which is -1 for unknown ids.
     */
    protected int groupIndex = 999;
    protected HashMap cluesByNumber = new HashMap();
    protected ArrayList soldItems = new ArrayList();
    /**
     * Aliases soldItems unless the selected game is app 29; only in that case is it a separate
     * list and visibleMain exists, otherwise visibleMain stays null.
     */
    protected ArrayList visibleSecondary;
    protected ArrayList visibleMain;
    protected AppInfo info;
    /**
     * Marks handed to markAll before items exist; setItems applies them and then clears these
     * fields.
     */
    protected int[] deferredMarks;
    protected int[] deferredAnswered;

    /**
     * A data pack.
     */
    protected Pack(AppInfo info) {
        this.info = info;
        groupIndex = groupIndex(info.appId);
        AppInfo game = GameCatalog.getSelectedGame();
        if (game.appId == 29) {
            visibleMain = new ArrayList();
            visibleSecondary = new ArrayList();
        } else {
            visibleSecondary = soldItems;
        }
    }

    /**
     * Keeps data ascending by product id. An id not below the last one is appended directly, and
     * any other goes before the first larger id, e.g. 5 into [3, 7, 9] gives [3, 5, 7, 9]. Equal
     * ids land after the existing ones.
     */
    private void insertSorted(ArrayList data, ProductDetails clue) {
        if (data.size() == 0) {
            data.add(clue);
            return;
        }
        ProductDetails pd = (ProductDetails) data.get(data.size() - 1);
        if (clue.getProductId() < pd.getProductId()) {
            for (int i = 0; i < data.size(); i++) {
                pd = (ProductDetails) data.get(i);
                if (clue.getProductId() < pd.getProductId()) {
                    data.add(i, clue);
                    return;
                }
            }
            // Fallback - no ID greater than our new ID
            data.add(clue);
        } else {
            data.add(clue);
        }
    }

    public static String prefixOf(int clueId) {
        // The millions place picks the prefix, e.g. 2000015 gives group 2 and QZ; group 0 and
        // groups above 6 give null.
        int group = clueId / 1000000;
        switch (group) {
        default:
            return null;
        case 1:
            return "UC";
        case 2:
            return "QZ";
        case 3:
            return "AA";
        case 4:
            return "WC";
        case 5:
            return "HM";
        case 6:
            return "KQ";
        }
    }

    /**
     * Creates and registers a pack once per code; extra app types get a PackLoader instead of a
     * plain Pack.
     */
    public static Pack getOrCreate(String code) {
        Pack pack = (Pack) packsByCode.get(code);
        if (pack == null) {
            AppInfo info = GameCatalog.getGameByCode(code);
            if (AppTypes.isExtraType(info.appId)) {
                pack = new PackLoader(info);
            } else {
                pack = new Pack(info);
            }
            packsByCode.put(code, pack);
            allPacks.add(pack);
        }
        return pack;
    }

    public static Pack forId(int clueId) {
        String code = prefixOf(clueId);
        return getOrCreate(code);
    }

    public static ProductDetails findClue(String code, int clueId) {
        Pack pack = (Pack) packsByCode.get(code);
        if (pack != null) {
            return pack.getById(clueId);
        }
        return null;
    }

    public static ArrayList all() {
        return allPacks;
    }

    /**
     * These numbers must match the millions group of clue ids, because markClue rejects any id
     * whose group differs.
     */
    public static int groupIndex(int appId) {
        switch (appId) {
        case 39:
            return 6;
        case 29:
            return 1;
        case 31:
            return 2;
        case 33:
            return 3;
        case 35:
            return 4;
        case 37:
            return 5;
        default:
            return -1;
        }
    }

    /**
     * forId creates the pack on first use, so this can register a pack before its data is loaded;
     * until its clues are indexed the mark returns false.
     */
    public static boolean markAnswered(int clueId, boolean override) {
        Pack pack = forId(clueId);
        if (pack != null) {
            return pack.markClue(clueId, override);
        }
        return false;
    }

    public static void refreshAll() {
        Pack pack;
        for (int i = 0; i < allPacks.size(); i++) {
            pack = (Pack) allPacks.get(i);
            pack.refreshVisible();
        }
    }

    public boolean addClue(ProductDetails clue, ArrayList data) {
        // A duplicate id is not added again; the existing clue takes the new price and discounted
        // price, and the call returns false.
        ProductDetails existing = (ProductDetails) cluesByNumber.get(clue.getProductId());
        if (existing == null) {
            if (data != null) {
                data.add(clue);
            } else {
                items.add(clue);
            }
            cluesByNumber.put(clue.getProductId(), clue);
            return true;
        } else {
            existing.setPrice(clue.getPrice());
            existing.setPriceWithAds(clue.getDiscountedAmount());
        }
        return false;
    }

    public ProductDetails getById(int clueId) {
        return (ProductDetails) cluesByNumber.get(clueId);
    }

    public ProductDetails findByIndex(int index) {
        int gid;
        if (info.showAds) {
            // With ads shown the index is rounded down to a multiple of 10, e.g. 47 looks up 40.
            gid = (index / 10) * 10;
        } else {
            gid = index;
        }
        return (ProductDetails) cluesByNumber.get(gid);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isAnswered(int productID) {
        ProductDetails pd = (ProductDetails) cluesByNumber.get(productID);
        if (pd == null) {
            return false;
        }
        return pd.isSold();
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Returns all clues marked as used.
     * 
     * @return
     */
    public ArrayList getVisible() {
        return soldItems;
    }

    /**
     * Returns the current set of answered clues.
     * 
     * @param secondary
     * @return
     */
    public ArrayList getVisibleList(boolean secondary) {
        if (secondary) {
            return visibleSecondary;
        } else {
            return visibleMain;
        }
    }

    /**
     * Reads a tab-separated table. The first label is the header, each later non-empty label is
     * one record, and reading stops at a null label. Each record becomes a ProductDetails for the
     * pack's store and goes to addClue with the result list, so an id already indexed only updates
     * prices.
     */
    public ArrayList load(Labeled data, Labeled locale, AppInfo topInfo, AppInfo subInfo) {
        ArrayList dest = new ArrayList();
        String line = data.getLabel();
        String[] tableHeader = line.split("\t");

        ProductDetails clue;

        String o = (String) GameCatalog.pendingCallbacks.get("packs_builtin");
        boolean builtin;
        // Builtin mode, on App Engine or when the packs_builtin callback value is all, enables
        // every clue whatever its enabled column says.
        if (App.platform.getPlatformType() == PlatformType.APP_ENGINE || (o != null) && o.equals("all")) {
            builtin = true;
        } else {
            builtin = false;
        }

        while (true) {
            line = data.getLabel();
            if (line == null) {
                break;
            }
            if (line.length() == 0) {
                continue;
            }
            String[] record = line.split("\t");

            int fieldIndex = 0;
            
            clue = (ProductDetails) BaseMessage.createMessage(info.defaultStore);
            // A malformed number throws NumberFormatException and a short record throws
            // ArrayIndexOutOfBoundsException, either of which ends the whole load.
            clue.setProductId(Integer.parseInt(record[fieldIndex++]));

            if (info.defaultStore == MessageConstants.BASE_VERSION) {
                clue.setAppColor(record[fieldIndex++]);
                clue.setAppAbbreviation(record[fieldIndex++]);
                clue.setLanguage(record[fieldIndex++]);
                clue.setCountry(record[fieldIndex++]);
            }
            // E.g. a non-base record reads id at 0, number at 1, name at 2, discounted price at 3
            // and enabled flag at 5 (4 and 6 for app 33), and loadFrom continues at 7.
            clue.setProductNumber(Integer.parseInt(record[fieldIndex++]));

            if (info.defaultStore == MessageConstants.BASE_VERSION) {
                clue.setRank(Integer.parseInt(record[fieldIndex++]));
                clue.setGroupId(Integer.parseInt(record[fieldIndex++]));
                clue.setDifficulty(Integer.parseInt(record[fieldIndex++]));
            }
            clue.setExtendedName(record[fieldIndex++]);

            // Price, discounted price and enabled flag each take two columns; app 33 reads the second one
            if (info.defaultStore == MessageConstants.BASE_VERSION) {
                clue.setExtendedDescription(record[fieldIndex++]);
                clue.setNumber(Integer.parseInt(record[fieldIndex++]));
                clue.setPrice(Integer.parseInt(record[topInfo.appId == 33 ? fieldIndex + 1 : fieldIndex]));
                fieldIndex += 2;
            }
            int discounted = Integer.parseInt(record[topInfo.appId == 33 ? fieldIndex + 1 : fieldIndex]);
            fieldIndex += 2;
            if (info.defaultStore == MessageConstants.VERSION_1) {
                // VERSION_1 stores pass the discounted price through TierManager.scaleByTierB
                // before it is stored.
                discounted = TierManager.scaleByTierB(discounted);
            }
            clue.setPriceWithAds(discounted);

            clue.setEnabled(builtin || (record[topInfo.appId == 33 ? fieldIndex + 1 : fieldIndex].equals("true")));
            fieldIndex += 2;

            clue.loadFrom(info, tableHeader, record, fieldIndex);
            addClue(clue, dest);
        }
        return dest;
    }

    /**
     * Links each clue to the preceding one when language, country and kind
     * match, or when the preceding one has no language or country.
     */
    public void linkClues() {
        // Sorting uses the items' natural order and reorders the list in place, so positions in
        // items change after this call.
        Collections.sort(items);
        if (items.size() > 0) {
            ((ProductDetails) items.get(0)).setParent(null);
        }
        for (int i = 1; i < items.size(); i++) {
            ProductDetails curr = (ProductDetails) items.get(i);
            ProductDetails prev = (ProductDetails) items.get(i - 1);
            // Each parent is cleared first, so running the link again drops stale links.
            curr.setParent(null);
            if (prev.getLanguage() == null || prev.getCountry() == null
                    || prev.getLanguage().equals(curr.getLanguage()) && prev.getCountry().equals(curr.getCountry())
                            && (prev.getKind() == curr.getKind())) {
                curr.setParent(prev);
            }
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Initialize items
     */
    public void setItems(ArrayList items) {
        // Only the first non-null list is taken; later calls leave the pack unchanged.
        if (this.items == null && items != null) {
            this.items = items;
            for (int i = 0; i < items.size(); i++) {
                ProductDetails clue = (ProductDetails) items.get(i);
                cluesByNumber.put(clue.getProductId(), clue);
                if (clue.isSold()) {
                    soldItems.add(clue);
                    // In aliased mode visibleSecondary is soldItems, so adding the clue again
                    // would list it twice.
                    if (soldItems != visibleSecondary) {
                        visibleSecondary.add(clue);
                    }
                }
            }
            // Plain marks are applied before answered ones; markClue skips clues already sold, so
            // an id in both keeps the plain mark.
            if (deferredMarks != null) {
                markAll(deferredMarks, false);
                deferredMarks = null;
            }
            if (deferredAnswered != null) {
                markAll(deferredAnswered, true);
                deferredAnswered = null;
            }
            linkClues();
        }
    }

    public boolean markClue(int clueId, boolean override) {
        // E.g. clue 2000015 is accepted only by the pack with groupIndex 2, which is app 31.
        int group = (int) (clueId / 1000000);
        if (group != groupIndex) {
            return false;
        }
        ProductDetails clue = (ProductDetails) cluesByNumber.get(clueId);
        if (clue == null) {
            return false;
        }
        // An already sold clue returns false, so marking twice never inserts a clue twice.
        if (clue.isSold()) {
            return false;
        }
        clue.setSold(true);
        clue.setActive(override);

        // In two-list mode override picks the secondary list and otherwise the main list; the sold
        // list always gets the clue, which also covers aliased mode.
        if (visibleMain != null) {
            if (override) {
                insertSorted(visibleSecondary, clue);
            } else {
                insertSorted(visibleMain, clue);
            }
        }
        insertSorted(soldItems, clue);
        
        return true;
    }

    public boolean markAll(int[] marks, boolean override) {
        // Before items exist the array is stored for setItems; a second call of the same kind
        // replaces the stored array.
        if (items == null) {
            if (override) {
                deferredAnswered = marks;
            } else {
                deferredMarks = marks;
            }
            return false;
        }
        for (int i = 0; i < marks.length; i++) {
            markClue(marks[i], override);
        }
        return true;
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onLoad(String selectedGameTitle) {
    }

    public void refreshVisible() {
        if (items == null) {
            return;
        }
        // Rebuilds the sold lists from items: a clue with discounted amount 0 is listed, and every
        // other clue is reset to not sold. visibleMain is cleared but not refilled here.
        soldItems.clear();
        if (visibleSecondary != soldItems) {
            visibleSecondary.clear();
            visibleMain.clear();
        }
        for (int j = 0; j < items.size(); j++) {
            ProductDetails clue = (ProductDetails) items.get(j);
            boolean damaged = clue.getDiscountedAmount() == 0;
            if (!damaged) {
                clue.setSold(false);
                continue;
            }
            soldItems.add(clue);
            if (soldItems != visibleSecondary) {
                visibleSecondary.add(clue);
            }
        }
    }
}
