package app.catalog;

import app.crossword.market.LocaleTable;
import app.dictionary.Dictionary;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Makes the clue texts of the entries: fills the numbered templates of {@link PhraseTemplates} (or those a
 * dictionary brings, see {@link #setTemplates}) with names, kinds, countries and years.
 */
public class FormatTables {

	/** The template of the plain clue of kinds 47 and 74, and of a list of works: the kind with its genre. */
	public static int listTemplate = 8;
	public static int workList = 8;

	private static final Map<Dictionary, MessageTemplate[]> dictionaryTemplates = new IdentityHashMap<Dictionary, MessageTemplate[]>();

	private final Dictionary dict;
	private final MessageTemplate[] templates;

	public FormatTables(Dictionary dict) {
		this.dict = dict;
		this.templates = dictionaryTemplates.get(dict);
	}

	/** The dictionary's own templates, in the numbering of {@link PhraseTemplates#TEMPLATES}. */
	public static void setTemplates(Dictionary dict, String[] texts) {
		MessageTemplate[] own = new MessageTemplate[texts.length];
		for (int i = 0; i < texts.length; i++)
			own[i] = texts[i] != null && texts[i].length() > 0 ? new MessageTemplate(texts[i]) : null;
		dictionaryTemplates.put(dict, own);
	}

	private String fill(int template, String... values) {
		MessageTemplate t = templates != null && template < templates.length && templates[template] != null ? templates[template] : PhraseTemplates.TEMPLATES[template];
		return t.format(values);
	}

	private static boolean isYear(int year) {
		return year != 0 && year > -8190 && year < 8190;
	}

	private static String withPrefix(String prefix, String text) {
		return prefix != null ? prefix + ", " + text : text;
	}

	public String formatText(int template, String text, ClueContext ctx) {
		return fill(template, text);
	}

	public String formatPair(int template, String first, String second, ClueContext ctx) {
		return fill(template, first, second);
	}

	public String formatTriple(int template, String first, String second, String third, ClueContext ctx) {
		return fill(template, first, second, third);
	}

	/** A template about a country, by its id. */
	public String formatCode(int template, int countryId, ClueContext ctx) {
		return fill(template, dict.sectionWordAt(countryId));
	}

	public String formatList(int template, ArrayList values, ClueContext ctx) {
		String[] texts = new String[values.size()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = String.valueOf(values.get(i));
		return fill(template, texts);
	}

	/** A year: its number, "... BC" before the common era. */
	public String formatLimit(int year) {
		return year < 0 ? fill(6, Integer.toString(-year)) : Integer.toString(year);
	}

	public int getTypeCode() {
		return LocaleTable.languageIdOf(dict.getLanguage().getCode());
	}

	/** A kind named with its qualifier in front ("French" "city"); either alone when the other is missing. */
	public String formatLocalized(String qualifier, String kind, int wordType, boolean plural, Dictionary dictionary) {
		if (qualifier == null)
			return kind;
		if (kind == null)
			return qualifier;
		return fill(8, qualifier, kind);
	}

	public String qualify(String genre, String kind, Dictionary dictionary) {
		return formatLocalized(genre, kind, 0, false, dictionary);
	}

	/** An entry by its genre (or else its kind) and its country. */
	public String formatClue(Thing thing, int countryId, String genre, ClueContext ctx) {
		String text = genre != null ? genre : thing.getKindName() != null ? thing.getKindName() : thing.getName();
		String country = countryId > 0 ? dict.sectionWordAt(countryId) : null;
		return country != null ? fill(25, text, country) : text;
	}

	/** The text that lists show beside an entry. */
	public String formatThing(Dictionary dictionary, Thing thing) {
		return formatClue(thing, thing.getCountryId(), thing.getGenreName(), null);
	}

	/** A person: nationality and profession, then a work or the year of birth. */
	public String formatPerson(int wordType, String prefix, int birthYear, int dateCode, String nationality, String profession, int template, String work, ClueContext ctx) {
		String text = formatLocalized(nationality, profession, wordType, false, dict);
		if (template > 0 && work != null)
			text = text + ", " + fill(template, work);
		else if (isYear(birthYear))
			text = text + ", " + fill(44, formatLimit(birthYear));
		return withPrefix(prefix, text);
	}

	/** An entry through a linked one, with a template such as "%1 by %2" (the kind, the linked entry's name). */
	public String formatWithRelated(Thing thing, int kindCode, int template, String related, String prefix, int kindTemplate, int year, int pageLimit, int countryId, String genre, String kind, ClueContext ctx) {
		String description = genre != null ? fill(kindTemplate, genre, kind) : kind;
		return withPrefix(prefix, fill(template, description, related));
	}

	/** A fictional character through a linked entry, with the label of what the character is when there is one. */
	public String formatWithLabel(int template, String prefix, String label, String related) {
		return withPrefix(prefix, label != null ? fill(template, label, related) : fill(template, related));
	}

	/** An entry by its genre and kind, with its year where the template takes one ("%2 released in %1"). */
	public String formatPlain(Thing thing, int kindCode, String prefix, int template, int year, int pageLimit, int countryId, String genre, String kind, boolean plural, ClueContext ctx) {
		String description = genre != null ? fill(8, genre, kind) : kind;
		if (template != 8 && template < PhraseTemplates.TEMPLATES.length && isYear(year))
			description = fill(template, formatLimit(year), description);
		return withPrefix(prefix, description);
	}
}
