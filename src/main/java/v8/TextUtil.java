package v8;

/** Wikipedia article titles of dictionary entries. */
public final class TextUtil {

	/**
	 * The article title of an entry: its name with the disambiguating suffix (such as "_(film)"), if any, spaces
	 * as underscores and the first letter in upper case.
	 */
	public static String formatTitle(String name, String disambiguator) {
		String title = (disambiguator != null ? name + disambiguator : name).trim().replace(' ', '_');
		if (title.isEmpty())
			return title;
		return Character.toUpperCase(title.charAt(0)) + title.substring(1);
	}

	/** The word an article title names, to look up in the dictionary: no disambiguating suffix, spaces for underscores. */
	public static String normalize(String title) {
		int page = title.indexOf("/wiki/");
		String word = (page < 0 ? title : title.substring(page + 6)).replace('_', ' ').trim();
		int bracket = word.indexOf(" (");
		if (bracket > 0 && word.endsWith(")"))
			word = word.substring(0, bracket);
		return word.trim();
	}

	/** The address of an article on the mobile Wikipedia of a language; with plural, of its title's plural (English). */
	public static String wikiUrl(String title, String lang, boolean plural) {
		String page = title;
		if (plural && lang.equals("en") && page.length() > 1) {
			char last = page.charAt(page.length() - 1);
			char before = page.charAt(page.length() - 2);
			if (last == 'y' && "aeiou".indexOf(before) < 0)
				page = page.substring(0, page.length() - 1) + "ies";
			else if (last == 's' || last == 'x' || last == 'z' || page.endsWith("ch") || page.endsWith("sh"))
				page = page + "es";
			else
				page = page + "s";
		}
		return "https://" + lang + ".m.wikipedia.org/wiki/" + page;
	}
}
