package app.catalog;

import java.util.ArrayList;

import app.dictionary.Dictionary;

/**
 * Clue that refers to a list of related works.
 */
public class WorkListItem extends ClueBase {

    private int[] workIds;

    /** {@inheritDoc} Renders the works as one phrase via FormatTables.workList. */
    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        ArrayList<Object> seqXs = new ArrayList<>();
        int[] subDescs = new int[3];
        int[] workIds = this.workIds;
        if (workIds != null && workIds.length > 0) {
            // The descriptor goes in the slot the list will take, so subDescs and seqXs stay
            // index-aligned. An empty list adds neither.
            subDescs[seqXs.size()] = 0x17;
            seqXs.add(this.workIds);
        }
        return this.render(this, dict, app.catalog.FormatTables.workList, subDescs, seqXs, ctx);
    }

    /** {@inheritDoc} Prints the number of works, or the name of each work. */
    @Override
    public void dump(Dictionary dict) {
        super.dump(dict);
        // With a max index of 0, only the count is printed and no entries are looked up.
        if (dict.getStringPool().getMaxIndex() == 0) {
            System.out.println("Number of works: " + workIds.length);
            return;
        }
        for (final int workId : workIds) {
            final Thing children = dict.getStringPool().getEntry(dict, workId);
            System.out.println("Work: " + children.getName());
        }
    }

    /** {@inheritDoc} Reads the list of work record indices. */
    @Override
    public void readFields(Dictionary dict, int thingIdx) {
        super.readFields(dict, thingIdx);
        // A special record takes up to 7 works from the low three bits of extraKey. Otherwise bits
        // 6 and 7 of infoFlags give up to 3, so 0xC0 gives 3.
        int count = this.hasSpecial ? (this.extraKey & 7) : this.infoFlags >> 6 & 3;
        workIds = new int[count];
        for (int i = 0; i < count; i++) {
            workIds[i] = this.readInt24();
        }
    }
}
