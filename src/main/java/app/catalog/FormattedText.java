package app.catalog;

import app.dictionary.Dictionary;
import util.Hashes;

/**
 * Clue whose text is produced by the formatter from this record's country
 * id and genre name. Reads the same fields as {@link ClueBase#readFields}.
 */
public class FormattedText extends ClueBase {

    /** {@inheritDoc} Renders the text through the context's formatter. */
    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        String clue = this.readPartial(dict, ctx.fallback);
        String text = ctx.formatter.formatClue(this, this.countryId, this.genreName, ctx);
        final byte[] localTypes = dict.getStringPool().getTagsFor(ctx.position);
        ctx.output.clueLevel = localTypes[thingIndex];
        this.checkIndexMatch(ctx);
        if (ctx.output.clueLevel <= ctx.level + 3) {
            ++ctx.turns;
        }
        String combined = clue != null ? clue + ", " + text : text;
        // Only the formatted text is hashed, so the same text gets the same hash with or without a
        // clue prefix.
        byte[] combinedBytes = text.getBytes();
        ctx.shortR = Hashes.hash(combinedBytes, 0, combinedBytes.length);
        if (Thing.hasIndexedMatch(ctx, ctx.shortR)) {
            ctx.flagJ = true;
        }
        // The overlap test uses the combined string, so words from the clue prefix also set flagM.
        if (Thing.wordsOverlap(ctx.output.getWord(false), combined)) {
            ctx.flagM = true;
        }
        return combined;
    }
}
