package dict.binary;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the French dictionary of the crossword that the download site serves (stubs/site/Dictionaries/CW/
 * fr_CW_016.zip) from Debian's French thesaurus (mythes-fr: thes_fr.dat, its entries with their senses, each a part
 * of speech and synonyms). An entry is a word of lower-case letters; its letters are the grid's, a to z, as
 * FrenchLanguage takes them (accents left off, œ and æ written oe and ae); its clues are the synonyms of its first
 * senses, as written. Its level (0 to 2) is by how common it is: 0 if ten or more entries give it as a synonym, 1 if
 * one does, 2 if none. The sections and genres are those of the shipped auxiliary file, which it is read with.
 * <p>
 * Run: {@code java dict.binary.FrenchDictionary <main zip>} with mythes-fr installed.
 */
public class FrenchDictionary {

	private static final String THESAURUS = "/usr/share/mythes/thes_fr.dat";
	private static final int SENSES = 3, MAX_CLUE = 70, SYNONYMS_PER_SENSE = 2;

	public static void main(String[] args) throws IOException {
		// word -> its senses, each "(part of speech)|synonym|synonym..."
		Map<String, List<String[]>> senses = new LinkedHashMap<String, List<String[]>>();
		List<String> lines = Files.readAllLines(Paths.get(THESAURUS), StandardCharsets.UTF_8);
		// Starts at 1 because the file's first line names its encoding.
		for (int i = 1; i < lines.size(); ) {
			// A head is "word|count" and is followed by count sense lines.
			String[] head = lines.get(i).split("\\|");
			int count = Integer.parseInt(head[1]);
			// A repeated head adds its senses to the same word.
			List<String[]> list = senses.computeIfAbsent(head[0], k -> new ArrayList<String[]>());
			for (int s = 1; s <= count; s++)
				list.add(lines.get(i + s).split("\\|"));
			i += count + 1;
		}

		// how many entries give each word as a synonym
		Map<String, Integer> uses = new HashMap<String, Integer>();
		for (List<String[]> list : senses.values())
			for (String[] sense : list)
				for (int k = 1; k < sense.length; k++)
					uses.merge(sense[k], 1, Integer::sum);

		DictionaryWriter writer = new DictionaryWriter("fr", "Français", 16);
		for (Map.Entry<String, List<String[]>> e : senses.entrySet()) {
			String word = e.getKey(), letters = letters(word);
			// Only lower-case letters, so phrases, hyphens and capitals are skipped. Length is
			// counted on grid letters: "cœur" has 5.
			if (!word.matches("[a-zàâäçèéêëîïôöùûüÿæœ]+") || letters.length() < 2 || letters.length() > 20)
				continue;
			List<String> clues = new ArrayList<String>();
			List<Integer> weights = new ArrayList<Integer>();
			for (int s = 0; s < Math.min(SENSES, e.getValue().size()); s++) {
				String[] sense = e.getValue().get(s);
				// k starts at 1 because sense[0] is the part of speech.
				for (int k = 1, synonyms = 0; k < sense.length && synonyms < SYNONYMS_PER_SENSE; k++)
					if (isClue(sense[k], letters) && !clues.contains(sense[k])) {
						clues.add(sense[k]);
						// Only even weights, as for English synonyms, since no glosses are given.
						weights.add(2 * s);
						synonyms++;
					}
			}
			if (clues.isEmpty())
				continue;
			int used = uses.getOrDefault(word, 0);
			// For example: used by 12 entries gives 0, by 3 gives 1, by none gives 2.
			DictionaryWriter.Entry entry = writer.add(letters, kind(e.getValue().get(0)[0]), used >= 10 ? 0 : used > 0 ? 1 : 2);
			for (int c = 0; c < clues.size(); c++)
				entry.clue(clues.get(c), weights.get(c));
		}

		EnglishDictionary.addSections(writer);

		try (OutputStream main = new FileOutputStream(args[0])) {
			// The auxiliary file is discarded because the shipped one is read instead.
			writer.write(main, new ByteArrayOutputStream());
		}
	}

	/** The word's letters in the grid: a to z, without accents. */
	static String letters(String word) {
		// œ and æ have no NFD decomposition, so they are spelled out first. NFD then splits "é"
		// into "e" plus a mark, which \p{M} removes. "œuvre" becomes "oeuvre".
		return Normalizer.normalize(word.replace("œ", "oe").replace("æ", "ae"), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** The kind of the sense's first part of speech ("(Adjectif Nom)": adjective); a noun when it names none. */
	private static int kind(String partsOfSpeech) {
		// "(Adjectif Nom)" becomes "Adjectif". Any name not matched below is a noun.
		String first = partsOfSpeech.replaceAll("[()]", "").split(" ")[0];
		return first.equals("Verbe") ? DictionaryWriter.VERB : first.equals("Adjectif") ? DictionaryWriter.ADJECTIVE
				: first.equals("Adverbe") ? DictionaryWriter.ADVERB : DictionaryWriter.NOUN;
	}

	/** A synonym short enough for a clue that does not give the answer away. */
	private static boolean isClue(String synonym, String letters) {
		if (synonym.isEmpty() || synonym.length() > MAX_CLUE)
			return false;
		// Compared as whole words on grid letters: with letters "porte", "porte-clés" becomes "
		// porte cles " and is rejected.
		return !(" " + letters(synonym.toLowerCase()).replaceAll("[^a-z]+", " ") + " ").contains(" " + letters + " ");
	}
}
