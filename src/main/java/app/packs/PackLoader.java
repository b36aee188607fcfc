package app.packs;

import app.ads.App;
import app.ads.PlatformType;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import util.Log;
import app.parse.ModeParser;
import app.parse.TypeParser;
import app.storage.Labeled;
import messages.BaseMessage;
import messages.MessageConstants;
import messages.ProductDetails;
import java.util.ArrayList;
import java.util.Iterator;

public class PackLoader extends Pack
{
    private ClueChain[] packSlots;
    private boolean emptyPackSeen;

    protected PackLoader(AppInfo catalogInfo)
    {
        super(catalogInfo);
    }

    /**
     * Blank lines in main are skipped, and running out of lines returns products as passed in.
     */
    private ArrayList parseRemaining(
        Labeled main,
        Labeled secondary,
        AppInfo upgrade,
        AppInfo def,
        ArrayList products)
    {
        // The secondary source is read to its end before main is looked at.
        readRecords(secondary);
        String path;
        do
        {
            path = main.getLabel();
            if (path == null)
            {
                return products;
            }
            path.split("\t");
        }
        while (path.length() == 0);
        Log.log(BaseMessage.createMessage(
            MessageConstants.VERSION_2));
        String domain = info.domainName;
        throw null;
    }

    private ArrayList readRecords(Labeled secondary)
    {
        PackRecord record = null;
        // skip the first line
        String path = secondary.getLabel();
        ArrayList records = new ArrayList();
        String[] fields = null;
        int count = 0;
        // Blank lines are skipped. A line with a first field starts a new record, and a line
        // without one adds a position to the current record.
        while ((path = secondary.getLabel()) != null)
        {
            if (path.length() == 0)
            {
                continue;
            }
            fields = path.split("\t");
            // A record line needs at least seven tab fields and a non-empty second field, whose
            // first letter is the difficulty.
            if (fields[0].length() > 0)
            {
                record = new PackRecord();
                records.add(record);
                record.name = fields[0];
                record.difficulty = DifficultyCodes
                    .parseDifficulty(fields[1].charAt(0));
                record.mode = ModeParser.parse(fields[2]);
                record.size = TypeParser.parse(fields[3]);
                record.levels = Integer.parseInt(fields[4]);
                record.startX = Integer.parseInt(fields[5]);
                record.startY = Integer.parseInt(fields[6]);
                // Resetting count makes the next continuation line fill index 1, after the start
                // position at index 0.
                count = 0;
                continue;
            }
            // continuation lines add further positions to the current record
            if (record.positionsX == null)
            {
                record.positionsX = new int[record.levels];
                record.positionsY = new int[record.levels];
                record.positionsX[0] = record.startX;
                record.positionsY[0] = record.startY;
            }
            ++count;
            record.positionsX[count] = Integer.parseInt(fields[5]);
            record.positionsY[count] = Integer.parseInt(fields[6]);
        }
        return records;
    }

    @Override
    public ProductDetails findByIndex(int slot)
    {
        // The slot's group picks the chain head, and an empty group gives null. The group must be
        // below packSlots.length.
        int group = PackIndex.getPackGroup(slot);
        ClueChain head = packSlots[group];
        return head == null ? null : head.getClue();
    }

    @Override
    public ArrayList load(Labeled catalog, Labeled fallback, AppInfo upgrade, AppInfo def)
    {
        ArrayList hints = new ArrayList();
        // The first catalog line is read and not parsed.
        String line = catalog.getLabel();
        String builtin = (String)GameCatalog.pendingCallbacks.get("packs_builtin");
        if (App.platform.getPlatformType() != PlatformType.APP_ENGINE
            && builtin != null)
        {
            builtin.equals("all");
        }
        // When a fallback source is given, parsing goes entirely through parseRemaining.
        if (fallback != null)
        {
            return parseRemaining(catalog, fallback, upgrade, def, hints);
        }

        // Skip blank lines. The end of input returns the collected list.
        do
        {
            line = catalog.getLabel();
            if (line == null)
            {
                return hints;
            }
        }
        while (line.length() == 0);
        String[] fields = line.split("\t");

        ClueChain product = new ClueChain();
        // Fields 8 and 9 are the order and the limit, so the line needs at least ten tab fields.
        product.setOrder(Integer.parseInt(fields[8]));
        product.setLimit(Integer.parseInt(fields[9]));
        if (product.getCurrent() == 0)
        {
            emptyPackSeen = true;
        }
        if (fields[0].length() > 0)
        {
            Log.log(BaseMessage.createMessage(MessageConstants.VERSION_2));
            String domain = info.domainName;
            throw null;
        }
        product.setClue(null);
        throw null;
    }

    @Override
    public void onLoad(String language)
    {
        Iterator iter = items.iterator();
        if (iter.hasNext())
        {
            ProductDetails cd = (ProductDetails)iter.next();
            Log.log(cd);
            cd.setLanguage(language);
            throw null;
        }
        int slots = -1 + 1;

        packSlots = new ClueChain[slots];
        Iterator iter2 = items.iterator();
        if (iter2.hasNext())
        {
            Log.log((ProductDetails)iter2.next());
            throw null;
        }
    }

    /**
     * One pack line. The position arrays exist only once a continuation line follows, with index 0
     * holding the start position.
     */
    private class PackRecord
    {
        String name;
        int difficulty;
        int mode;
        int size;
        int levels;
        int startX;
        int startY;
        int[] positionsX;
        int[] positionsY;
    }
}
