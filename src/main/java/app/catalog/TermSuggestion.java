package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;

public class TermSuggestion extends TextItemBase {

	@Override
	public int wordTypeFor(int mode) {
		switch(mode) {
		case 20: return WordTypes.TYPE_THREE;
		default: return WordTypes.TYPE_TWO;
		}
	}

	@Override
	public String describe(Dictionary albion, ClueContext ctx) { 
		String a= readPartial(albion, ctx.fallback), b= ctx.formatter.format(this, style, variant, ctx);
		b += " "+ suffix;
		ctx.output.x = albion.getStringPool().getTagsFor(ctx.position)[this.tagIndex];
		updateContext(ctx);
		if(a != null) { b = a +", "+b; }
		if(Thing.wordsOverlap(ctx.output.getWord(false), b)) { ctx.flagM = true; } 
		return b;
	}

}
