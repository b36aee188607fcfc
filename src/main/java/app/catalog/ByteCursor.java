package app.catalog;

import app.dictionary.Dictionary;

/**
 * Reads the entry ("thing") at an index of the dictionary into the class of its kind: words (kinds 94-103),
 * people (1), places and organisations (2-35) and the other entries (36-93), whose kind picks the class.
 */
public final class ByteCursor {

	public static Thing forKind(Dictionary dict, int kind, int index) {
		kind &= 0xFF;
		switch (Thing.getCharClass(kind)) {
			case 1: {
				SpecialWord word = kind >= 99 ? new QualifiedClue() : new SpecialWord();
				word.readFields(dict, index);
				return word;
			}
			case 2: {
				PersonEntry person = new PersonEntry();
				person.readData(dict, index);
				return person;
			}
			case 3: {
				ReferenceEntry place = new ReferenceEntry();
				place.readData(dict, index);
				return place;
			}
			default: {
				ClueBase other = forOtherKind(kind);
				other.readFields(dict, index);
				return other;
			}
		}
	}

	/** The class of an "other" entry, as its clue templates and links show; the plain clue for the rest. */
	private static ClueBase forOtherKind(int kind) {
		switch (kind) {
			case 39: return new AlbumEntry();
			case 43: return new BandEntry();
			case 45: return new BookEntry();
			case 47: return new SongCredit();
			case 49: return new SimpleClue();
			case 57: return new CreditsClue();
			case 88: return new MediaCredit();
			case 93: return new CompoundClue();
			default: return new ClueBase();
		}
	}
}
