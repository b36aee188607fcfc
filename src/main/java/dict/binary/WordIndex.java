package dict.binary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.dictionary.Dictionary;

/**
 * In-memory word index, organised by word length (rank), which holds the word
 * bytes, tags, score keys and candidate-list indexes for each dictionary word store.
 *
 * @see WordStore
 */
public final class WordIndex {

	/** Shared empty list used when a layer has no candidates. */
	private static final int[] EMPTY = new int[0];

	private ArrayList keyLists = new ArrayList();
	private ArrayList offsets = new ArrayList();

	private Random r = new Random();

	HashMap cache = new HashMap();
	/**
	 * Scratch list of selected word positions. It is reused across layers and grows when a store
	 * has more words.
	 */
	private int[] s_entries = new int[10000];

	private WordStore2[] wordStores;

	public void copyWord(byte[] data, int offset, int rank, int index) {
		WordStore2 store = wordStores[rank];
		// Words are packed at fixed length rank, so word n starts at byte (n - startIndex) * rank.
		int offset2 = (index - store.startIndex) * rank;
		System.arraycopy(store.wordBytes, offset2, data, offset, rank);
	}

	public void computeKeys() {

		if(this.wordStores==null) {
			return;
		}

		for (int i = 1; i <= 20; i++) {

			WordStore2 ws = wordStores[i];

			short[] keys = new short[ws.numberOfWords + 1];

			byte[] bytes = ws.wordBytes;

			int l2 = 0;

			for (int l = 0; l < ws.numberOfWords; l++) {

				// A 31-multiplier hash over the signed word bytes, keeping the low 16 bits. keys
				// gets one unused trailing slot.
				long hash = 1125899906842597L;

				for(int k1=l2; k1<l2+i; k1++) {
					int value = bytes[k1];
					hash = 31 * hash + value;
				}

				keys[l] = (short)(hash & 0xffff);

				l2 += i;

			}

			ws.keys = keys;

		}

	}

	/**
	 * Resets the word index. To trigger garbage collection of an unused index.
	 */
	public void reset() {
		wordStores = null;
	}

	/**
	 * Allocate wordKeys for each entry
	 */
	public void buildIndexes(Dictionary dict, int level, int languageId, boolean[] modules) {

		this.keyLists.clear();
		this.offsets.clear();

		int reject = 0;
		
		// reject stays 0 unless the locale is special; then it is 1 or 2, depending on whether the
		// language converts.
		if(dict.isSpecialLocale()==true) {
			reject = dict.getLanguage().isNoConvert(languageId)?1:2;
		}

		// Layers start at 2, so list entry 0 holds the words of length 2. minLevels and keys must
		// be set first.
		for (int layer = 2; layer <= 20; layer++) {

			WordStore2 ws = wordStores[layer];

			byte[] scores = ws.minLevels;
			byte[] flags = ws.tags;

			int[] keys = null;
			int[] offsets = null;

			short[] hashes = ws.keys;

			int s_index = 0;

			if (ws.numberOfWords > s_entries.length) {
				s_entries = new int[ws.numberOfWords+1];
			}

			for (int k = 0; k < ws.numberOfWords; k++) {

				int flag = scores[k];

				if (flag > level) {
					continue;
				}

				// modules is indexed by the unsigned 16-bit key and needs 65536 slots.
				if(modules[hashes[k]&0xffff]==true) {
					continue;
				}

				/*
				 * Search tag
				 */
				if(flags!=null) {
					int q = flags[k];

					if(q==reject) {
						continue;
					}
					
					if(q==10) {
						continue;
					}
					
				}

				s_entries[s_index] = k;
				s_index++;

			}

			if(s_index==0) { /* no match */

				/*
				 * Allocate default set
				 */
				this.keyLists.add(EMPTY);
				this.offsets.add(EMPTY);

			}
			else {

				keys = new int[s_index];
				offsets = new int[s_index];

				/*
				 * Populate in shuffled groups
				 */

				int groups = (int)Math.sqrt(s_index);

				// Words are split into about sqrt(n) consecutive blocks, each strided by the block
				// count from a random start. For n = 10, three blocks of 3 fill positions 0..8,
				// and the last word keeps position 9.
				groups = Math.max(groups, 1);

				int units = s_index/groups;
				int rest = s_index - units*groups;

				int starts[] = new int[groups];

				ArrayList l1 = new ArrayList();

				for(int a=0; a<groups; a++) {
					Integer next = a;
					l1.add(next);
				}

				// Picks a random permutation of the block starts. The Random is unseeded, so the
				// order differs per call.
				for(int a=0; a<groups; a++) {
					int index = r.nextInt(l1.size());
					Integer next = (Integer)l1.get(index);
					starts[a] = next;
					l1.remove(index);
				}

				int k = 0;

				for(int g=0; g<groups; g++) {
					for(int a1=0; a1<units; a1++) {
						int index = a1 * groups + starts[g];
						int e_index = s_entries[k];
						keys[index] = e_index;
						// Byte offset of the word in wordBytes.
						int offset = e_index * layer;
						offsets[index] = offset;
						k++;
					}
				}

				for(int a=s_index-rest; a<s_index; a++) {
					int e_index = s_entries[a];
					keys[a] = e_index;
					int offset = e_index * layer;
					offsets[a] = offset;
				}

				this.keyLists.add(keys);
				this.offsets.add(offsets);

			}
		}
	}

	/**
	 * Returns the hashes offsets
	 *
	 * @return the hashes offsets
	 */
	public final ArrayList getOffsetLists() {
		return offsets;
	}

	/**
	 * Returns the hash keys
	 *
	 * @return the hash keys
	 */
	public final ArrayList getIndexLists() {
		return keyLists;
	}

	/**
	 * Returns a new set of bytes for the given short word
	 *
	 * @param index  the big-entry index in the word store
	 * @param size        the number of characters of the word
	 * @return a bytes object
	 */
	public byte[] getWordBytes(int size, int index)  {
		WordStore2 ws = wordStores[size];
		// Returns a fresh copy. Note the argument order: size first, then index.
		byte[] chars2 = new byte[size];
		int refIndex = index - ws.startIndex;
		int p1 = refIndex * size;
		System.arraycopy(ws.wordBytes, p1, chars2, 0, size);
		return chars2;
	}

	public int getWordBlock(int index) {
		// For example, index 250000 lies in block 3.
		return (index / 100000) + 1;
	}
	
	/**
	 * Returns the word stores
	 *
	 * @return the word stores
	 */
	public WordStore2[] getWordStores() {
		return wordStores;
	}
	
	/**
	 * Sets the word stores
	 *
	 */
	public void setWordStores(WordStore2[] wordStores) {
		this.wordStores = wordStores;
	}
	
}
