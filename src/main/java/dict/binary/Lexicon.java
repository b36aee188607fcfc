/*
 * Holds the multi-word entry stores, whose entries are runs of word ids, and resolves them against
 * the fixed-width word stores of a WordIndex and the string pool's byte data. An entry's global
 * index selects store index / 100000 + 1 and the entry within it; its words are the wordIds
 * between offsets[entry] and offsets[entry + 1]. Ids at or above 0x989680 carry no word bytes:
 * length and hash code skips them and getWordText renders them through PunctuationTable.
 * computeHashes needs setWordStores and setThingStore first, and buildCandidates reads its hashes
 * and leaves per-length candidate lists for the getters.
 */
package dict.binary;

import app.dictionary.Dictionary;
import app.language.PunctuationTable;

public 
class Lexicon
{

	private 	WordStore wordStores[];
	private 	Lexicon2 thingStore;
	private 	java.util.ArrayList indexLists = new java.util.ArrayList();
	private 	java.util.ArrayList positionLists = new java.util.ArrayList();
	private 	java.util.ArrayList lengthLists = new java.util.ArrayList();
	private 	WordIndex modifierStore;

	/**
	 * Scratch buffers reused across buildCandidates calls; results are copied out trimmed to each
	 * length's count.
	 */
	int candidateIndexes[];
	int candidatePositions[];
	int candidateLengths[];

	public 	Lexicon(WordIndex wordindex)
	{
		modifierStore = wordindex;
	}

	/**
	 * Gives each entry of stores 1 to 21 a 16-bit hash of its concatenated word bytes, kept in the
	 * store's hashes for buildCandidates to test against its excluded table; one entry's bytes
	 * must fit in 200.
	 */
	public 	void computeHashes()
	{

		WordStore2 modifierStores[] = modifierStore.getWordStores();
		byte wordBuffer[] = new byte[200];

		byte stringData[] = thingStore.getStringData();
		for(int i = 1; i <= 21; i++)
		{
			WordStore wordstore = wordStores[i];


			int offsets[] = wordstore.offsets;
			int wordIds[] = wordstore.wordIds;
			short hashes[] = wordstore.hashes = new short[wordstore.numberOfEntries];
			for(int k = 0; k < wordstore.numberOfEntries; k++)
			{
				int start = offsets[k];
				int count = offsets[k + 1] - start;
				int length = 0;
				for(int w = 0; w < count; w++)
				{
					int wordId = wordIds[start + w];
					if(wordId >= 0x989680)
						continue;
					int wordLength = 0;
					// ids from 2000000 on point at length-prefixed bytes in the string data
					if(wordId >= 2000000)
					{
						wordLength = stringData[wordId - 2000000] & 0xff;
						for(int b = 0; b < wordLength; b++)
							wordBuffer[b + length] = stringData[(wordId - 2000000) + 1 + b];

					} else
					{
						// Below 2000000 the id picks its word store, whose number is its byte
						// length: id 250123 is in store 3, starting at 200000, so its bytes begin
						// at 50123 * 3 = 150369.
						wordLength = 1 + wordId / 100000;
						int byteStart = (wordId - modifierStores[wordLength].startIndex) * wordLength;
						for(int b = 0; b < wordLength; b++)
							wordBuffer[b + length] = modifierStores[wordLength].wordBytes[byteStart + b];

					}
					length += wordLength;
				}

				// Polynomial hash with multiplier 31 over signed bytes from a fixed seed; only the
				// low 16 bits are kept.
				long hash = 1125899906842597L;
				for(int b = 0; b < length; b++)
					hash = hash * 31L + (long)wordBuffer[b];

				hashes[k] = (short)(int)(hash & 0xffffL);
			}

		}

	}

	public 	void clearStores()
	{
		wordStores = null;

	}

	/**
	 * For each length 2 to 20, collects entries whose category tag is at most level, none of whose
	 * words has a word-store tag equal to bSubphrasePreferenceFlag or 10, and whose hash is not
	 * marked in excluded, which needs 65536 slots. Lists are appended in length order, so list k
	 * belongs to length k + 2.
	 */
	public 	void buildCandidates(Dictionary dictionary, int level, int index, boolean excluded[])
	{
		byte tags[] = dictionary.getStringPool().getTagsFor(index);

		// Buffers hold 3000 candidates below level 3 and 30000 from level 3; a 3000 buffer is
		// replaced once level reaches 3.
		if(candidateIndexes == null || candidateIndexes.length == 3000 && level >= 3)
		{
			candidateIndexes = new int[level < 3 ? 3000 : 30000];

			candidatePositions = new int[level < 3 ? 3000 : 30000];

			candidateLengths = new int[level < 3 ? 3000 : 30000];

		}
		indexLists.clear();
		positionLists.clear();
		lengthLists.clear();
		// Writes into the array getTagsFor returned: category 0 gets 99, so its entries pass only
		// when level is at least 99.
		tags[0] = 99;
		WordStore2 modifierStores[] = modifierStore.getWordStores();
		// 0 outside the special locale; otherwise 1 or 2 depending on isNoConvert for index.
		int bSubphrasePreferenceFlag = 0;
		if(dictionary.isSpecialLocale())
		{
			bSubphrasePreferenceFlag = dictionary.getLanguage().isNoConvert(index) ? 1 : 2;
		}
		for(int length = 2; length <= 20; length++)
		{
			WordStore wordstore = wordStores[length];
			int categoryIds[] = wordstore.categoryIds;
			int offsets[] = wordstore.offsets;
			int wordIds[] = wordstore.wordIds;
			short hashes[] = wordstore.hashes;
			int count = 0;
			entries:
			for(int e = 0; e < wordstore.numberOfEntries; e++)
			{
				if(tags[categoryIds[e]] > level)
					continue;
				int start = offsets[e];
				int end = offsets[e + 1];
				int wordCount = end - start;
				for(int w = start; w < end; w++)
				{
					int wordId = wordIds[w];
					if(wordId >= 0x989680)
						continue;
					WordStore2 wordstore2 = modifierStores[1 + wordId / 100000];
					int pos = wordId - wordstore2.startIndex;
					byte wordTags[] = wordstore2.tags;
					int tag = wordTags[pos];
					if(tag == bSubphrasePreferenceFlag || tag == 10)
						continue entries;
				}

				// Hashes are signed shorts, so masking reads them as 0 to 65535.
				int hash = hashes[e] & 0xffff;
				if(excluded[hash])
					continue;
				candidateIndexes[count] = e;
				candidatePositions[count] = start;
				candidateLengths[count] = wordCount;
				count++;
			}

			// Trimmed copies keep this length's results once the scratch buffers are reused for
			// the next length.
			int indexes[] = new int[count];
			int positions[] = new int[count];
			int lengths[] = new int[count];
			for(int c = 0; c < count; c++)
			{
				indexes[c] = candidateIndexes[c];
				positions[c] = candidatePositions[c];
				lengths[c] = candidateLengths[c];
			}

			indexLists.add(indexes);
			positionLists.add(positions);
			lengthLists.add(lengths);
		}

	}

	public final java.util.ArrayList getLengthLists()
	{
		return lengthLists;
	}

	public final java.util.ArrayList getIndexLists()
	{
		return indexLists;
	}

	public final java.util.ArrayList getPositionLists()
	{
		return positionLists;
	}

	/**
	 * Copies the word at position word of entry index, counting punctuation positions, into a new
	 * array of wordlength bytes via the word index.
	 */
	public 	byte[] getWordBytes(int index, int word, int wordlength)
	{
		WordStore wordstore = wordStores[getStoreIndex(index)];

		int entry = index - wordstore.startIndex;

		int offset = wordstore.offsets[entry];

		int wordIds[] = wordstore.wordIds;

		byte bytes[] = new byte[wordlength];
		int wordId = wordIds[offset + word];

		modifierStore.copyWord(bytes, 0, wordlength, wordId);
		return bytes;
	}

	public 	byte[] getMultiWordBytes(int index, int lengths[])
	{
		WordStore wordstore = wordStores[getStoreIndex(index)];

		int entry = index - wordstore.startIndex;

		int offsets[] = wordstore.offsets;

		int start = offsets[entry];

		int count = offsets[entry + 1] - start;

		int wordIds[] = wordstore.wordIds;

		// The store number doubles as total byte length for stores 1 to 20; store 21 entries are
		// summed by getWordLength.
		int totalLength = getStoreIndex(index);

		if(totalLength == -1)
		{
			totalLength = 0;
			for(int w = 0; w < count; w++)
			{
				int wordId = wordIds[start + w];
				if(wordId < 0x989680)
					totalLength += modifierStore.getWordBlock(wordId);
			}

		}
		if(totalLength == 21)
			totalLength = getWordLength(index);
		byte bytes[] = new byte[totalLength];
		int sum = 0;
		int n = 0;
		int pos = 0;
		for(int w = 0; w < count; w++)
		{
			int wordId = wordIds[start + w];
			if(wordId < 0x989680)
			{
				int wordLength = modifierStore.getWordBlock(wordId);
				sum += wordLength;
				// lengths, when given, receives each non-punctuation word's length in order and
				// needs room for all of them.
				if(lengths != null)
				{
					lengths[n] = wordLength;
					n++;
				}
				modifierStore.copyWord(bytes, pos, wordLength, wordId);
				pos += wordLength;
			}
		}

		// A mismatch is only logged; the array is still returned.
		if(sum != totalLength)
			System.out.println("SERIOUS BUG overall multiword length does not match cumulative lengths");
		return bytes;
	}

	/**
	 * Sums the block lengths of the entry's non-punctuation words.
	 */
	public 	int getWordLength(int i)
	{
		WordStore wordstore = wordStores[getStoreIndex(i)];

		int entry = i - wordstore.startIndex;

		int start = wordstore.offsets[entry];

		int count = wordstore.offsets[entry + 1] - start;

		int wordIds[] = wordstore.wordIds;

		int length = 0;
		for(int w = 0; w < count; w++)
		{
			int wordId = wordIds[start + w];
			if(wordId < 0x989680)
				length += modifierStore.getWordBlock(wordId);
		}

		return length;
	}

	public 	WordStore[] getWordStores()
	{
		return wordStores;
	}

	public 	int getStoreIndex(int index)
	{
		// Index 250000 falls in store 3, as store n starts at 100000 * (n - 1).
		return index / 100000 + 1;
	}


	/**
	 * Rebuilds an entry as text with the word at position word replaced by ____; words are
	 * space-separated and punctuation is appended with no space before or after it, so [a, b] with
	 * word 0 gives ____ b.
	 */
	public 	String getWordText(Dictionary headwords, int index, int word, boolean strip)

	{
		WordStore wordstore = wordStores[getStoreIndex(index)];
		int entry = index - wordstore.startIndex;
		int start = wordstore.offsets[entry];

		int count = wordstore.offsets[entry + 1] - start;


		int wordIds[] = wordstore.wordIds;

		StringBuffer stringbuf = new StringBuffer();

		boolean needSpace = false;
		for(int w = 0; w < count; w++)
		{
			int wordId = wordIds[start + w];
			if(wordId >= 0x989680)
			{
				stringbuf.append(PunctuationTable.getPunctuationChar(wordId - 0x989680));
				needSpace = false;
			} else
			{
				if(needSpace)
					stringbuf.append(" ");
				if(w == word)
					stringbuf.append("____");
				else
				{
					String text = headwords.resolveStringRef(wordId, strip);
					stringbuf.append(text);
				}
				needSpace = true;
			}
		}

		return stringbuf.toString();
	}

	public 	void setWordStores(WordStore awordstore[])
	{
		wordStores = awordstore;
	}

	public 	void setThingStore(Lexicon2 thingstore)
	{
		thingStore = thingstore;
	}
}
