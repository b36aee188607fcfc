package dict.binary;

import app.crossword.market.CountryEntry;
import app.crossword.market.LocaleTable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds the English dictionary the crossword ships (src/main/res/raw/dictionary.zip, read as en_CW_016.zip, and
 * src/main/assets/raw/xx_CW_016.zip) from Debian's WordNet (wordnet-base: words, phrases, senses, glosses) and
 * word lists (wamerican: which words are common; wamerican-small: the commonest). An entry is a word or phrase of
 * common words in one part of speech; its clues are the first clause of its first senses' glosses and its synonyms.
 * Its level (0 the easiest to 4) is by how often WordNet's tagged texts (SemCor, cntlist.rev) used its senses: 0 ten
 * times or more, 1 at least once; an entry never used is 1 if it is a word of wamerican-small, 2 if another word, 3 if
 * a phrase of wamerican-small's words, 4 if another phrase. A word with a sense that WordNet files as obscene (under
 * obscenity, or in a gloss such as "obscene terms for ..."), a slur or disparaging is left out.
 * <p>
 * Run: {@code java dict.binary.EnglishDictionary <main zip> <xx zip>} with wordnet-base, wamerican and wamerican-small
 * installed.
 */
public class EnglishDictionary {

	/**
	 * Paths of the Debian packages' installed files; the build runs only where wordnet-base,
	 * wamerican and wamerican-small are installed.
	 */
	private static final String WORDNET = "/usr/share/wordnet/", WORDS = "/usr/share/dict/american-english",
			SMALL_WORDS = "/usr/share/dict/american-english-small";
	/**
	 * Index p into POS, KINDS and every "p:..." key: 0 noun, 1 verb, 2 adjective, 3 adverb.
	 */
	private static final String[] POS = {"noun", "verb", "adj", "adv"};
	private static final int[] KINDS = {DictionaryWriter.NOUN, DictionaryWriter.VERB, DictionaryWriter.ADJECTIVE, DictionaryWriter.ADVERB};
	/**
	 * At most 3 senses per entry, glosses of 70 characters or fewer, and 2 synonyms per sense as
	 * clues.
	 */
	private static final int SENSES = 3, MAX_GLOSS = 70, SYNONYMS_PER_SENSE = 2;

	private static class Candidate {
		String lemma;
		int pos, tagCount;
		String[] synsets;
		int level;
		DictionaryWriter.Entry entry;
	}

	public static void main(String[] args) throws IOException {
		Set<String> common = new HashSet<String>(), small = new HashSet<String>();
		for (String line : Files.readAllLines(Paths.get(WORDS), StandardCharsets.UTF_8))
			if (line.matches("[a-z]+"))
				common.add(line);
		for (String line : Files.readAllLines(Paths.get(SMALL_WORDS), StandardCharsets.UTF_8))
			if (line.matches("[a-z]+"))
				small.add(line);

		// "pos:lemma" -> how often SemCor's texts used its senses (cntlist.rev: sense key "lemma%type:...", count)
		Map<String, Integer> uses = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(Paths.get(WORDNET + "cntlist.rev"), StandardCharsets.ISO_8859_1)) {
			// A cntlist.rev line is "lemma%type:... sense_number count". Splitting on '%', ' ' and
			// ':' puts the lemma first, the type digit at the start of t[1] and the count last.
			String[] t = line.split("[% :]");
			// Sense types run from 1 to 5. Type 5 (adjective satellite) is counted as an
			// adjective, so "long%3..." and "long%5..." both add to "2:long".
			int type = t[1].charAt(0) - '1';
			// Sums the counts of all senses of one lemma in one part of speech.
			uses.merge((type == 4 ? 2 : type) + ":" + t[0], Integer.parseInt(t[t.length - 1]), Integer::sum);
		}

		// synset "pos:offset" -> its lemmas, then its gloss; the words of a sense that WordNet files under obscenity,
		// ethnic slur or disparagement, or whose gloss calls them obscene or vulgar terms, are left out
		Map<String, String[]> synsetWords = new HashMap<String, String[]>();
		Map<String, String> glosses = new HashMap<String, String>();
		Set<String> marked = new HashSet<String>();
		for (int p = 0; p < POS.length; p++)
			for (String line : Files.readAllLines(Paths.get(WORDNET + "data." + POS[p]), StandardCharsets.ISO_8859_1)) {
				// Lines starting with two spaces are the file's licence header, not synsets.
				if (line.startsWith("  "))
					continue;
				// Synset fields come before " | " and the gloss after it.
				int bar = line.indexOf(" | ");
				String[] t = line.substring(0, bar).split(" ");
				// t[0] is the offset and t[3] the word count, in hex. The words and their lex ids
				// alternate from t[4], so word i is t[4 + 2i].
				int count = Integer.parseInt(t[3], 16);
				String[] words = new String[count];
				for (int i = 0; i < count; i++)
					words[i] = t[4 + 2 * i].replaceAll("\\(.*\\)", "").toLowerCase(Locale.ROOT);
				synsetWords.put(p + ":" + t[0], words);
				// A ";u <offset> n" pointer files the synset under that usage domain. Marking is
				// per part of speech, so a word kept out as a noun can still be a verb.
				if (line.substring(0, bar).matches(".* ;u (07124340|06718862|06717170) n .*")
						|| line.substring(bar + 3).trim().matches("(obscene|vulgar) \\w+ for .*"))
					for (String word : words)
						marked.add(p + ":" + word);
				// Only the gloss's first clause before ';' is kept; examples and later clauses are
				// dropped.
				glosses.put(p + ":" + t[0], line.substring(bar + 3).split(";")[0].trim());
			}

		// Insertion order follows the index files, so the clue pass below runs in the same order
		// on every build.
		Map<String, Candidate> candidates = new LinkedHashMap<String, Candidate>();
		for (int p = 0; p < POS.length; p++)
			for (String line : Files.readAllLines(Paths.get(WORDNET + "index." + POS[p]), StandardCharsets.ISO_8859_1)) {
				if (line.startsWith("  "))
					continue;
				String[] t = line.split(" ");
				if (!isAnswer(t[0], common) || marked.contains(p + ":" + t[0]))
					continue;
				// An index line is "lemma pos synset_cnt p_cnt ptrs... sense_cnt tagsense_cnt
				// offsets...". The offsets therefore start at t[6 + p_cnt]; with 3 pointers, the
				// first is t[9].
				int synsetCount = Integer.parseInt(t[2]), pointerCount = Integer.parseInt(t[3]);
				Candidate c = new Candidate();
				c.lemma = t[0];
				c.pos = p;
				c.tagCount = uses.getOrDefault(p + ":" + c.lemma, 0);
				// Index offsets are listed most-used sense first, so this keeps a lemma's leading
				// senses.
				c.synsets = new String[Math.min(synsetCount, SENSES)];
				for (int s = 0; s < c.synsets.length; s++)
					c.synsets[s] = p + ":" + t[6 + pointerCount + s];
				candidates.put(p + ":" + c.lemma, c);
			}

		// Keep the candidates with a clue, by length, the most used first; level them by use and word list.
		Map<Integer, List<Candidate>> byLength = new HashMap<Integer, List<Candidate>>();
		for (Candidate c : candidates.values())
			if (hasClue(c, candidates, synsetWords, glosses))
				byLength.computeIfAbsent(c.lemma.replace("_", "").length(), k -> new ArrayList<Candidate>()).add(c);
		DictionaryWriter writer = new DictionaryWriter("en", "English", 16);
		for (List<Candidate> list : byLength.values()) {
			// Within a length, the most tagged come first; ties go to more senses. This is the
			// order writer.add receives them.
			list.sort((a, b) -> a.tagCount != b.tagCount ? b.tagCount - a.tagCount : b.synsets.length - a.synsets.length);
			for (int r = 0; r < list.size(); r++) {
				Candidate c = list.get(r);
				boolean phrase = c.lemma.contains("_"), usual = isAnswer(c.lemma, small);
				// For example: 12 uses gives 0. An unused "cat" in the small list gives 1. An
				// unused "ice_cream" whose words are both small gives 3.
				c.level = c.tagCount >= 10 ? 0 : c.tagCount > 0 || usual && !phrase ? 1 : !phrase ? 2 : usual ? 3 : 4;
				c.entry = writer.add(c.lemma.replace('_', ' '), KINDS[c.pos], c.level);
			}
		}
		// A second pass, because a synonym's entry must already exist, wherever it sorted.
		for (Candidate c : candidates.values()) {
			if (c.entry == null)
				continue;
			for (int s = 0; s < c.synsets.length; s++) {
				int synonyms = 0;
				for (String word : synsetWords.get(c.synsets[s])) {
					Candidate other = candidates.get(c.pos + ":" + word);
					// isClue also rejects the lemma itself and any word sharing a part with it.
					if (other != null && other.entry != null && isClue(word.replace('_', ' '), c.lemma) && synonyms < SYNONYMS_PER_SENSE) {
						// Weights interleave by sense: sense s's synonyms get 2s and its gloss 2s
						// + 1.
						c.entry.clue(other.entry, 2 * s);
						synonyms++;
					}
				}
				String gloss = glosses.get(c.synsets[s]);
				if (isClue(gloss, c.lemma))
					c.entry.clue(gloss, 2 * s + 1);
			}
		}

		addSections(writer);

		// The main dictionary goes to args[0] and the auxiliary file to args[1].
		try (OutputStream main = new FileOutputStream(args[0]); OutputStream aux = new FileOutputStream(args[1])) {
			writer.write(main, aux);
		}
	}

	/**
	 * The sections (countries by their ids, with their people's languages) and genres that the crossword's auxiliary
	 * file holds; a dictionary read with the shipped auxiliary file has these.
	 */
	public static void addSections(DictionaryWriter writer) {
		// The result is dropped. The call comes before languageIds is read below.
		LocaleTable.languageIdOf("en");
		Map<Integer, String> owners = new HashMap<Integer, String>();
		// Maps language ids to English names, for example "fr" to "French".
		for (Object code : LocaleTable.languageIds.keySet())
			owners.put((Integer) LocaleTable.languageIds.get(code), new Locale((String) code).getDisplayLanguage(Locale.ENGLISH));
		for (int id = 1; id <= 291; id++) {
			CountryEntry country = LocaleTable.countryById(id);
			// A country is named only if countryById returns the entry with this same id.
			String name = country != null && country.id == id ? country.name : null;
			// A section is written if it has a country, a language, or both.
			if (name != null || owners.containsKey(id))
				writer.section(id, name, owners.get(id));
		}
		// The index is the genre id. Null slots are ids left unwritten.
		String[] genres = {null, "Art", "Entertainment", "Geography", "History", null, "Literature", "Military", "Music",
				"Nature", "Politics", "Science", "Sport", "Foreign words", null, "Architecture", "Fashion", "Food & drink",
				null, "Household", "Leisure", "Society", "Transport"};
		for (int id = 1; id < genres.length; id++)
			if (genres[id] != null)
				writer.genre(id, genres[id]);
	}

	/** A word of 2-20 common letters, or a phrase of common words 4-20 letters long. */
	private static boolean isAnswer(String lemma, Set<String> common) {
		String[] parts = lemma.split("_");
		int length = 0;
		for (String part : parts) {
			// An empty part, from a leading, trailing or doubled underscore, fails the match.
			if (!part.matches("[a-z]+") || !common.contains(part))
				return false;
			length += part.length();
		}
		// Single words need 2 to 20 letters and phrases 4 to 20. "a_b" has 2 letters and is
		// rejected.
		return parts.length == 1 ? length >= 2 && length <= 20 : length >= 4 && length <= 20;
	}

	/** A gloss or synonym short enough for a clue that does not give the answer away. */
	private static boolean isClue(String gloss, String lemma) {
		if (gloss.isEmpty() || gloss.length() > MAX_GLOSS)
			return false;
		// Non-letters become spaces and the text is padded, so only whole words match. With lemma
		// "ice_cream", "made with cream" becomes " made with cream ", which contains " cream " and
		// is rejected.
		String text = " " + gloss.toLowerCase(Locale.ROOT).replaceAll("[^a-z]+", " ") + " ";
		for (String part : lemma.split("_"))
			if (text.contains(" " + part + " "))
				return false;
		return true;
	}

	private static boolean hasClue(Candidate c, Map<String, Candidate> candidates, Map<String, String[]> synsetWords,
			Map<String, String> glosses) {
		for (String synset : c.synsets) {
			if (isClue(glosses.get(synset), c.lemma))
				return true;
			for (String word : synsetWords.get(synset))
				if (isClue(word.replace('_', ' '), c.lemma) && candidates.containsKey(c.pos + ":" + word))
					return true;
		}
		return false;
	}
}
