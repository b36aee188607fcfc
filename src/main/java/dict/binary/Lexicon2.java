package dict.binary;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.catalog.ByteCursor;
import app.catalog.FormatTables;
import app.catalog.PersonEntry;
import app.catalog.Thing;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.dictionary.Dictionary;
import app.listview.ListItem;
import app.listview.SearchCriteria;
import puzzle.fill.Candidate;
import puzzle.fill.Ranker;
import util.Hashes;

/**
 * Memory-resident word lexicon for a dictionary. Holds the per-entry parallel
 * arrays (categories, tags, scores, codes, morphology, ...) together with the
 * word index and the range lexicon.
 *
 * @see #collectMatches(Dictionary, int, int, boolean, SearchCriteria)
 */
public class Lexicon2 {

	/**
	 * Word stores are numbered 1 to 20 by word length, and loops over stores run to this bound
	 * inclusive.
	 */
	private static final int MAX_WORDS_STORE = 20;

	private static final int OBJECT_WORD   = 1;
	private static final int OBJECT_PERSON = 2;
	private static final int OBJECT_MOVIE  = 3;

	private static final byte TAG_INACTIVE  = 99;

	public static double[] PROB_A = {0.04, 0.03, 0.05, 0.09, 0.09, 0.10, 0.10, 0.15, 0.15, 0.20};
	public static double[] PROB_B = {0.04, 0.03, 0.03, 0.05, 0.05, 0.05, 0.50, 0.10, 0.10, 0.50};
	public static double[] PROB_C = {0.04, 0.04, 0.10, 0.12, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15};

	/**
	 * Pointers from here up to ENTRY_BASE_A are indirect strings, found through
	 * stringOffsets[pointer - ENTRY_BASE_B].
	 */
	private static final int ENTRY_BASE_B = 5000000;

	/**
	 * Pointers at or above this refer to range-lexicon entries, and the range entry index is
	 * pointer - ENTRY_BASE_A.
	 */
	private static final int ENTRY_BASE_A = 6000000;
	/**
	 * The store number is index / 100000 + 1, so index 234567 lies in store 3.
	 */
	private static final int ENTRY_RANGE_STRIDE = 100000;

	/**
	 * Ids below this are word-store indexes. From here up to ENTRY_BASE_B a pointer is a direct
	 * offset into stringData, shifted by this amount.
	 */
	private static final int REF_THRESHOLD = 2000000;
	private static final int WORD_COUNT_MAX = 21;
	/**
	 * computeCounts skips range word ids at or above this, as it also does with ids from
	 * REF_THRESHOLD up.
	 */
	private static final int REF_LIMIT = 10000000;
	private static final int WORD_COUNT_MIN = 1;

	/** Saved tag values and the entries they are restored to by restoreTargets(). */
	private byte[] values;
	private int[]  targets;

	private int[] codes;
	private int colCount;
	private int rowLimit;
	private int maxIndex;
	private byte[] auxBytes;
	private int[] keys;
	private int[] stringOffsets;
	private byte[] stringData;
	private int[] rangeTable;
	private int[] indexTable;
	private short[] shortsTable;

	private byte[] categories;
	private byte[] morphs;
	private byte[] tagBytes;
	private int[]  pointers;
	private short[] scores;
	private byte[] subFlags;
	private byte[] flags;

	private int[]  levels;
	private byte[] resultBytes;
	private int[]  tagIndex;
	private int    currentKey;

	private HashMap cache;

	private WordIndex index;
	private Lexicon source;

	private boolean useCache;

	private WordGroup[] ruleSetsB;
	private WordGroup[] ruleSetsA;

	/**
	 * Create a new Lexicon2
	 */
	public Lexicon2(WordIndex index, Lexicon source) {

		this.cache = new HashMap();
		// Starting at -1 makes the first computeLevels call compute, unless that call asks for key
		// -1.
		this.currentKey = -1;
		this.index = index;
		this.source = source;

		// Read once here, so a later change of the analytics setting does not switch caching for
		// this instance.
		this.useCache = GameCatalog.analyticsEnabled;

	}

	/**
	 * Returns true if the given entry should be excluded based on the
	 * genre / country / kind criteria in the search object.
	 *
	 * @param term the entry to test
	 * @return true if the entry should be excluded
	 */
	private boolean isExcluded(Thing term, SearchCriteria searchObject) {

		// A criterion of -1 means unset. Genre and country apply only to person entries, and kind
		// only to movie entries; other types always pass.
		if (term.getThingType() == OBJECT_PERSON && searchObject.tagId != -1) {
			if (term.getGenreId() != searchObject.tagId) {
				return true;
			}
		}
		if (term.getThingType() == OBJECT_PERSON && searchObject.tagId2 != -1) {
			if (term.getCountryId() != searchObject.tagId2) {
				return true;
			}
		}
		if (term.getThingType() == OBJECT_MOVIE && searchObject.categoryId != -1) {
			if (term.getKindCode() != searchObject.categoryId) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Populates the per-entry level table used to score words for the given
	 * key.
	 *
	 * @param dict the dictionary providing the section count
	 */
	private void fillLevels(Dictionary dict, int key) {

		// The fixed indexes below must fit in this size: 190 always, and 283 for keys 76 and 64.
		// Otherwise this throws ArrayIndexOutOfBoundsException.
		levels = new int[dict.getSectionCount() + 1];

		// By default levels[s] == s, except for the overrides below; index 0 stays 0.
		for (int i = 1; i < levels.length; i++) {
			levels[i] = i;
		}

		levels[12]  = 4;
		levels[43]  = 4;
		levels[190] = 4;
		levels[128] = 4;

		if (key == 76 || key == 64) {
			levels[283] = key;
			levels[76]  = key;
			levels[64]  = key;
		}
		if (key == 3 || key == 26) {
			levels[42] = key;
		}

	}

	/**
	 * Returns the array of word tags / flags
	 *
	 * @return the array of word tags / flags
	 */
	public final byte[] getTags() {
		return tagBytes;
	}

	/**
	 * Returns the code of the entry at the given index
	 *
	 */
	public final int getCode(int index) {
		return codes[index];
	}

	/**
	 * Returns the array of word codes
	 *
	 * @return the array of word codes
	 */
	public final int[] getCodes() {
		return codes;
	}

	/**
	 * Returns the word morphology types array
	 *
	 * @return the word morphology types array
	 */
	public byte[] getMorphs() {
		return morphs;
	}

	/**
	 * Collect all matching entries.
	 *
	 * @param dict          the dictionary to search
	 * @param seed          the seed entry index
	 * @param category      the category objectType to collect
	 * @param singleMode    if true, only the single seed entry is returned
	 * @param searchObject  filter criteria
	 * @return the collected list items
	 */
	public ArrayList collectMatches(Dictionary dict, int seed, int category, boolean singleMode, SearchCriteria searchObject) {

		ArrayList matches = new ArrayList();

		FormatTables obj = new FormatTables(dict);

		if (singleMode) {
			Thing term = getEntry(dict, seed);
			// Word-class entries skip formatting and keep their plain display text.
			if (Thing.getCharClass(categories[term.getThingIndex()]) != OBJECT_WORD) {
				term.formatDisplay(dict, obj);
			}
			ListItem item = new ListItem(term.getThingIndex(), term.getThingType(), term.getName(), term.getDisplayText(), term.getFullName(), term.isVisible());
			matches.add(item);
			if (term instanceof PersonEntry) {
				PersonEntry m = (PersonEntry) term;
				item.setTexts(m.getProfession(), m.getNationality());
			}
			return matches;
		} else {

			// The slice [off[r], off[r+1]) of the store's entries lists the lexicon entries linked
			// to the seed word, as computeCounts builds it.
			int storeId = index.getWordBlock(seed);
			WordStore2 store = index.getWordStores()[storeId];
			int relIndex = seed - store.startIndex;

			int[] off = store.offsets;

			int p1 = off[relIndex];
			int p2 = off[relIndex + 1];

			if (category == OBJECT_WORD) {
				// Placeholder at position 0 for the seed word. Each direct (non-range) entry found
				// below replaces it, so the last one wins.
				matches.add(new ListItem(seed, dict.resolveStringRef(seed, true)));
			}

			boolean hasSearchFilter = searchObject.isFiltered();
			boolean engineMode      = AppTypes.isSeriesType(GameCatalog.getCurrentGame().appId);
			byte[] seriesFlags      = null;

			if (engineMode == true) {
				// Series tags for the current retry count are loaded on demand, then read.
				if (dict.getStringPool().getTagsFor(GameCatalog.retryCount) == null) {
					dict.loadEntry(GameCatalog.retryCount);
				}
				seriesFlags = dict.getStringPool().getTagsFor(GameCatalog.retryCount);
			}

			for (int i = p1; i < p2; i++) {

				int entIdx = store.entries[i];

				boolean isAux = pointers[entIdx] >= ENTRY_BASE_A;

				Thing term = getEntry(dict, entIdx);

				if (Thing.getCharClass(categories[term.getThingIndex()]) != category) {
					continue;
				}
				/*
				 * Engine filter
				 */
				if (engineMode && entIdx < seriesFlags.length) {
					if (seriesFlags[entIdx] > 7) {
						continue;
					}
				}
				/*
				 * Standard filter
				 */
				if (hasSearchFilter) {
					if (this.isExcluded(term, searchObject)) {
						continue;
					}
				}

				ListItem item = new ListItem(term.getThingIndex(), term.getThingType(), term.getName(), term.getDisplayText(), term.getFullName(), term.isVisible());

				// Only reached for OBJECT_WORD, where slot 0 was filled above, so set cannot fail.
				if (isAux == false && category == OBJECT_WORD) {
					matches.set(0, item);
				} else {

					matches.add(item);

					if (category != OBJECT_WORD) {
						term.formatDisplay(dict, obj);
						item.setLabel(term.getDisplayText());
					}
					if (category == OBJECT_PERSON) {
						PersonEntry m = (PersonEntry) term;
						item.setTexts(m.getProfession(), m.getNationality());
					}
				}

			}

			// Sorting uses ListItem's natural ordering, so the placeholder need not stay first.
			Collections.sort(matches);

			return matches;

		}
	}

	/**
	 * Returns the short at the specified position in the string data
	 */
	public short getShort(int pointer) {
		// Direct string pointers lie in [REF_THRESHOLD, ENTRY_BASE_B); larger ones go through the
		// offset table.
		if (pointer < ENTRY_BASE_B) {
			return readShort(pointer);
		}
		/* Indirect string */
		return readIndirectShort(pointer);
	}

	/**
	 * Returns the array of strings data
	 *
	 * @return the array of strings data
	 */
	public byte[] getStringData() {
		return stringData;
	}

	/**
	 * Returns the string at the specified position in the string data
	 */
	public String getString(int pointer) {
		if (pointer < ENTRY_BASE_B) {
			return readString(pointer);
		} else {
			/* Indirect string */
			return readIndirectString(pointer);
		}
	}

	/**
	 * Returns true if the tag is available
	 *
	 */
	public boolean isTagAvailable(int bigEntryIndex, byte tag, boolean direct) {

		if (direct == true) {

			// In direct mode bigEntryIndex is relative to the range lexicon and is not offset by
			// ENTRY_BASE_A.
			int rangeIndex = bigEntryIndex / ENTRY_RANGE_STRIDE + 1;

			WordStore store = source.getWordStores()[rangeIndex];

			int[] off = store.offsets;
			int relIndex = bigEntryIndex - store.startIndex;

			int p1 = off[relIndex];
			int p2 = off[relIndex+1];
			int numOfEntries = p2 - p1;

			int[] entries = store.wordIds;
			int base = p1;

			// Returns false as soon as any linked word-store word carries the tag. Negative ids
			// and string ids are ignored, so an empty range returns true.
			for (int i = 0; i < numOfEntries; i++) {

				int wordId = entries[base + i];

				if (wordId < 0) {
					continue;
				}

				if (wordId >= REF_THRESHOLD) {
					continue;
				}

				int storeId = index.getWordBlock(wordId);
				WordStore2 ws = index.getWordStores()[storeId];

				byte nextTag = ws.tags[wordId - ws.startIndex];

				if (nextTag == tag) {
					return false;
				}

			}

			return true;

		} else {

			int storeId = index.getWordBlock(bigEntryIndex);
			WordStore2 ws = index.getWordStores()[storeId];

			byte nextTag = ws.tags[bigEntryIndex - ws.startIndex];

			// Non-direct mode tests only the single word-store word itself.
			if (nextTag != tag) {
				return true;
			}

			return false;

		}

	}

	/**
	 * Restore tags
	 */
	public void restoreTargets() {
		// values must be at least as long as targets; values[i] is written back to
		// tagBytes[targets[i]].
		for (int i = 0; i < targets.length; i++) {
			int b1 = targets[i];
			this.tagBytes[b1] = values[i];
		}
	}

	/**
	 * Sets the array of tag scores for each entry
	 */
	public final void setScores(short[] scores) {
		this.scores = scores;
	}

	/**
	 * Sets the entries whose tags are restored
	 */
	public void setTargets(int[] targets) {
		this.targets = targets;
	}

	/**
	 * Sets the tag values to restore
	 */
	public void setValues(byte[] targetValues) {
		this.values = targetValues;
	}

	/**
	 * Sets the array of word group rules B
	 *
	 * @param ruleSets the array of word group rules
	 */
	public void setRuleSetsB(WordGroup[] ruleSets) {
		this.ruleSetsB = ruleSets;
	}

	/**
	 * Sets the array of entry flags
	 *
	 */
	public void setFlags(byte[] flags) {
		this.flags = flags;
	}

	/**
	 * Sets the array of word group rules A
	 * @param ruleSets the array of word group rules
	 */
	public void setRuleSetsA(WordGroup[] ruleSets) {
		this.ruleSetsA = ruleSets;
	}

	/**
	 * Sets the array of entry sub-flags
	 *
	 * @param data the array of entry sub-flags
	 */
	public final void setSubFlags(byte[] data) {
		this.subFlags = data;
	}

	/**
	 * Sets the array of pointers
	 *
	 * @param data the array of pointers
	 */
	public final void setPointers(int[] data) {
		this.pointers = data;
	}

	public void setRowLimit(int rowLimit) {
		this.rowLimit = rowLimit;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	/**
	 * Sets the highest word entry index
	 *
	 */
	public void setMaxIndex(int bigEntry) {
		this.maxIndex = bigEntry;
	}

	public void setIndexTable(int[] indexTable) {
		this.indexTable = indexTable;
	}

	public void setRangeTable(int[] rangeTable) {
		this.rangeTable = rangeTable;
	}

	/**
	 * Sets keys for all entries
	 *
	 * @param keys the keys for all entries
	 */
	public void setKeys(int[] keys) {
		this.keys = keys;
	}

	/**
	 * Sets the array of auxiliary bytes
	 */
	public final void setAuxBytes(byte[] auxBytes) {
		this.auxBytes = auxBytes;
	}

	/**
	 * Clears internal buffers.
	 */
	public void clearBuffers() {
		// Until these arrays are set again, computeLevels, collectMatches and getEntry throw
		// NullPointerException, and the matching getters return null.
		this.categories = null;
		this.morphs     = null;
		this.tagBytes       = null;
		this.codes      = null;
		this.auxBytes   = null;
	}

	/**
	 * Sets the given tags.
	 *
	 * @param data the array of tags
	 */
	public final void setTagIndex(int[] data) {
		this.tagIndex = data;
	}

	/**
	 * Sets the array of entry categories (module ids)
	 *
	 * @param data the array of module ids
	 */
	public final void setCategories(byte[] data) {
		this.categories = data;
	}

	/**
	 * Computes levels
	 *
	 * @param dict         the dictionary
	 * @param searchKey    the dictionary search key objectType
	 */
	public void computeLevels(Dictionary dict, int searchKey) {

		/*
		 * Check cache
		 */
		if (useCache == true) {
			// A cached result alone is not enough; the key must also be the current one.
			// resultBytes and the store minLevels reflect only the last computed key.
			byte[] data = (byte[]) cache.get(searchKey);
			if (data != null && currentKey == searchKey) {
				return;
			}
		} else {
			// Without caching, only an immediate repeat of the same key is skipped.
			if (currentKey == searchKey) {
				return; /* stop here */
			}
		}

		currentKey = searchKey;

		fillLevels(dict, searchKey);

		// Entries run from 1 to maxIndex, so index 0 is never written and stays 0.
		resultBytes = new byte[maxIndex + 1];

		/*
		 * Form results
		 */
		for (int i = 1; i < resultBytes.length; i++) {

			int b1 = tagBytes[i]; // tag flags
			// Entries above rowLimit have no flags slot and are treated as unflagged.
			int b2 = i > rowLimit ? 0 : flags[i];

			// A tag byte of 0xFF or flag bit 0x10 marks the entry inactive (99). The group rules
			// below never overwrite an inactive entry.
			if (b1 == -1 || (b2 & 0x10) != 0) { /* filtered */
				resultBytes[i] = TAG_INACTIVE;
				continue;
			}

			// Above rowLimit the tag byte is the level itself.
			if (i > rowLimit) {
				/*
				 * Phrase type A
				 */
				resultBytes[i] = (byte) b1;
			} else {
				/*
				 * Phrase type B
				 */
				byte v1 = (byte) ((b1 >> 4) & 7);
				byte v2 = (byte) (b1 & 7);

				// A score that maps to the current key selects bits 4-6 of the tag, otherwise bits
				// 0-2. For example, tag 0x35 gives 3 or 5.
				if (levels[scores[i]] == currentKey) {
					resultBytes[i] = v1;
				} else {
					resultBytes[i] = v2;
				}
			}

		}

		/*
		 * Word groups A and B
		 */
		int groupId;

		// Key 34 shares group 13, and keys 1, 4 and 13 use their own groups; every other key uses
		// group 10.
		if (searchKey == 34) {
			groupId = 13;
		} else if (searchKey == 1 || searchKey == 4 || searchKey == 13) {
			groupId = searchKey;
		} else {
			groupId = 10;
		}

		WordGroup g1 = null;

		/* Group B */
		for (int l = 0; l < ruleSetsB.length; l++) {
			if (ruleSetsB[l].getGroupId() == groupId) {
				g1 = ruleSetsB[l];
				break;
			}
		}

		if (g1 != null) {

			/*
			 * Compile types for level group
			 */
			ArrayList levels = g1.getMembers();

			// The position of a member list is its level, so for an entry in several lists the
			// later list wins.
			for (int l = 0; l < levels.size(); l++) {

				int[] group = (int[]) levels.get(l);

				for (int k = 0; k < group.length; k++) {
					int b1 = group[k];
					if (resultBytes[b1] != TAG_INACTIVE) {
						resultBytes[b1] = (byte) l;
					}
				}

			}

		}

		/* Group A */
		for (int l = 0; l < ruleSetsA.length; l++) {
			if (ruleSetsA[l].getGroupId() == groupId) {
				g1 = ruleSetsA[l];
				break;
			}
		}

		// If no A group has the id, g1 still holds the B group, which is applied again with the
		// same result. Otherwise A overrides B.
		if (g1 != null) {

			/*
			 * Compile types for level group
			 */
			ArrayList levels = g1.getMembers();

			for (int l = 0; l < levels.size(); l++) {

				int[] group = (int[]) levels.get(l);

				for (int k = 0; k < group.length; k++) {
					int b1 = group[k];
					if (resultBytes[b1] != TAG_INACTIVE) {
						resultBytes[b1] = (byte) l;
					}
				}

			}

		}

		/*
		 * Compute minimum level for all word stores 1-20
		 */
		WordStore2[] wordStores = dict.getDataStore().getWordStores();

		// Needs each store's offsets and entries filled, as computeCounts does. A word with no
		// linked entry gets 99.
		for (int i = 1; i <= MAX_WORDS_STORE; i++) {

			WordStore2 store = wordStores[i];

			store.minLevels = new byte[store.numberOfWords];

			int p1 = 0;

			for (int k = 0; k < store.numberOfWords; k++) {

				int p2 = store.offsets[k + 1];

				int count = p2 - p1;

				if (count > 0) {
					int minLevel = 99;
					for (int m = p1; m < p2; m++) {
						int b1 = store.entries[m];
						// Masked so the level reads as unsigned.
						b1 = resultBytes[b1] & 0xff;
						if (b1 < minLevel) {
							minLevel = b1;
						}
					}
					store.minLevels[k] = (byte) minLevel;
				} else {
					store.minLevels[k] = 99;
				}

				p1 = p2;

			}

		}

		/*
		 * Add results to cache
		 */
		if (useCache) {
			// Each computation allocates a new resultBytes, so later keys never overwrite cached
			// arrays.
			cache.put(searchKey, resultBytes);
		}

	}

	/**
	 * Sets the array of codes and tags
	 *
	 * @param data the array of codes and tags
	 */
	public final void setCodesTags(byte[] data) {
		this.tagBytes = data;
	}

	/**
	 * Computes word counts of a given type
	 *
	 */
	public void computeCounts(Dictionary dict, boolean extended) {

		// Builds, for each word of stores 1 to 20, the list of lexicon entries pointing at it. It
		// works like a counting sort: count, prefix-sum, then fill.
		WordStore2[] allStores = index.getWordStores();

		/* Phase 0 - Set up */
		for (int r = 1; r <= MAX_WORDS_STORE; r++) {
			WordStore2 aws = allStores[r];
			aws.counts = new int[aws.numberOfWords];
			aws.total = 0;
		}

		for (int g = 1; g <= WORD_COUNT_MAX; g++) {
			WordStore s = source.getWordStores()[g];
			// categoryIds maps each range entry back to the lexicon entry pointing at it, across
			// range stores 1 to 21.
			s.categoryIds = new int[s.numberOfEntries];
		}

		/**
		 * Phase 1 - Compute counts
		 */

		int flag = extended ? 100 : 10;

		// Entry 0 is never used. Words tagged 100 (extended) or 10 (otherwise) are left out. A
		// range entry counts once for each linked word, and any other pointer counts for the word
		// it names.
		for (int l = 1; l <= maxIndex; l++) {

			int pointer = pointers[l];

			if (pointer >= ENTRY_BASE_A) {

				int bigEntryIndex = pointer - ENTRY_BASE_A;
				int rangeIndex = bigEntryIndex / ENTRY_RANGE_STRIDE + 1;

				WordStore s = source.getWordStores()[rangeIndex];
				int relIndex = bigEntryIndex - s.startIndex;
				s.categoryIds[relIndex] = l;
				int[] off = s.offsets;

				int k1 = off[relIndex];
				int k2 = off[relIndex + 1];

				int[] entries = s.wordIds;

				for (int k = k1; k < k2; k++) {

					int index = entries[k];

					if (index >= REF_LIMIT) {
						continue; /* invalid */
					}

					if (index >= REF_THRESHOLD) {
						continue; /* skip to next as out of range */
					}

					int storeId = index / ENTRY_RANGE_STRIDE + 1;
					WordStore2 ws = allStores[storeId];

					int relIndex2 = index - ws.startIndex;

					byte flag2 = ws.tags[relIndex2];

					if (flag2 == flag) {
						continue; /* reject word */
					}

					ws.counts[relIndex2]++;
					ws.total++;

				}

			} else {

				if (pointer >= REF_THRESHOLD) {
					continue; /* invalid */
				}

				int storeId = pointer / ENTRY_RANGE_STRIDE + 1;
				WordStore2 ws = allStores[storeId];

				int relIndex = pointer - ws.startIndex;

				byte flag2 = ws.tags[relIndex];

				if (flag2 == flag) {
					continue; /* reject word */
				}

				ws.counts[relIndex]++;
				ws.total++;

			}

		}

		/**
		 * Phase 2 - Set up offsets and entries arrays
		 */

		for (int r = 1; r <= MAX_WORDS_STORE; r++) {

			WordStore2 ws = allStores[r];

			// For example, counts {2,0,3} give offsets {0,2,2,5}. Counts are then reset to act as
			// fill cursors in phase 3.
			ws.offsets = new int[ws.numberOfWords + 1];
			ws.entries = new int[ws.total];

			ws.total = 0;

			int l = 0;

			for (int i = 0; i < ws.numberOfWords; i++) {
				ws.offsets[i] = l;
				l += ws.counts[i];
				ws.counts[i] = 0;
			}

			ws.offsets[ws.numberOfWords] = l;

		}

		/**
		 * Phase 3 - Fill 'entries' array
		 */
		for (int l = 1; l <= maxIndex; l++) {

			// These skips must match phase 1 exactly, or a slice spills into the next word or
			// leaves slots unfilled. Each slice comes out in ascending entry order.
			int pointer = pointers[l];

			if (pointer >= ENTRY_BASE_A) {

				int bigEntryIndex = pointer - ENTRY_BASE_A;
				int rangeIndex = bigEntryIndex / ENTRY_RANGE_STRIDE + 1;

				WordStore s = source.getWordStores()[rangeIndex];
				int relIndex = bigEntryIndex - s.startIndex;
				int[] off = s.offsets;

				int k1 = off[relIndex];
				int k2 = off[relIndex + 1];

				int[] entries = s.wordIds;

				for (int k = k1; k < k2; k++) {

					int index = entries[k];

					if (index >= REF_LIMIT) {
						continue; /* invalid */
					}

					if (index >= REF_THRESHOLD) {
						continue; /* skip to next as out of range */
					}

					int storeId = index / ENTRY_RANGE_STRIDE + 1;
					WordStore2 ws = allStores[storeId];

					int relIndex2 = index - ws.startIndex;

					byte flag2 = ws.tags[relIndex2];

					if (flag2 == flag) {
						continue; /* reject word */
					}

					int index2 = ws.offsets[relIndex2] + ws.counts[relIndex2];

					ws.entries[index2] = l;

					ws.counts[relIndex2]++;

				}

			} else {

				if (pointer < REF_THRESHOLD) { /* if not invalid */

					int storeId = pointer / ENTRY_RANGE_STRIDE + 1;
					WordStore2 ws = allStores[storeId];

					int relIndex = pointer - ws.startIndex;

					byte flag2 = ws.tags[relIndex];

					if(flag2 == flag) {
						continue;  /* reject word */
					}

					int index = ws.offsets[relIndex] + ws.counts[relIndex];

					ws.entries[index] = l;

					ws.counts[relIndex]++;

				}

			}

		}

		// Counts are only build scratch and are dropped here.
		for (int r = WORD_COUNT_MIN; r <= MAX_WORDS_STORE; r++) {
			allStores[r].counts = null;
		}

	}

	/**
	 * Sets the array of codes
	 *
	 * @param codes the array of codes
	 */
	public final void setCodes(int[] codes) {
		this.codes = codes;
	}

	/**
	 * Collects, for every stored word equal to the given word whose minimum
	 * level does not exceed the limit, all matches reported by the ranker.
	 *
	 * @param dict         the dictionary
	 * @param ranker       the ranker producing matches
	 * @param word         the word bytes to look up
	 * @param position     not used
	 * @param direction    not used
	 * @param maxLevel     the highest accepted level
	 * @param results      receives the match indexes
	 * @param matchValues  receives the ranker value of each match
	 */
	public void findMatches(Dictionary dict, Ranker ranker, byte[] word, int position, int direction, int maxLevel, ArrayList results, ArrayList matchValues) {

		WordIndex wordIndex = dict.getDataStore();
		int length = word.length;
		// Stores are indexed by word length, and wordBytes packs numberOfWords words of that
		// length back to back.
		WordStore2 store = wordIndex.getWordStores()[length];
		byte[] minLevels = store.minLevels;
		int count = store.numberOfWords;

		if (count == 0) {
			return;
		}

		Candidate candidate = new Candidate();

		int offset = 0;

		for (int k = 0; k < count; k++) {

			boolean equal = true;

			for (int c = 0; c < length; c++) {
				if (store.wordBytes[offset + c] != word[c]) {
					equal = false;
					break;
				}
			}

			if (equal && minLevels[k] <= maxLevel) {

				candidate.data = store.wordBytes;
				candidate.x = offset;
				candidate.y = length;
				// direction carries the global index of the matched word.
				candidate.direction = store.startIndex + k;
				candidate.valid = true;
				candidate.rank = 0;
				candidate.score = maxLevel;

				/* Ask for matches until the ranker reports none */
				while (true) {
					ranker.setRank(-1);
					int match = ranker.rank(candidate);
					if (match == -1) {
						break;
					}
					results.add(Integer.valueOf(match));
					matchValues.add(Integer.valueOf(ranker.getRank()));
					candidate.rank++;
				}

			}

			offset += length;

		}

	}

	/**
	 * Sets the array of morphology types
	 *
	 * @param morphs the array of morphology types
	 */
	public void setMorphs(byte[] morphs) {
		this.morphs = morphs;
	}

	/**
	 * Sets the string data
	 *
	 * @param pool the string data
	 */
	public void setStringData(byte[] pool) {
		this.stringData = pool;
	}

	/**
	 * Sets the array of string pool offsets
	 *
	 * @param offsets the array of string pool offsets
	 */
	public void setStringOffsets(int[] offsets) {
		this.stringOffsets = offsets;
	}

	/**
	 * Get the score of a word by word identifier. The score is derived from the
	 * dictionary entry if the word corresponds to a dictionary entry.
	 *
	 * @param wordIndex  the word index
	 * @return the score of the word
	 */
	public short getWordScore(int wordIndex) {

		// Ids at or above REF_THRESHOLD are string pointers, and their score is the hash of the
		// string.
		if (wordIndex >= REF_THRESHOLD) {
			return getShort(wordIndex);
		}

		int pointer = pointers[wordIndex];

		if (pointer >= ENTRY_BASE_A) {

			/*
			 * Pointer to word in range
			 */
			int bigEntryIndex = pointer - ENTRY_BASE_A;

			int storeId = source.getStoreIndex(bigEntryIndex);
			WordStore ws = source.getWordStores()[storeId];

			int relIndex = bigEntryIndex - ws.startIndex;

			// Range entries take their score from the range store's hashes.
			return ws.hashes[relIndex];

		} else {

			if (pointer > REF_THRESHOLD) {
				return getShort(pointer);
			}

			int storeId = index.getWordBlock(pointer);
			WordStore2 ws = index.getWordStores()[storeId];

			int relIndex = pointer - ws.startIndex;

			return ws.keys[relIndex];

		}

	}

	/**
	 * Get the score of a word by word identifier. The score is taken from the
	 * range lexicon if the range flag is set.
	 *
	 * @param bigEntryIndex  the word index
	 * @param rangeFlag      true if the index refers to a range entry
	 * @return the score of the word
	 */
	public short getRangeScore(int bigEntryIndex, boolean rangeFlag) {

		if (rangeFlag == true) {

			/*
			 * Pointer to word in range
			 */

			int storeId = source.getStoreIndex(bigEntryIndex);
			WordStore ws = source.getWordStores()[storeId];

			int relIndex = bigEntryIndex - ws.startIndex;

			return ws.hashes[relIndex];

		} else {

			if (bigEntryIndex > REF_THRESHOLD) {
				return getShort(bigEntryIndex);
			}

			int storeId = index.getWordBlock(bigEntryIndex);
			WordStore2 ws = index.getWordStores()[storeId];

			int relIndex = bigEntryIndex - ws.startIndex;

			return ws.keys[relIndex];

		}

	}

	/**
	 * Returns the array of entry scores.
	 *
	 * @return the array of scores
	 */
	public final short[] getScores() {
		return scores;
	}

	/**
	 * Returns true if the entry matches the given tag and score; -1 matches any.
	 *
	 * @param index  index
	 * @param tagIndex      tag objectType
	 * @param scoreIndex    score objectType
	 */
	public boolean matchesTags(int index, int tagIndex, int scoreIndex) {
		// -1 in either argument matches any value.
		return (tagIndex == -1 || this.tagIndex[index] == tagIndex)
				&& (scoreIndex == -1 || scores[index] == scoreIndex);
	}

	/**
	 * Returns the array of word tags / markers
	 *
	 * @return the array of word tags / markers
	 */
	public final byte[] getTagsFor(int index) {

		if (useCache == true) {
			// With caching, returns the array for a computed key, or null if that key was never
			// computed. Without caching, the index is ignored and the last result is returned.
			return (byte[]) cache.get(index);
		} else {
			return resultBytes;
		}

	}

	/**
	 * Returns true if the entry at the given position has the target
	 * category objectType
	 */
	public boolean hasCategory(int index, int category) {
		return this.categories[index] == category;
	}

	/**
	 * Returns the category tag of the entry at the given position
	 */
	public final int getTagIndex(int index) {
		return tagIndex[index];
	}

	/**
	 * Returns the hash of the indirect string at the specified position in the string data
	 */
	public short readIndirectShort(int pointer) {
		// stringOffsets is indexed from ENTRY_BASE_B, and each string is a length byte followed by
		// its bytes.
		int pointer2 = stringOffsets[pointer - ENTRY_BASE_B];
		byte len = stringData[pointer2];
		return Hashes.hash(stringData, pointer2 + 1, len);
	}

	/**
	 * Returns the indirect string at the specified position in the string data
	 */
	public String readIndirectString(int pointer) {
		int pointer2 = stringOffsets[pointer - ENTRY_BASE_B];

		// Offset 0 marks an absent string.
		if (pointer2 == 0) {
			return null;
		}

		int len = stringData[pointer2] & 0xff;

		try {
			return new String(stringData, ++pointer2, len, "UTF-8");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }

		return null;
	}

	/**
	 * Returns the flags array
	 *
	 * @return the flags array
	 */
	public byte[] getRawBytes() {
		return flags;
	}

	/**
	 * Returns the hash of the string at the specified position in the string data
	 */
	public short readShort(int index) {
		// The length byte sits at index - 2000000 with the text right after it. For example, index
		// 2000010 reads its length at 10 and its text from 11.
		int offset = index - 1999999;
		byte len = stringData[index - 2000000];
		short val0 = Hashes.hash(stringData, offset, len);
		return val0;
	}

	/**
	 * Returns the string at the specified position in the string data
	 */
	public String readString(int index) {

		// The length is read unsigned, so a string can hold up to 255 bytes.
		int len = stringData[index - 2000000] & 0xff;

		try {
			return new String(stringData, index - 1999999, len, "UTF-8");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }

		return null;
	}

	/**
	 * Returns a copy of the bytes of the given entry
	 *
	 * @param entry            the entry index
	 * @param charIndex        an array of character indexes
	 * @param originalWeight1  selector of a single word of a range, or -1
	 * @param originalWeight2  the word length
	 * @return the copied set of bytes
	 */
	public byte[] getBytesFor(int entry, int[] charIndex, int originalWeight1, int originalWeight2) {

		byte[] bytes = null;
		int pointer = pointers[entry];
		boolean one = pointer >= ENTRY_BASE_A;

		// A range entry with a selector yields one word; without one, charIndex picks its words.
		// Any other entry reads originalWeight2 bytes from the word store.
		if (one && originalWeight1 != -1) {
			/*
			 * Get single word from a range
			 */
			bytes = source.getWordBytes(pointer - ENTRY_BASE_A, originalWeight1, originalWeight2);
		} else {
			/*
			 * Get a specific set of bytes
			 */
			if (one) {
				bytes = source.getMultiWordBytes(pointer - ENTRY_BASE_A, charIndex);
			} else {
				bytes = index.getWordBytes(originalWeight2, pointer);
			}
		}

		return bytes;
	}

	/**
	 * Returns the array of entry sub-flags
	 *
	 * @return the array of entry sub-flags
	 */
	public final byte[] getSubFlags() {
		return subFlags;
	}

	/**
	 * Returns the array of pointers
	 *
	 * @return the array of pointers
	 */
	public final int[] getPointers() {
		return pointers;
	}

	/**
	 * Returns the highest word entry index
	 *
	 * @return the highest word entry index
	 */
	public final int getMaxIndex() {
		return maxIndex;
	}

	/**
	 * Returns the index table
	 * @return the index table
	 */
	public int[] getIndexTable() {
		return indexTable;
	}

	public int[] getRangeTable() {
		return rangeTable;
	}

	public short[] getShorts() {
		return shortsTable;
	}

	/**
	 * Returns wordKeys for all entries
	 *
	 * @return wordKeys for all entries
	 */
	public int[] getKeys() {
		return keys;
	}

	/**
	 * @param dict           Dictionary
	 * @param index  the entry index
	 * @return the entry
	 */
	public Thing getEntry(Dictionary dict, int index) {
		/*
		 * Load using the entry category to pick the objectType
		 */
		return ByteCursor.forKind(dict, categories[index], index);
	}

	/**
	 * Returns the array of auxiliary bytes
	 * @return the array of auxiliary bytes
	 */
	public final byte[] getAuxBytes() {
		return auxBytes;
	}

	/**
	 * Returns the array of entry categories (module ids)
	 *
	 * @return the array of module ids
	 */
	public final byte[] getCategories() {
		return categories;
	}

}
