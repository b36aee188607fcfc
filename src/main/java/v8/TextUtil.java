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
}
