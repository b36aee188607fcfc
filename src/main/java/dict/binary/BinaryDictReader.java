/*
 * Decodes binary dictionary sections from a buffered input stream and installs the arrays they
 * hold into dictionary, lexicon and string-pool objects. Each public reader handles one section
 * and, except readMorphCategories, first zeroes the inherited position and available counters so
 * reading starts on fresh data from its stream. Several readers take a resourcehand flag: 0
 * allocates full-size arrays from header counts and fills their tail, while a later pass with 1
 * reuses those arrays and fills from the front, so the 0 pass has to run first. Progress and
 * remaining buffered bytes are printed to standard output.
 */
package dict.binary;

import app.catalog.FormatTables;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.dictionary.DataType;
import app.dictionary.DataSource;
import app.dictionary.Dictionary;
import app.dictionary.QueryOptions;
import app.storage.BinaryStreamReader;

import java.io.IOException;

public 
class BinaryDictReader
	extends BinaryStreamReader
{

public 	DataSource readMorphData(app.storage.DataSource in, AppInfo _info)
	throws IOException
{
	// Discards bytes buffered from any earlier stream before the header is read.
	position = available = 0;
	return readDataSource(in, _info);
}

/**
 * Reads three long strings, a size, then a count-prefixed list of type ordinals; any ordinal
 * outside DataType.values(), such as -1, becomes DataType.Unknown.
 */
private 	DataSource readDataSource(app.storage.DataSource in, AppInfo _info)
		throws IOException
{
	DataSource res = new DataSource();
	res.setName(readLongString(in));
	res.setPath(readLongString(in));
	res.setLabel(readLongString(in));
	res.setSize(readInt(in));
	int count = readInt(in);
	DataType typeList[] = new DataType[count];
	DataType types[] = DataType.values();
	for(int j = 0; j < count; j++)
	{
		int t = readInt(in);
		if(t >= 0 && t < types.length)
			typeList[j] = types[t];
		else
			typeList[j] = DataType.Unknown;
	}

	res.setTypes(typeList);
	return res;
}

public 	void readPostfixData(Dictionary xwords, app.storage.DataSource in, String resourcehandle)
	throws IOException
{
	position = 0;
	available = 0;
	// The stored value is one less than the slot count because slot 0 stays null and segments fill
	// slots 1 onward; a stored 2 gives three slots, with segments in 1 and 2.
	int tableCount = readUnsignedShort(in) + 1;
	RawData segmentTables[] = new RawData[tableCount];
	for(int i = 1; i < tableCount; i++)
	{
		// each segment is a length byte followed by that many bytes
		if(available < 1)
			refillBuffer(in);
		byte segmentBytes[];
		int length = buffer[position++] & 0xff;
		available--;
		segmentBytes = new byte[length];
		// The whole segment has to be in the buffer before it is copied byte by byte.
		if(available < length)
			refillBuffer(in);
		for(int j = 0; j < length; j++)
			segmentBytes[j] = buffer[position + j];

		position += length;
		available -= length;
		segmentTables[i] = new RawData();
		segmentTables[i].bytes = segmentBytes;
	}

	xwords.setSegmentTables(segmentTables);
	// After the segments come a count and two parallel int arrays of that length, keys first, then
	// values.
	int postfixCount = readInt(in);
	System.out.println("Number Of WikiPostfixes: " + postfixCount);
	int relatedRefs[] = new int[postfixCount];
	int pairValues[] = new int[postfixCount];
	readIntsInto(relatedRefs, 0, postfixCount, in);
	readIntsInto(pairValues, 0, postfixCount, in);
	xwords.setPairKeys(relatedRefs);
	xwords.setPairValues(pairValues);
	int templateCount = readInt(in);
	System.out.println("Number Of Templates: " + templateCount);
	// Templates are optional; a zero count leaves the dictionary's templates untouched.
	if(templateCount > 0)
	{
		String templates[] = readLongStrings(templateCount, in);
		FormatTables.setTemplates(xwords, templates);
	}
	System.out.println("Successfully read in Modifier Data, bytes remaining: " + available);
}

/**
 * Fills the multi-word stores: with resourcehand 0 it reads 21 entry counts and 21 word-id counts
 * and builds stores 1 to 21, slot 0 unused, where store n covers indexes from 100000 * (n - 1);
 * other values reuse the stores already set on the lexicon.
 */
public 	void readMultiWordData(Lexicon store, app.storage.DataSource in, int resourcehand, int maxvocab)
	throws IOException
{
	position = 0;
	available = 0;
	WordStore stores[];
	if(resourcehand == 0)
	{
		stores = new WordStore[22];
		int entryCounts[] = readInts(21, in);
		int idCounts[] = readInts(21, in);
		for(int i = 1; i <= entryCounts.length; i++)
		{
			int entries = entryCounts[i - 1];
			int start = 100000 * (i - 1);
			WordStore wordstore = new WordStore(i, entries, start, start + entries);
			stores[i] = wordstore;
			wordstore.leftBounds = new int[maxvocab];
			wordstore.rightBounds = new int[maxvocab];
			// One extra slot lets entry e span wordIds from offsets[e] up to offsets[e + 1].
			wordstore.offsets = new int[entries + 1];
			wordstore.wordIdCount = idCounts[i - 1];
			wordstore.wordIds = new int[wordstore.wordIdCount];
		}

		store.setWordStores(stores);
	} else
	{
		stores = store.getWordStores();
	}
	// For each store the stream gives how many offsets and word ids follow in this pass.
	for(int k = 1; k < stores.length; k++)
	{
		WordStore wordstore = stores[k];
		int offsetCount = readInt(in);
		int idCount = readInt(in);
		int offsetStart = 0;
		int idStart = 0;
		if(resourcehand == 0)
		{
			// The first pass fills the tail of each array, e.g. 500 entries with 120 offsets read
			// gives start 380, and records start and count in leftBounds and rightBounds.
			offsetStart = wordstore.numberOfEntries - offsetCount;
			idStart = wordstore.wordIdCount - idCount;
			wordstore.leftBounds[0] = offsetStart;
			wordstore.leftBounds[1] = offsetCount;
			wordstore.rightBounds[0] = idStart;
			wordstore.rightBounds[1] = idCount;
			// The closing sentinel lies past every offset this pass writes, since offsetStart +
			// offsetCount equals numberOfEntries.
			wordstore.offsets[wordstore.offsets.length - 1] = wordstore.wordIds.length;
		} else
		if(resourcehand == 1)
		{
			offsetStart = 0;
			idStart = 0;
		} else
		{
			offsetStart = -1;
			idStart = -1;
		}
		readIntsInto(wordstore.offsets, offsetStart, offsetCount, in);
		readIntsInto(wordstore.wordIds, idStart, idCount, in);
	}

	System.out.println("Successfully read in All Multiple Word Data, bytes remaining: " + available);
}

/**
 * Fills the fixed-width word stores, one per byte length 1 to 20: store L keeps its words as
 * L-byte records in wordBytes, plus optional per-word tags, alternate bytes and WordLookup value
 * tables. Two leading booleans say whether alternate bytes and byte values are present in the
 * stream.
 */
public 	void readWordData(Dictionary xwords, app.storage.DataSource in, int resourcehand, int maxvocab)
	throws IOException
{
	WordIndex wordindex = xwords.getDataStore();
	position = 0;
	available = 0;
	boolean hasAltBytes = readBoolean(in);
	boolean hasByteValues = readBoolean(in);
	boolean specialLocale = xwords.isSpecialLocale();
	boolean initial = false;
	if(resourcehand == 0)
		initial = true;
	WordStore2 stores[];
	if(initial)
	{
		stores = new WordStore2[21];
		int wordCounts[] = readInts(20, in);
		int exceptionCounts[] = readInts(20, in);
		for(int i = 1; i < 21; i++)
		{
			int count = wordCounts[i - 1];
			int start = 100000 * (i - 1);
			WordStore2 wordstore2 = new WordStore2(i, count, start, start + count);
			stores[i] = wordstore2;
			wordstore2.rowPositions = new int[maxvocab];
			// Records are fixed width, so store 3 with 1000 words needs 3000 bytes.
			wordstore2.wordBytes = new byte[i * count];
			wordstore2.tags = specialLocale ? new byte[count] : null;
			if(hasAltBytes)
				wordstore2.altBytes = new byte[count];
			// Each lookup is based at the store's first index, so it works on offsets within the
			// store.
			WordLookup wordlookup = new WordLookup(start);
			wordstore2.context = wordlookup;
			if(hasByteValues)
				wordlookup.setByteValues(new byte[count]);
			int exceptionCount = exceptionCounts[i - 1];
			short exceptionValues[] = new short[exceptionCount];
			int exceptionIndexes[] = new int[exceptionCount];
			wordlookup.setExceptionValues(exceptionValues);
			wordlookup.setExceptionIndexes(exceptionIndexes);
		}

		wordindex.setWordStores(stores);
	} else
	{
		stores = wordindex.getWordStores();
	}
	for(int length = 1; length < stores.length; length++)
	{
		WordStore2 wordstore2 = stores[length];
		int count = readInt(in);
		// A later pass keeps its count as the store's weight.
		if(!initial)
			wordstore2.weight = count;
		WordLookup wordlookup = wordstore2.context;
		int start = 0;
		// On the first pass with maxvocab above 1 this chunk lands at the tail: store 4 with 1000
		// words and 300 read gives start 700 and byte offset 2800.
		if(initial && maxvocab > 1)
		{
			start = wordstore2.numberOfWords - count;
			wordstore2.rowPositions[0] = start;
			wordstore2.rowPositions[1] = count;
		}
		int byteCount = count * length;
		readBytes(wordstore2.wordBytes, start * length, byteCount, in);
		// Tags come only on the first pass and only for the special locale, and they cover the
		// whole store.
		if(initial && specialLocale)
			readBytes(wordstore2.tags, 0, wordstore2.tags.length, in);
		if(hasAltBytes)
			readBytes(wordstore2.altBytes, 0, wordstore2.altBytes.length, in);
		if(hasByteValues)
		{
			// A later pass may find no byte-value array yet, so one sized to this chunk is made.
			if(wordlookup.getByteValues() == null)
				wordlookup.setByteValues(new byte[count]);
			readBytes(wordlookup.getByteValues(), start, count, in);
		}
		int exceptionCount = readInt(in);
		if(exceptionCount > 0)
		{
			short exceptionValues[] = wordlookup.getExceptionValues();
			int exceptionIndexes[] = wordlookup.getExceptionIndexes();
			int exceptionStart = 0;
			// As with words, the first pass puts exceptions at the tail of the preallocated
			// arrays.
			if(resourcehand == 0)
				exceptionStart = exceptionValues.length - exceptionCount;
			readShortsInto(exceptionValues, exceptionStart, exceptionCount, in);
			readIntsInto(exceptionIndexes, exceptionStart, exceptionCount, in);
		}
	}

	System.out.println("Successfully read in All Word Data, bytes remaining: " + available);
}

/**
 * Loads per-thing records into the string pool; arrays are 1-based, sized total + 1 with slot 0
 * unused. The first pass (resourcehand 0) reads the totals and allocates, then every pass reads
 * its own thing count, data size and UTF-8 size.
 */
public 	void readThingData(Dictionary xwords, app.storage.DataSource in, int resourcehand, int maxvocab)
	throws IOException
{
	Lexicon2 thingstore = xwords.getStringPool();
	position = 0;
	available = 0;
	boolean initial = false;
	if(resourcehand == 0)
		initial = true;
	int start;
	if(initial)
	{
		int total = readInt(in);
		thingstore.setMaxIndex(total);
		System.out.println("Total Number of All Things: " + total);
		thingstore.setKeys(new int[maxvocab]);
		thingstore.setCategories(new byte[total + 1]);
		thingstore.setMorphs(new byte[total + 1]);
		thingstore.setCodesTags(new byte[total + 1]);
		thingstore.setPointers(new int[total + 1]);
		thingstore.setSubFlags(new byte[total + 1]);
		thingstore.setCodes(new int[total + 1]);
		int totalDataSize = readInt(in);
		System.out.println("Size Of All Thing Data: " + totalDataSize);
		thingstore.setAuxBytes(new byte[totalDataSize]);
		int totalUtf8Size = readInt(in);
		System.out.println("Size of All UTF8 data: " + totalUtf8Size);
		thingstore.setStringData(new byte[totalUtf8Size]);
	}
	int maxIndex = thingstore.getMaxIndex();
	int thingCount = readInt(in);
	System.out.println("Thing Data Read, Number of things: " + thingCount);
	int dataSize = readInt(in);
	System.out.println("Thing Data Read, Size Of Thing Data: " + dataSize);
	int utf8Size = readInt(in);
	System.out.println("Size of UTF8 data: " + utf8Size);
	if(initial)
	{
		thingstore.setColCount(thingCount);
		// The first pass fills the last thingCount slots: total 1000 with 300 things gives start
		// 701 and keys 699 and 300.
		start = 1 + (maxIndex - thingCount);
		thingstore.getKeys()[0] = (maxIndex - thingCount) - 1;
		thingstore.getKeys()[1] = thingCount;
	} else
	{
		thingstore.setRowLimit(thingCount);
		start = 1;
	}
	readBytes(thingstore.getCategories(), start, thingCount, in);
	readBytes(thingstore.getMorphs(), start, thingCount, in);
	readBytes(thingstore.getTags(), start, thingCount, in);
	// Only resourcehand 1 carries scores, plus a tag index when the selected game's appId is 1;
	// both are new 1-based arrays.
	if(resourcehand == 1)
	{
		short scores[] = new short[thingCount + 1];
		readShortsInto(scores, 1, thingCount, in);
		thingstore.setScores(scores);
		if(GameCatalog.getSelectedGame().appId == 1)
		{
			int tagIndex[] = new int[thingCount + 1];
			readIntsInto(tagIndex, 1, thingCount, in);
			thingstore.setTagIndex(tagIndex);
		}
	}
	readIntsInto(thingstore.getPointers(), start, thingCount, in);
	readBytes(thingstore.getSubFlags(), start, thingCount, in);
	// Flags cover the slots before this chunk, 1 to maxIndex - thingCount.
	if(initial)
	{
		byte flags[] = new byte[maxIndex - thingCount + 1];
		readBytes(flags, 1, maxIndex - thingCount, in);
		thingstore.setFlags(flags);
	}
	readIntsInto(thingstore.getCodes(), start, thingCount, in);
	if(initial)
	{
		int rangeCount = readInt(in);
		int ranges[] = new int[rangeCount];
		int indexes[] = new int[rangeCount];
		readIntsInto(ranges, 0, rangeCount, in);
		readIntsInto(indexes, 0, rangeCount, in);
		thingstore.setRangeTable(ranges);
		thingstore.setIndexTable(indexes);
	} else
	{
		// Each pointer slot listed in the range table saved on the first pass is set back to its
		// saved index, overriding what this pass just read.
		int ranges[] = thingstore.getRangeTable();
		int indexes[] = thingstore.getIndexTable();
		int pointers[] = thingstore.getPointers();
		for(int jj = 0; jj < ranges.length; jj++)
			pointers[ranges[jj]] = indexes[jj];

	}
	int auxStart = 0;
	// On the first pass aux bytes and UTF-8 data fill the tail of their arrays; later passes write
	// from offset 0.
	if(resourcehand == 0)
		auxStart = thingstore.getAuxBytes().length - dataSize;
	readBytes(thingstore.getAuxBytes(), auxStart, dataSize, in);
	int utf8Start = 0;
	if(resourcehand == 0)
		utf8Start = thingstore.getStringData().length - utf8Size;
	readBytes(thingstore.getStringData(), utf8Start, utf8Size, in);
	if(initial)
	{
		int stringCount = readInt(in);
		System.out.println("Number of UTF8 Strings: " + stringCount);
		thingstore.setStringOffsets(readInts(stringCount, in));
	} else
	{
		// Later passes read count-prefixed 1-based tables and hand each to the dictionary under
		// its position t.
		int tableCount = readInt(in);
		System.out.println("Thing Data Read, Number Of Mapping Tables: " + tableCount);
		for(int t = 0; t < tableCount; t++)
		{
			int size = readInt(in);
			int table[] = readOneBasedInts(size, in);
			xwords.assignArray(xwords, t, table);
		}

	}
	// Each group is an unsigned short id, eight sizes, then eight int arrays of those sizes.
	int groupCount = readInt(in);
	WordGroup groups[] = new WordGroup[groupCount];
	for(int g = 0; g < groupCount; g++)
	{
		int groupId = readUnsignedShort(in);
		int memberSizes[] = readInts(8, in);
		java.util.ArrayList members = new java.util.ArrayList();
		for(int m = 0; m < memberSizes.length; m++)
			members.add(readInts(memberSizes[m], in));

		groups[g] = new WordGroup(groupId, members);
	}

	// First-pass groups and later groups are kept in separate rule sets.
	if(initial)
		thingstore.setRuleSetsA(groups);
	else
		thingstore.setRuleSetsB(groups);
	// Overrides are parallel target and byte-value arrays read on the first pass; later passes
	// call restoreTargets instead.
	if(initial)
	{
		int overrideCount = readInt(in);
		System.out.println("Thing Data Read, Number of min diff overrides: " + overrideCount);
		int targets[] = readInts(overrideCount, in);
		byte values[] = new byte[overrideCount];
		readBytes(values, 0, overrideCount, in);
		thingstore.setTargets(targets);
		thingstore.setValues(values);
	} else
	{
		thingstore.restoreTargets();
	}
	System.out.println("Successfully read in All Thing Data, bytes remaining: " + available);
}

/**
 * Reads a category count, that many names, then for each name a count-prefixed int list, and sets
 * the named lists on the dictionary in stream order.
 */
public 	void readCategoryData(Dictionary xwords, app.storage.DataSource datainput)
	throws IOException
{
	position = 0;
	available = 0;
	int i = readInt(datainput);
	System.out.println("Total Number of categories: " + i);
	String strnames[] = readStrings(i, datainput);
	java.util.ArrayList categories = new java.util.ArrayList();
	for(int j = 0; j < strnames.length; j++)
	{
		int _cnt = readInt(datainput);
		int indexes[] = readInts(_cnt, datainput);
		categories.add(new NamedIndex(strnames[j], indexes));
	}

	xwords.setAttributes(categories);
	System.out.println("Successfully read in Category Data, bytes remaining: " + available);
}

/**
 * Reads a count of QueryOptions, each a long string name, an int count and a type ordinal, with
 * out-of-range ordinals becoming DataType.Unknown.
 */
public 	QueryOptions[] readMorphCategories(app.storage.DataSource in)
	throws IOException
{
	int j = 0;
	DataType types[] = null;
	int i = readInt(in);
	QueryOptions options[] = new QueryOptions[i];
	types = DataType.values();
	for(j = 0; j < i; j++)
	{
		options[j] = new QueryOptions();
		options[j].setName(readLongString(in));
		options[j].setCount(readInt(in));
		int t = readInt(in);
		if(t >= 0 && t < types.length)
			options[j].setType(types[t]);
		else
			options[j].setType(DataType.Unknown);
	}

	return options;
}

}
