/*
 * Holds the credit lists of a work read from the entry stream: directors, producers, cast,
 * writers, musicians and extras. computeScore finds which list holds a given id and returns a role
 * code, with random chances for a later list to override an earlier match. describe groups the
 * non-empty lists with a role code each, may move a random group to the front, and hands them to
 * render. readFields sets the list sizes from infoFlags or extraKey and must run before either
 * method.
 */
package app.catalog;

import app.dictionary.Dictionary;
import java.util.ArrayList;
import java.util.Random;

public class CreditsClue extends IndexedEntry {

	private int[] directors;
	private int[] producers;
	private int[] cast;
	private int[] writers;
	private int[] musicians;
	private boolean isLead;
	private int[] extras;

	// ----------------------------------------------------------------------------------

	@Override
	public int computeScore(Thing thing, int id, ClueContext ctx) {

		Random random = ctx.random;
		int result = 0;

		// Cast membership gives 49 for a lead entry, 48 when flags is 4, and 47 otherwise.
		for (int i = 0; i < cast.length; i += 1) {
			if (cast[i] == id) {
				if (isLead) {
					result = 49;
				} else if (flags == 4) {
					result = 48;
				} else {
					result = 47;
				}
				break;
			}
		}
		// A later list is searched when nothing has matched yet or on a one-in-three draw, so a
		// match there replaces the earlier code. For example, an id in both cast and directors
		// scores 47 by default but 50 on a successful draw.
		if (result == 0 || random.nextInt(3) == 0) {
			for (int i = 0; i < directors.length; i += 1) {
				if (directors[i] == id) {
					result = 50;
					break;
				}
			}
		}
		if (result == 0 || random.nextInt(3) == 0) {
			for (int i = 0; i < producers.length; i += 1) {
				if (producers[i] == id) {
					result = 51;
					break;
				}
			}
		}
		if (result == 0 || random.nextInt(3) == 0) {
			for (int i = 0; i < writers.length; i += 1) {
				if (writers[i] == id) {
					result = 52;
					break;
				}
			}
		}
		if (result == 0 || random.nextInt(3) == 0) {
			for (int i = 0; i < musicians.length; i += 1) {
				if (musicians[i] == id) {
					// A musician match returns 58 immediately and skips the final return.
					return 58;
				}
			}
		}
		return result;
	}

	// ----------------------------------------------------------------------------------

	@Override
	public String describe(Dictionary dictionary, ClueContext ctx) {

		ArrayList items = new ArrayList();
		// Seven slots are enough for the five role lists plus the two extras groups.
		int[] itemTypes = new int[7];
		Random random = ctx.random;
		int count = 0;

		if (cast.length > 0) {
			items.add(cast);
			int flag;

			// The cast role code is 16 for a lead, 15 when flags is 4, and 14 otherwise; the other
			// lists use the fixed codes 18, 17, 20 and 21.
			if (isLead) {
				flag = 16;
			} else if (flags == 4) {
				flag = 15;
			} else {
				flag = 14;
			}
			itemTypes[count] = flag;

			count += 1;
		}
		if (directors.length > 0) {
			items.add(directors);
			itemTypes[count] = 18;
			count += 1;
		}
		if (producers.length > 0) {
			items.add(producers);
			itemTypes[count] = 17;
			count += 1;
		}
		if (writers.length > 0) {
			items.add(writers);
			itemTypes[count] = 20;
			count += 1;
		}
		if (musicians.length > 0) {
			items.add(musicians);
			itemTypes[count] = 21;
			count += 1;
		}
		// Extras are split by the kind code of their string pool entry. Kind 88 forms a group with
		// code 19, kind 47 a group with code 22, and other kinds are dropped.
		if (extras.length > 0) {
			ArrayList characters = new ArrayList();
			ArrayList devices = new ArrayList();

			for (int i = 0; i < extras.length; i += 1) {
				int thingKind = dictionary.getStringPool().getEntry(dictionary, extras[i]).kindCode;

				if (thingKind == 88) {
					characters.add(Integer.valueOf(extras[i]));
				} else if (thingKind == 47) {
					devices.add(Integer.valueOf(extras[i]));
				}
			}
			if (characters.size() > 0) {
				int n = characters.size();
				int[] ints = new int[n];

				for (int i = 0; i < n; i += 1) {
					ints[i] = (Integer) characters.get(i);
				}
				items.add(ints);
				itemTypes[count] = 19;
				count += 1;
			}
			if (devices.size() > 0) {
				int n = devices.size();
				int[] ints = new int[n];

				for (int i = 0; i < n; i += 1) {
					ints[i] = (Integer) devices.get(i);
				}
				items.add(ints);
				itemTypes[count] = 22;
				count += 1;
			}
		}

		// sometimes move a random later group to the front
		if (count > 1 && random.nextInt(3) == 0) {
			// The swap index lies in 1..count-1, so the front group trades places with a later
			// one; for example, count 3 picks index 1 or 2.
			int swap = random.nextInt(count - 1) + 1;
			int[] scratch = (int[]) items.get(0);
			int firstType = itemTypes[0];
			items.set(0, (int[]) items.get(swap));
			itemTypes[0] = itemTypes[swap];
			items.set(swap, scratch);
			itemTypes[swap] = firstType;
		} else if (count == 0) {
			// With no groups, render receives null item types and an empty item list.
			itemTypes = null;
		}
		// A pageLimit of 8192 passes 13 as render's third argument; anything else passes 8.
		return render(this, dictionary, pageLimit == 8192 ? 13 : 8, itemTypes, items, ctx);
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void dump(Dictionary dictionary) {
		// Resolved names are printed in the order directors, producers, cast, writers, musicians;
		// extras are not printed.
		super.dump(dictionary);

		for (int i = 0; i < directors.length; i += 1) {
			String id = dictionary.resolveString(directors[i], -1, true);
			System.out.println("Director: " + id);
		}

		for (int i = 0; i < producers.length; i += 1) {
			String id = dictionary.resolveString(producers[i], -1, true);
			System.out.println("Producer: " + id);
		}

		for (int i = 0; i < cast.length; i += 1) {
			String id = dictionary.resolveString(cast[i], -1, true);
			System.out.println("Cast: " + id);
		}

		for (int i = 0; i < writers.length; i += 1) {
			String id = dictionary.resolveString(writers[i], -1, true);
			System.out.println("Writer: " + id);
		}

		for (int i = 0; i < musicians.length; i += 1) {
			String id = dictionary.resolveString(musicians[i], -1, true);
			System.out.println("Musican: " + id);
		}
	}

	// ----------------------------------------------------------------------------------

	@Override
	public void readFields(Dictionary dictionary, int count) {
		super.readFields(dictionary, count);
		int nDirectors;
		int nProducers;
		int nCast;
		int nWriters;
		int nMusicians;
		int nExtras;

		// The special layout takes directors and producers from bits 4-5 and 6-7 of infoFlags. It
		// packs the rest into extraKey: cast in bits 0-4 (up to 31), the lead flag in bit 5,
		// extras in 8-10, writers in 11-12 and musicians in 13-14. Without it there are only
		// directors (bit 4), producers (bit 5) and cast (bits 6-7).
		if (hasSpecial) {
			nDirectors = infoFlags >> 4 & 3;
			nProducers = infoFlags >> 6 & 3;
			nCast = extraKey & 0x1f;
			isLead = (extraKey & 0x20) != 0;
			nExtras = extraKey >> 8 & 7;
			nWriters = extraKey >> 11 & 3;
			nMusicians = extraKey >> 13 & 3;
		} else {
			nDirectors = infoFlags >> 4 & 1;
			nCast = infoFlags >> 6 & 3;
			nProducers = infoFlags >> 5 & 1;
			nExtras = 0;
			nMusicians = 0;
			nWriters = 0;
		}
		// The stream order is directors, producers, cast, writers, musicians, an optional page
		// limit, then extras; the reads here must follow it exactly.
		directors = new int[nDirectors];

		for (int i = 0; i < nDirectors; i += 1) {
			directors[i] = readInt24();
		}
		producers = new int[nProducers];

		for (int i = 0; i < nProducers; i += 1) {
			producers[i] = readInt24();
		}
		System.out.print("");
		cast = new int[nCast];

		for (int i = 0; i < nCast; i += 1) {
			cast[i] = readInt24();
		}
		writers = new int[nWriters];

		for (int i = 0; i < nWriters; i += 1) {
			writers[i] = readInt24();
		}
		musicians = new int[nMusicians];

		for (int i = 0; i < nMusicians; i += 1) {
			musicians[i] = readInt24();
		}
		int m = flags;
		// Only flags 2, 3 and 4 carry a page limit; for other values pageLimit is left unchanged.
		if (m == 2 || m == 3 || m == 4) {
			pageLimit = readShort();
		}
		extras = new int[nExtras];

		for (int i = 0; i < nExtras; i += 1) {
			extras[i] = readInt24();
		}
		// altName is the dictionary word for this entry's flags value.
		altName = dictionary.wordAt(flags);
	}
}
