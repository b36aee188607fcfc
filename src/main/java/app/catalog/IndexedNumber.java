package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;

/**
 * Clue holding a number, used when {@code genreId} resolves to a record
 * of category 1 (see {@link ByteCursor#forKind}).
 */
public class IndexedNumber extends ClueBase {

    int number;

    /** {@inheritDoc} Renders the number when {@code genreId} resolves to category 1. */
    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        // This is the exact negation of the test in readFields, so the number is rendered only
        // when it was read. Keep both tests in step, and keep the range check ahead of the array
        // lookup.
        if (this.genreId == 0 || this.genreId >= 2000000 || ByteCursor.forKind(dict, dict.getStringPool().getCategories()[this.genreId], this.genreId).getThingType() != 1) {
            return super.describe(dict, ctx);
        }
        final String s = ctx.formatter.formatText(112, Integer.toString(this.number), ctx);
        ctx.output.clueLevel = this.fameRanking;
        this.checkIndexMatch(ctx);
        return s;
    }

    @Override
    public void dump(Dictionary dict) {
        super.dump(dict);
    }

    /** {@inheritDoc} Reads the 16-bit number only when {@code genreId} resolves to category 1. */
    @Override
    public void readFields(Dictionary dict, int thingIdx) {
        super.readFields(dict, thingIdx);
        if (this.genreId > 0 && this.genreId < 2000000 && ByteCursor.forKind(dict, dict.getStringPool().getCategories()[this.genreId], this.genreId).getThingType() == 1) {
            // Masking makes the value unsigned in 0..65535, so a stored -1 becomes 65535.
            this.number = (this.readShort() & 0xFFFF);
        }
    }

    /** {@inheritDoc} Schemes 5 and 20 use a different word type. */
    @Override
    public int getDefaultValue(final int scheme) {
        if (scheme != 5 && scheme != 20) {
            return WordTypes.TYPE_TWO;
        }
        return WordTypes.TYPE_THREE;
    }
}
