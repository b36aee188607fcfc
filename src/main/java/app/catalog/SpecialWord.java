package app.catalog;

import app.dictionary.Dictionary;

/**
 * A word of the dictionary (kinds 94-103: abbreviations, nouns, verbs, adjectives, adverbs and foreign words),
 * clued by one of its definitions or synonyms.
 */
public class SpecialWord extends Thing {

	@Override
	public String describe(Dictionary dict, ClueContext ctx) {
		ctx.output.clueLevel = dict.getStringPool().getTagsFor(ctx.position)[thingIndex];
		checkIndexMatch(ctx);
		if (ctx.output.clueLevel <= ctx.level + 3)
			ctx.turns++;
		if (extension == null)
			return "??????";
		return extension.selectFallback(dict, 1, ctx);
	}

	// a word has no page of its own: the word list and the Definition look it up on Wiktionary (Thing.buildTitle gives its bare title)
	@Override
	public boolean isVisible() {
		return false;
	}

	public void readFields(Dictionary dict, int index) {
		load(dict, 1, index);
	}
}
