/*
 * Renders a clue from a prefix or suffix phrase read after the shared record fields, falling back
 * to the genre name. readFields must run first so the pointers are resolved; describe then picks a
 * phrase the answer does not already hold, updates the context's level, turn count, hash and
 * overlap flags, and puts any partial clue in front.
 */
package app.catalog;

import util.Hashes;

/**
 * Clue text with an optional prefix and an optional suffix, read after the
 * base fields.
 */
public class AffixedText extends ClueBase {

    String prefix;
    String suffix;

    /** {@inheritDoc} Prefers the suffix or prefix phrase that the answer does not already contain. */
    @Override
    public String describe(app.dictionary.Dictionary dict, app.catalog.ClueContext ctx) {
        final String clue = this.readPartial(dict, ctx.fallback);
        final String answer = ctx.output.getWord(false);
        // A prefix counts as present only when the answer literally starts with it, while the
        // suffix uses the looser word-overlap test.
        final boolean prefixInAnswer = (prefix != null && answer.startsWith(prefix));
        final boolean suffixInAnswer = (suffix != null && Thing.wordsOverlap(answer, suffix));
        String text;
        if (suffix != null && !suffixInAnswer) {
            text = ctx.formatter.formatText(120, suffix, ctx);
        } else if (prefix != null && !prefixInAnswer) {
            text = ctx.formatter.formatText(119, prefix, ctx);
        } else if (genreName != null) {
            text = genreName;
        } else if (prefix != null && (!prefixInAnswer || suffix == null)) {
            text = ctx.formatter.formatText(119, prefix, ctx);
        } else if (suffix != null) {
            text = ctx.formatter.formatText(120, suffix, ctx);
        } else {
            text = "ERROR";
        }
        final byte[] localTypes = dict.getStringPool().getTagsFor(ctx.position);
        ctx.output.clueLevel = localTypes[thingIndex];
        this.checkIndexMatch(ctx);
        if (ctx.output.clueLevel <= ctx.level + 3) {
            ctx.turns++;
        }
        final String combined = clue != null ? clue + ", " + text : text;
        byte[] combinedBytes = text.getBytes();
        // The hash covers only the chosen phrase, not the joined clue.
        ctx.shortR = Hashes.hash(combinedBytes, 0, combinedBytes.length);
        if (Thing.hasIndexedMatch(ctx, ctx.shortR)) {
            ctx.flagJ = true;
        }
        if (Thing.wordsOverlap(answer, combined)) {
            ctx.flagM = true;
        }
        return combined;
    }

    /** {@inheritDoc} Then reads the prefix and suffix string pointers; zero means none. */
    @Override
    public void readFields(app.dictionary.Dictionary dict, final int thingIdx) {
        super.readFields(dict, thingIdx);
        // Pointers come in fixed order, prefix then suffix, straight after the base fields; zero
        // leaves the field null.
        int prefixPtr = this.readInt24();
        if (prefixPtr > 0) {
            prefix = dict.resolveString(prefixPtr, -1, true);
        }
        final int suffixPtr = this.readInt24();
        if (suffixPtr > 0) {
            suffix = dict.resolveString(suffixPtr, -1, true);
        }
    }
}
