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
        String text = ctx.formatter.formatThing(this, this.countryId, this.genreName, ctx);
        final byte[] localTypes = dict.getStringPool().getLocalTypes(ctx.position);
        ctx.output.lastCode = localTypes[thingIndex];
        this.checkIndexMatch(ctx);
        if (ctx.output.lastCode <= ctx.level + 3) {
            ++ctx.turns;
        }
        String combined = clue != null ? clue + ", " + text : text;
        byte[] combinedBytes = text.getBytes();
        ctx.textHash = Hashes.hash(combinedBytes, 0, combinedBytes.length);
        if (Thing.hasIndexedMatch(ctx, ctx.textHash)) {
            ctx.hashMatched = true;
        }
        if (Thing.wordsOverlap(ctx.output.getAnswer(false), combined)) {
            ctx.answerOverlap = true;
        }
        return combined;
    }
}
