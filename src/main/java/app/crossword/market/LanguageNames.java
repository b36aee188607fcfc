/*
 * Builds a fixed map from two-letter language codes to each language's name written in that
 * language.
 */
package app.crossword.market;

import java.util.HashMap;

class LanguageNames {
	/**
	 * Raw map from String code to String name, so get returns Object and callers must cast.
	 * Missing keys return null.
	 */
	HashMap names;

	/**
	 * Each instance fills its own 47-entry map. The keys match LocaleTable.languageIds except
	 * "ja", "ko" and "zh", which languageIds has and this map lacks, so a name lookup for those
	 * codes returns null.
	 */
	LanguageNames() {
		names = new HashMap();
		names.put("en", "English");
		names.put("af", "Afrikaans");
		names.put("ar", "العربية");
		names.put("az", "Azəri");
		names.put("be", "Беларуская");
		names.put("bg", "Български");
		names.put("bs", "Bosanski");
		names.put("ca", "Català");
		names.put("cs", "Čeština");
		names.put("da", "Dansk");
		names.put("de", "Deutsch");
		names.put("el", "Ελληνικά");
		names.put("es", "Español");
		names.put("et", "Eesti");
		names.put("fi", "Suomi");
		names.put("fa", "فارسی");
		names.put("fr", "Français");
		names.put("gl", "Galego");
		names.put("he", "עברית");
		names.put("hi", "हिन्दी");
		names.put("hr", "Hrvatski");
		names.put("hu", "Magyar");
		names.put("hy", "Հայերեն");
		names.put("id", "Indonesia");
		names.put("it", "Italiano");
		names.put("ka", "ქართული");
		names.put("lt", "Lietuvių");
		names.put("lv", "Latviešu");
		names.put("ms", "Melayu");
		names.put("nl", "Nederlands");
		names.put("no", "Norsk");
		names.put("pl", "Polski");
		names.put("pt", "Português");
		names.put("ro", "Română");
		names.put("ru", "Русский");
		names.put("sh", "Srpski");
		names.put("sk", "Slovenčina");
		names.put("sl", "Slovenščina");
		names.put("sq", "Shqip");
		names.put("sr", "Српски");
		names.put("sv", "Svenska");
		names.put("th", "ไทย");
		names.put("tl", "Tagalog");
		names.put("tr", "Türkçe");
		names.put("uk", "Українська");
		names.put("ur", "اردو");
		names.put("vi", "Việt");

	}

}
