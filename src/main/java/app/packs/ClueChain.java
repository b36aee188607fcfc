/*
 * Holds one node of a clue chain: a ProductDetails clue with its order, an options list, a link to
 * the next node and a countdown value that starts at the limit. buildChain walks a pack's items,
 * logging each one through Log.log, and returns a fresh list.
 */
package app.packs;

import java.util.ArrayList;
import java.util.Iterator;
import messages.ProductDetails;
import util.Log;

public class ClueChain {
    private ProductDetails clue;
    private int order;

    private ArrayList options;
    private ClueChain next;
    private int depth = 1;

    private String text;
    
    private int rank;
    private int count;
    private String hint;
    
    private int limit;
    
    private int current;
    
    private int level;
    
    /**
     * Builds the chains for a pack; null when the pack has no items.
     */
    public static ArrayList buildChain(Pack pack) {
        // A pack whose items were never set yields null rather than a list, so callers must check
        // for null.
        if (pack.getItems() == null) {
            return null;
        }
        ArrayList packChain = new ArrayList();
        Iterator i = pack.getItems().iterator();
        while (i.hasNext()) {
            ProductDetails pd = (ProductDetails) i.next();
            Log.log(pd);
        }
        return packChain;
    }

    public ArrayList getOptions() {
        return options;
    }

    public int getRank() {
        return rank;
    }

    public int getCount() {
        return count;
    }

    public String getHint() {
        return hint;
    }

    public int getCurrent() {
        return current;
    }

    public ProductDetails getClue() {
        return clue;
    }
    
    public ClueChain getNext() {
        return next;
    }
    
    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }

    /**
     * Setting the limit also resets current, so a new limit takes effect at once without calling
     * prepare.
     */
    public void setLimit(int limit) {
        this.limit = limit;
        current = limit;
    }

    /** Starts the chain over from its limit before it is opened. */
    public void prepare() {
        current = limit;
    }

    public void setClue(ProductDetails clue) {
        this.clue = clue;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
