package crossword.io;

/**
 * The levels offered on the start screen, each a label and a stored value.
 */
public class LevelModel extends NumericOptions {

	public LevelModel(int[] levels) {
		super(levels);
	}

	/** Labels the level of this value with a string id, adding it at the end when it is not there. */
	public void setLabel(int labelId, int value) {
		int i = values.indexOf(Integer.toString(value));
		if (i < 0) {
			add(labelId, value);
		} else {
			labels.set(i, new ResourceLabel(labelId));
		}
	}

	public boolean hasNameIds() {
		for (Label label : labels) {
			if (!(label instanceof ResourceLabel)) {
				return false;
			}
		}
		return true;
	}

	public int getNameId(int i) {
		return ((ResourceLabel) labels.get(i)).getTextId();
	}
}
