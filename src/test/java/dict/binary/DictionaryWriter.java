/*
 * Builds two XORed zip files from entries held in memory. add and clue record words and phrases,
 * while section and genre name countries and genres. write creates a Build whose constructor
 * groups words and phrases by length, numbers them and gives each entry an index after the section
 * ids. Build.write then serializes the clue records, the string pool, the indirect table and the
 * section tables through the big-endian Out helper, and entry XORs each block before zipping it.
 * Ids are fixed only when write runs, and each write renumbers everything from scratch.
 */
package dict.binary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a dictionary in the format {@link BinaryDictReader} reads: the language's zip
 * ({@code <lang>_<domain>_0<clueCount>.zip}) and the auxiliary {@code xx_} zip that the two-pass app types read
 * second. The entries ("things") are words and phrases with their clues (definitions or linked entries), plus the
 * sections (countries by their ids) that the second file holds with the mapping tables. All numbers are big-endian,
 * every data byte is XORed with 0xB5.
 */
public class DictionaryWriter {

	/** Entry kinds (the category byte; 94-103 are the word kinds, 3 a country). */
	public static final int NOUN = 95, VERB = 96, ADJECTIVE = 97, ADVERB = 98, COUNTRY = 3;
	/** The genre of plain dictionary words. */
	public static final int WORD_GENRE = 14;

	/**
	 * Applied by entry to every byte of each zip entry's data, the header block included.
	 */
	private static final int KEY = 0xB5;
	/**
	 * Block type codes; header finds each block's name by using the code as an index into its
	 * entryNames array.
	 */
	private static final int TYPE_MODIFIERS = 1, TYPE_WORDS = 2, TYPE_PHRASES = 3, TYPE_THINGS = 4, TYPE_CATEGORIES = 6;
	/**
	 * All thirteen tables are written, but only these three get content; the rest stay empty.
	 */
	private static final int TABLES = 13, SECTION_TABLE = 0, GENRE_TABLE = 1, KIND_TABLE = 2;

	/** A word or phrase with the clues that describe it. */
	public static class Entry {
		/**
		 * The answer split on single spaces: one part makes a word and more parts make a phrase,
		 * which decides how Build numbers it and which pointer it gets.
		 */
		final String[] parts;
		final int kind, level;
		/**
		 * Each clue is a String or an Entry, kept in step with weights by position; Build.write
		 * reads both lists at the same index.
		 */
		final List<Object> clues = new ArrayList<Object>();
		final List<Integer> weights = new ArrayList<Integer>();
		/**
		 * Set by each Build to the section count plus one plus the entry's position, so with the
		 * default 291 sections the first entry gets 292; other entries use it to clue this one.
		 */
		int index;

		Entry(String answer, int kind, int level) {
			this.parts = answer.split(" ");
			this.kind = kind;
			this.level = level;
		}

		/** A definition; weight 0-7, the easier the lower. */
		public Entry clue(String text, int weight) {
			clues.add(text);
			weights.add(weight);
			return this;
		}

		/** Another entry whose answer serves as the clue (a synonym). */
		public Entry clue(Entry other, int weight) {
			clues.add(other);
			weights.add(weight);
			return this;
		}

		public String answer() {
			return String.join(" ", parts);
		}
	}

	private final String language, label;
	private final int version;
	private final List<Entry> entries = new ArrayList<Entry>();
	private final TreeMap<Integer, String[]> sections = new TreeMap<Integer, String[]>();
	private final Map<Integer, String> kindNames = new HashMap<Integer, String>();
	private final Map<Integer, String> genreNames = new HashMap<Integer, String>();
	/**
	 * Defaults of 291 sections and 22 genres; section and genre only ever raise them, so larger
	 * ids lengthen the tables while smaller ids keep the default size.
	 */
	private int sectionCount = 291, genreCount = 22;

	/**
	 * @param language the language code the reader looks the language up by, e.g. "en"
	 * @param label    the language's name
	 * @param version  the format version, the app's clue count (16 for the crossword)
	 */
	public DictionaryWriter(String language, String label, int version) {
		this.language = language;
		this.label = label;
		this.version = version;
		kindNames.put(NOUN, "noun");
		kindNames.put(VERB, "verb");
		kindNames.put(ADJECTIVE, "adjective");
		kindNames.put(ADVERB, "adverb");
		kindNames.put(COUNTRY, "country");
	}

	/** Adds a word, or a phrase of words separated by spaces (lower-case letters), at a level 0 (common) to 9. */
	public Entry add(String answer, int kind, int level) {
		Entry entry = new Entry(answer, kind, level);
		entries.add(entry);
		return entry;
	}

	/** Names section (country) {@code id}; {@code owner} is its people's or language's name, or null. */
	public void section(int id, String name, String owner) {
		sections.put(id, new String[] {name, owner});
		sectionCount = Math.max(sectionCount, id);
	}

	public void genre(int id, String name) {
		genreNames.put(id, name);
		genreCount = Math.max(genreCount, id);
	}

	/** Writes the language's file and the auxiliary xx_ file. */
	public void write(OutputStream main, OutputStream aux) throws IOException {
		new Build().write(main, aux);
	}

	/** The ids, tables and byte blocks of one write. */
	private class Build {
		/**
		 * The distinct words of all entries grouped by length, each set in alphabetical order; the
		 * parts of phrases count as words too.
		 */
		final TreeMap<Integer, TreeSet<String>> wordsByLength = new TreeMap<Integer, TreeSet<String>>();
		final Map<String, Integer> wordIds = new HashMap<String, Integer>();
		/**
		 * Only single-word entries set a level, keeping the lowest if a word is added twice; words
		 * seen only inside phrases get level 9 in words().
		 */
		final Map<String, Integer> wordLevels = new HashMap<String, Integer>();
		final TreeMap<Integer, TreeMap<String, Entry>> phrasesByLength = new TreeMap<Integer, TreeMap<String, Entry>>();
		final Map<String, Integer> phraseIds = new HashMap<String, Integer>();
		final ByteArrayOutputStream strings = new ByteArrayOutputStream();
		final Map<String, Integer> stringOffsets = new HashMap<String, Integer>();
		final List<Integer> indirect = new ArrayList<Integer>();
		final Map<String, Integer> indirectRefs = new HashMap<String, Integer>();

		Build() {
			// The leading zero byte makes pool offset 0 an empty string, and indirect slot 0,
			// which points at it, stands for no name.
			strings.write(0); // offset 0 means "no string"
			indirect.add(0);
			for (Entry entry : entries) {
				for (String part : entry.parts) {
					wordsByLength.computeIfAbsent(part.length(), k -> new TreeSet<String>()).add(part);
					if (entry.parts.length == 1)
						wordLevels.merge(part, entry.level, Math::min);
				}
				if (entry.parts.length > 1)
					phrasesByLength.computeIfAbsent(length(entry), k -> new TreeMap<String, Entry>()).put(entry.answer(), entry);
			}
			for (Map.Entry<Integer, TreeSet<String>> e : wordsByLength.entrySet()) {
				int k = 0;
				for (String word : e.getValue())
					wordIds.put(word, 100000 * (e.getKey() - 1) + k++);
			}
			for (Map.Entry<Integer, TreeMap<String, Entry>> e : phrasesByLength.entrySet()) {
				int k = 0;
				for (String phrase : e.getValue().keySet())
					phraseIds.put(phrase, 100000 * (e.getKey() - 1) + k++);
			}
			// Starting after the highest section id keeps entry indexes and section ids from
			// overlapping.
			int index = sectionCount + 1;
			for (Entry entry : entries)
				entry.index = index++;
		}

		int length(Entry entry) {
			int length = 0;
			for (String part : entry.parts)
				length += part.length();
			// Phrases of 21 letters or more share the last group, matching the 21 groups phrases()
			// writes.
			return Math.min(length, 21);
		}

		int string(String text) {
			Integer offset = stringOffsets.get(text);
			if (offset == null) {
				byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
				// The length goes into a single byte written before the text, and anything over
				// 254 bytes is refused.
				if (bytes.length > 254)
					throw new IllegalArgumentException("string too long: " + text);
				offset = strings.size();
				strings.write(bytes.length);
				strings.write(bytes, 0, bytes.length);
				stringOffsets.put(text, offset);
			}
			if (offset >= 3000000)
				throw new IllegalStateException("string data over 3 MB");
			// A string reference is its pool offset plus 2000000; the 3000000 limit keeps it below
			// 5000000, where indirect references start.
			return 2000000 + offset;
		}

		int indirect(String text) {
			if (text == null)
				return 0;
			Integer ref = indirectRefs.get(text);
			if (ref == null) {
				// An indirect reference is 5000000 plus the slot index. The slot holds the
				// string's pool offset, with the 2000000 added by string taken off again. A
				// repeated text reuses its slot.
				ref = 5000000 + indirect.size();
				indirect.add(string(text) - 2000000);
				indirectRefs.put(text, ref);
			}
			return ref;
		}

		int pointer(Entry entry) {
			// A word points at its word id directly, and a phrase at its phrase id plus 6000000.
			return entry.parts.length == 1 ? wordIds.get(entry.parts[0]) : 6000000 + phraseIds.get(entry.answer());
		}

		void write(OutputStream mainOut, OutputStream auxOut) throws IOException {
			// The language file's things and their clue records.
			Out records = new Out();
			int[] codes = new int[entries.size()];
			for (int i = 0; i < entries.size(); i++) {
				Entry entry = entries.get(i);
				codes[i] = records.size();
				// At most 255 clues are written, and the weights of any clues past that limit are
				// dropped too.
				int count = Math.min(entry.clues.size(), 255);
				records.s2(count);
				for (int c = 0; c < count; c++) {
					Object clue = entry.clues.get(c);
					// A clue entry is written as its index and a clue text as its string
					// reference, both in the same three-byte field.
					records.i3(clue instanceof Entry ? ((Entry) clue).index : string((String) clue));
				}
				for (int c = 0; c < count; c += 2)
					records.b((Math.min(entry.weights.get(c), 7)) | (c + 1 < count ? Math.min(entry.weights.get(c + 1), 7) << 4 : 0));
			}
			// The auxiliary file's sections: name, owner and the tables, with language strings referred to indirectly.
			Out sectionRecords = new Out();
			int[] sectionPointers = new int[sectionCount + 1], sectionCodes = new int[sectionCount + 1];
			int[] sectionFlags = new int[sectionCount + 1];
			for (int id = 1; id <= sectionCount; id++) {
				String[] names = sections.get(id);
				// 5000000 is indirect slot 0, which holds offset 0, so a section with no name
				// points at the empty string.
				sectionPointers[id] = 5000000;
				if (names == null)
					continue;
				if (names[0] != null)
					sectionPointers[id] = indirect(names[0]);
				if (names[1] != null) {
					// A section with an owner gets flag 0x20 and a record holding the owner's
					// indirect reference, found at offset sectionCodes; other sections keep flag
					// and code 0.
					sectionFlags[id] = 0x20;
					sectionCodes[id] = sectionRecords.size();
					sectionRecords.i3(indirect(names[1]));
				}
			}
			int[][] tables = new int[TABLES][];
			for (int t = 0; t < TABLES; t++)
				tables[t] = new int[0];
			tables[SECTION_TABLE] = new int[sectionCount];
			for (int id = 1; id <= sectionCount; id++)
				tables[SECTION_TABLE][id - 1] = id;
			tables[GENRE_TABLE] = new int[genreCount];
			for (int id = 1; id <= genreCount; id++)
				tables[GENRE_TABLE][id - 1] = indirect(genreNames.get(id));
			tables[KIND_TABLE] = new int[103];
			for (int kind = 1; kind <= 103; kind++)
				tables[KIND_TABLE][kind - 1] = indirect(kindNames.get(kind));

			int auxDataSize = sectionRecords.size();
			byte[] stringData = strings.toByteArray();
			int maxIndex = sectionCount + entries.size();

			ZipOutputStream main = new ZipOutputStream(mainOut);
			entry(main, "0", header(language, new int[] {TYPE_MODIFIERS, TYPE_WORDS, TYPE_PHRASES, TYPE_THINGS, TYPE_CATEGORIES}));
			entry(main, "modifiers", modifiers());
			entry(main, "words", words());
			entry(main, "phrases", phrases());
			Out things = new Out();
			// maxIndex counts sections and entries together, which is the highest index in use;
			// the first size adds the auxiliary file's section records to this file's clue
			// records.
			things.i4(maxIndex).i4(auxDataSize + records.size()).i4(stringData.length);
			things.i4(entries.size()).i4(records.size()).i4(stringData.length);
			for (Entry entry : entries)
				things.b(entry.kind);
			for (Entry entry : entries)
				things.b(WORD_GENRE);
			for (Entry entry : entries)
				things.b(entry.level);
			for (Entry entry : entries)
				things.i3(pointer(entry));
			for (Entry entry : entries)
				things.b(entry.clues.isEmpty() ? 0 : 0x08);
			for (int id = 1; id <= sectionCount; id++)
				things.b(0);
			for (int i = 0; i < entries.size(); i++)
				things.i3(auxDataSize + codes[i]);
			things.i4(0);
			things.bytes(records.toByteArray());
			things.bytes(stringData);
			things.i4(indirect.size());
			for (int offset : indirect)
				things.i3(offset);
			things.i4(0).i4(0);
			entry(main, "things", things.toByteArray());
			entry(main, "categories", new Out().i4(0).toByteArray());
			main.finish();

			ZipOutputStream aux = new ZipOutputStream(auxOut);
			entry(aux, "0", header("xx", new int[] {TYPE_WORDS, TYPE_PHRASES, TYPE_THINGS}));
			// The auxiliary file holds no words or phrases, so each of its length groups is
			// written with zero counts.
			Out noWords = new Out().b(0).b(0);
			for (int length = 1; length <= 20; length++)
				noWords.i4(0).i4(0);
			entry(aux, "words", noWords.toByteArray());
			Out noPhrases = new Out();
			for (int length = 1; length <= 21; length++)
				noPhrases.i4(0).i4(0);
			entry(aux, "phrases", noPhrases.toByteArray());
			Out sectionThings = new Out();
			sectionThings.i4(sectionCount).i4(auxDataSize).i4(0);
			for (int id = 1; id <= sectionCount; id++)
				sectionThings.b(COUNTRY);
			for (int id = 1; id <= sectionCount; id++)
				sectionThings.b(0);
			for (int id = 1; id <= sectionCount; id++)
				sectionThings.b(0xFF); // never an answer
			for (int id = 1; id <= sectionCount; id++)
				sectionThings.s2(id); // the section's country id
			for (int id = 1; id <= sectionCount; id++)
				sectionThings.i3(sectionPointers[id]);
			for (int id = 1; id <= sectionCount; id++)
				sectionThings.b(sectionFlags[id]);
			for (int id = 1; id <= sectionCount; id++)
				sectionThings.i3(sectionCodes[id]);
			sectionThings.bytes(sectionRecords.toByteArray());
			sectionThings.i4(TABLES);
			// Each table is written as its length followed by its three-byte values, in table
			// order.
			for (int[] table : tables) {
				sectionThings.i4(table.length);
				for (int value : table)
					sectionThings.i3(value);
			}
			sectionThings.i4(0);
			entry(aux, "things", sectionThings.toByteArray());
			aux.finish();
		}

		byte[] header(String name, int[] types) {
			// Indexed by type code, so every type passed in must be a code that has a name here.
			String[] entryNames = {null, "modifiers", "words", "phrases", "things", null, "categories"};
			Out out = new Out().ls(name).ls(label).ls(label).i4(version).i4(types.length);
			for (int type : types)
				out.i4(type);
			out.i4(types.length);
			for (int type : types)
				out.ls(entryNames[type]).i4(0).i4(type);
			return out.toByteArray();
		}

		byte[] modifiers() {
			return new Out().s2(0).i4(0).i4(0).toByteArray();
		}

		byte[] words() {
			Out out = new Out().b(1).b(0);
			// Twenty length groups, with all the counts first; a length that has no words writes
			// 0.
			for (int length = 1; length <= 20; length++)
				out.i3(wordsByLength.containsKey(length) ? wordsByLength.get(length).size() : 0);
			for (int length = 1; length <= 20; length++)
				out.i3(0);
			for (int length = 1; length <= 20; length++) {
				TreeSet<String> words = wordsByLength.containsKey(length) ? wordsByLength.get(length) : new TreeSet<String>();
				out.i4(words.size());
				for (String word : words)
					out.bytes(word.getBytes(StandardCharsets.ISO_8859_1));
				for (int k = 0; k < words.size(); k++)
					out.b(0); // every variant of the language
				for (String word : words)
					out.b(wordLevels.containsKey(word) ? wordLevels.get(word) : 9);
				out.i4(0);
			}
			return out.toByteArray();
		}

		byte[] phrases() {
			Out out = new Out();
			int[] ids = new int[21];
			for (int length = 1; length <= 21; length++)
				out.i3(phrasesByLength.containsKey(length) ? phrasesByLength.get(length).size() : 0);
			for (int length = 1; length <= 21; length++) {
				if (phrasesByLength.containsKey(length))
					for (Entry entry : phrasesByLength.get(length).values())
						ids[length - 1] += entry.parts.length;
				out.i3(ids[length - 1]);
			}
			for (int length = 1; length <= 21; length++) {
				TreeMap<String, Entry> phrases = phrasesByLength.containsKey(length) ? phrasesByLength.get(length) : new TreeMap<String, Entry>();
				out.i4(phrases.size()).i4(ids[length - 1]);
				int offset = 0;
				for (Entry entry : phrases.values()) {
					// Each phrase's start in its group's list of word ids: phrases of 2 and 3
					// words give offsets 0 and 2, and 5 ids follow.
					out.i3(offset);
					offset += entry.parts.length;
				}
				for (Entry entry : phrases.values())
					for (String part : entry.parts)
						out.i3(wordIds.get(part));
			}
			return out.toByteArray();
		}

		void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
			for (int i = 0; i < data.length; i++)
				data[i] ^= KEY;
			zip.putNextEntry(new ZipEntry(name));
			zip.write(data);
			zip.closeEntry();
		}
	}

	/** Big-endian writer of the reader's field types. */
	private static class Out extends ByteArrayOutputStream {
		Out b(int v) {
			write(v);
			return this;
		}

		Out s2(int v) {
			// write keeps only the low byte of each shifted value, so s2 writes bits 15-8 and then
			// bits 7-0, and i3 of 0x123456 writes 12 34 56.
			return b(v >> 8).b(v);
		}

		Out i3(int v) {
			return b(v >> 16).b(v >> 8).b(v);
		}

		Out i4(int v) {
			return b(v >> 24).i3(v);
		}

		Out bytes(byte[] bytes) {
			write(bytes, 0, bytes.length);
			return this;
		}

		Out ls(String s) {
			byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			// A two-byte length followed by the UTF-8 bytes.
			return s2(bytes.length).bytes(bytes);
		}
	}
}
