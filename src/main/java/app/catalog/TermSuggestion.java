/*
 * Produces a term-style clue: the formatted clue plus the secondary name, prefixed by a partial
 * reading when one exists, with the clue level and overlap flag written to the context.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;

public class TermSuggestion extends ClueBase {

	@Override
	public int getDefaultValue(int mode) {
		switch(mode) {
		case 20: return WordTypes.TYPE_THREE;
		default: return WordTypes.TYPE_TWO;
		}
	}

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) { 
		String a= readPartial(dictionary, ctx.fallback), b= ctx.formatter.formatClue(this, countryId, genreName, ctx);
		b += " "+ secondaryName;
		// The clue level comes from the string pool's tags for this position, indexed by
		// thingIndex.
		ctx.output.clueLevel = dictionary.getStringPool().getTagsFor(ctx.position)[this.thingIndex];
		checkIndexMatch(ctx);
		if(a != null) { b = a +", "+b; }
		if(Thing.wordsOverlap(ctx.output.getWord(false), b)) { ctx.flagM = true; } 
		return b;
	}

}
