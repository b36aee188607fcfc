package app.catalog;

import app.dictionary.Dictionary;

/**
 * Plain entries are described by their extension's clue followed by the dictionary abbreviation.
 */
public class PlainEntry extends ClueBase {

    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        // extension is used without a null check, so plain entries must have one.
        String entryText = extension.selectFallback(dict, 4, ctx);
        entryText += " (" + dict.getAbbrev() + ")";
        if (Thing.wordsOverlap(ctx.output.getWord(false), entryText)) {
            ctx.flagM = true;
        }
        // The clue level is the fame ranking rather than a lookup in the tag table.
        ctx.output.clueLevel = fameRanking;
        return entryText;
    }

}
