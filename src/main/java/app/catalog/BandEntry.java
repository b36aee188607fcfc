/*
 * Band entries unpack counts of member, former-member and work links using one of two header
 * layouts, chosen by `hasSpecial`. They read those links as 24-bit ids, optionally followed by a
 * page limit and one extra id. `describe` gathers the non-empty groups in a fixed order with codes
 * 24, 26, 27 and 25. With two or more groups it may move a random one to the front through
 * `swapRandomToFront`, then renders with code 8. `computeScore` scores a given index by whether it
 * is a current or a former member.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;
import java.util.ArrayList;
import java.util.Random;

/**
 * Bands are an entry in the Composite catalog that have 3 arrays of links to related entries:
 *  works, current members and former members.
 */
public class BandEntry extends IndexedEntry {

    // without hasSpecial: infoFlags bits 6-7 hold the work count, bits 4-5 the member count minus one
    // with hasSpecial: infoFlags bits 4-6 hold the member count; extraKey bits 0-2 the former member count,
    // bits 3-5 the work count, and PAGE_LIMIT_FLAG / EXTRA_ID_FLAG mark optional fields
    public static int MEMBER_MASK = 0x07;
    /**
     * Each mask keeps three bits, so each count ranges from 0 to 7.
     */
    public static int FORMER_MASK = 0x07;
    public static int WORK_MASK = 0x07;

    /**
     * 0x04<<11 is bit 13 and 0x04<<12 is bit 14 of `extraKey`; both are tested only when
     * `hasSpecial` is set.
     */
    public static short PAGE_LIMIT_FLAG =  0x04 << 11;
    public static short EXTRA_ID_FLAG =    0x04 << 12;

    private int[] memberIds;
    private int[] formerMemberIds;

    private int[] workIds;

    // optional single related entry
    private int extraId;

    @Override
    public int computeScore(Thing thing, int scoreIndex, ClueContext ctx) {
        int score = 0;
        for (int i=0; i<memberIds.length; i++) {
            if (memberIds[i] == scoreIndex) {
                score = 59;
                break;
            }
        }
        // The former-member scan runs second, so an index found in both arrays scores 60, not 59.
        for (int i=0; i<formerMemberIds.length; i++) {
            if (formerMemberIds[i] == scoreIndex) {
                score = 60;
                break;
            }
        }
        return score;
    }

    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        ArrayList list = new ArrayList();
        // Four slots are enough, since at most works, members, former members and the extra id are
        // added.
        int[] clueNumbers = new int[4];

        int kind = 0;
        Random rng = ctx.random;

        // load up the names
        if (this.workIds.length > 0) {
            list.add(workIds);
            clueNumbers[kind++] = 24;
        }
        if (this.memberIds.length > 0) {
            list.add(memberIds);
            clueNumbers[kind++] = 26;
        }
        if (this.formerMemberIds.length > 0) {
            list.add(formerMemberIds);
            clueNumbers[kind++] = 27;
        }
        if (extraId != 0) {
            // The extra id is used only at a non-zero level, or when it would otherwise be the
            // only group, so a band with only an extra id still gets a clue.
            if (ctx.level != 0 || list.size() ==0) {
                list.add(new int[] {extraId});
                clueNumbers[kind++] = 25;
            }
        }

        // randomly swap the first group
        if (kind > 1 && rng.nextInt(3) == 0) {
            this.swapRandomToFront (list, clueNumbers, rng);
        }
        return render(this, dict, 8, clueNumbers, list, ctx);
    }

    @Override
    public int getDefaultValue(int format) {
        return (format !=5) ? WordTypes.TYPE_ONE : WordTypes.TYPE_THREE;
    }

    @Override
    public void dump(Dictionary dict) {
        super.dump(dict);
        for (int j=0; j< this.memberIds.length; j++) {
            Thing memb = dict.getStringPool().getEntry(dict, this.memberIds[j]);
            System.out.println("Member: " + memb.getName());
        }
        for (int f=0; f<formerMemberIds.length; f++) {
            Thing former = dict.getStringPool().getEntry(dict, this.formerMemberIds[f]);
            System.out.println("Former Member: " + former.getName());
        }
        for (int j=0; j<workIds.length; j++) {
            Thing work = dict.getStringPool().getEntry(dict, workIds[j]);
            // The label is chosen by the runtime class of the linked entry.
            String prefix = (work instanceof AlbumEntry) ? "Album: " :
                (work instanceof MediaCredit) ? "Song: " : "Work: ";
            System.out.println(prefix + work.getName());
        }
    }

    @Override
    public void readFields(Dictionary dict, int index) {
        super.readFields(dict, index);
        // unpack the array lengths from the header fields
        int former = 0;
        int memb = 0;
        int work = 0;

        if (this.hasSpecial) {
            // For example, `extraKey` 0x1A gives former = 0x1A&7 = 2 and work = (0x1A>>3)&7 = 3.
            memb = ((infoFlags >> 4) & MEMBER_MASK);
            former = (extraKey & (FORMER_MASK));
            work = ((extraKey >> 3) & WORK_MASK);

        } else {
            // In this layout there are never former members and always at least one member:
            // `infoFlags` 0x70 gives work = 1 and memb = (3)+1 = 4.
            work = (infoFlags >> 6) & 3;
            former = 0;
            memb = ((infoFlags >> 4) & 3) + 1;
        }

        // Members, former members, works, the page limit and the extra id are read in this order,
        // which must match the stored layout.
        this.memberIds = new int[memb];
        for (int k=0; k<memb; k++) {
            memberIds[k] = readInt24();
        }
        this.formerMemberIds = new int[former];
        for (int k=0; k<former; k++) {
            formerMemberIds[k] = readInt24();
        }
        this.workIds = new int[work];
        for (int j=0; j<work; j++) {
            workIds[j] = readInt24();
        }
        // first option = special / second = default
        this.pageLimit = (this.hasSpecial && (extraKey & PAGE_LIMIT_FLAG) != 0) ? readShort() : (short)8190;
        if (this.hasSpecial && (extraKey & EXTRA_ID_FLAG) != 0) {
            this.extraId = readInt24();
        }
        this.altName = dict.getNoteAt(this.flags);

    }
}
