package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;

public class PlainClue extends ClueBase {

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary session, ClueContext ctx) {
		String partial = readPartial(session, ctx.fallback);

		String result = session.altWordAt(flags);
		ctx.output.clueLevel = fameRanking;

		checkIndexMatch(ctx);
		if (partial != null) {
			result = partial + ", " + result;
		}
		return result;
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void dump(Dictionary session) {
		super.dump(session);
	}

	// ----------------------------------------------------------------------------------

	@Override
	public int getDefaultValue(int randomValue) {
		if (randomValue != 20) {
			return WordTypes.TYPE_TWO;
		}
		return WordTypes.TYPE_THREE;
	}
}
