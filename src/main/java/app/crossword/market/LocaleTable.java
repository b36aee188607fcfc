/*
 * Turns two-letter language and country codes into numeric ids and CountryEntry records, using
 * static tables built on first use. countryById and countryByCode call ensureLoaded, which fills
 * countriesByCode, countriesById and allCountries once. languageIdOf fills languageIds the same
 * way. Codes starting with '#' name regions, and many smaller countries are aliased onto a
 * region's entry, so a lookup can return an entry whose own code and id differ from the key.
 * countryCodeFor chains these steps: it tries the country code first, then reuses the language id
 * as a country id.
 */
package app.crossword.market;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LocaleTable extends LocaleBase {

	/**
	 * Maps a language code to an Integer id. It is public and mutable, and languageIdOf fills it
	 * only while it is empty.
	 */
	public static HashMap languageIds = new HashMap();

	/**
	 * Returns 0 for null or unknown codes. An aliased code returns the id of the entry it points
	 * to: countryIdOf("NG") gives 226, not 66.
	 */
	public static int countryIdOf(String code) {
		if (code == null)
			return 0;
		CountryEntry entry = countryByCode(code);
		return entry == null ? 0 : entry.id;
	}

	/**
	 * Registers one entry under its code, under its id and in the ordered allCountries list.
	 * Repeating a key overwrites the earlier entry in that map.
	 */
	private static void addCountry(String code, int id, String name, String localName, String languageCode) {
		CountryEntry entry = new CountryEntry(code, id, name, localName, languageCode);
		countriesByCode.put(code, entry);
		countriesById.put(id, entry);
		allCountries.add(entry);
	}

	/**
	 * Points an extra code and id at an existing entry without creating one or adding to
	 * allCountries. The entry keeps its own code and id, so countryByCode("KE").code is "#AF".
	 */
	private static void addAlias(CountryEntry entry, String code, int id) {
		countriesByCode.put(code, entry);
		countriesById.put(id, entry);
	}

	/**
	 * Same as addCountry but leaves the entry out of allCountries. It is still found by code or
	 * id, for example countryById(282).
	 */
	private static void addCountryUnlisted(String code, int id, String name, String localName, String languageCode) {
		CountryEntry entry = new CountryEntry(code, id, name, localName, languageCode);
		countriesByCode.put(code, entry);
		countriesById.put(id, entry);
	}

	/**
	 * A known country code wins. Otherwise the language id is used as a country id, which works
	 * because most language ids equal their main country's id ("de" 5 gives "DE"). The remaps send
	 * Catalan and Galician (282, 291) to Spain and "sh" (290) to Serbia 48 instead of the
	 * placeholder entries "#CT", "#GL" and "#RS". Null or unknown languages (0) go to "#EU".
	 * Example: ("ca", "XX") with unknown "XX" goes 282 to 14 and returns "ES". Every id the shown
	 * tables can produce has an entry, so entry is non-null.
	 */
	public static String countryCodeFor(String languageCode, String countryCode) {
		int id = 0;
		if (countryCode != null) {
			CountryEntry countryEntry = countryByCode(countryCode);
			if (countryEntry != null)
				return countryEntry.code;
		}
		id = languageIdOf(languageCode);

		// English 12 also resolves to GB through the id alias in ensureLoaded, so this remap gives
		// the same "GB" either way.
		if (id == 12)
			id = 4;
		else if (id == 282 || id == 291)
			id = 14;
		else if (id == 290)
			id = 48;
		else if (id == 0)
			id = 224;

		CountryEntry entry = countryById(id);
		return entry.code;
	}

	/**
	 * language must be non-null because equals is called on it. The result is always one of GB,
	 * US, AU, CA, FR, DE or NL. Examples: (12, "en", "NZ") gives "AU", (12, "en", "IE") gives
	 * "GB", (5, "it", null) gives "GB". Only langId 29 turns the default into "US".
	 */
	public static String regionFor(int langId, String language, String country) {
		if (language.equals("en")) {
			if (country != null && (country.equals("GB") || country.equals("US") || country.equals("AU")
					|| country.equals("CA")))
				return country;
			if (country != null && country.equals("NZ"))
				return "AU";
			if (country != null && country.equals("IE"))
				return "GB";

			return langId != 29 ? "GB" : "US";
		}
		if (language.equals("fr")) {
			if (country != null && country.equals("CA"))
				return country;
			return "FR";
		}
		if (language.equals("de"))
			return "DE";
		if (language.equals("nl"))
			return "NL";
		return langId != 29 ? "GB" : "US";
	}

	/**
	 * Loads the tables if needed, then looks up by autoboxed Integer to match the keys from
	 * addCountry. Returns null when the id is absent.
	 */
	public static CountryEntry countryById(int id) {
		ensureLoaded();
		return (CountryEntry) countriesById.get(id);
	}

	/**
	 * Returns null for unknown codes. Aliased codes return the shared region entry.
	 */
	public static CountryEntry countryByCode(String code) {
		ensureLoaded();
		return (CountryEntry) countriesByCode.get(code);
	}

	/**
	 * Passes through only "en", "fr", "de" or "nl". Anything else, including null, gives "en" when
	 * fromRegion is true and null otherwise: ("es", true) gives "en".
	 */
	public static String supportedLanguage(String locale, boolean fromRegion) {
		if (locale != null
				&& (locale.equals("en") || locale.equals("fr") || locale.equals("de") || locale.equals("nl")))
			return locale;
		return fromRegion ? "en" : null;
	}

	/**
	 * These five ids are exactly GB's id 4 plus the ids that ensureLoaded aliases onto GB. US 1,
	 * AU 13 and CA 10 are not included.
	 */
	public static boolean isEnglishCountry(int countryId) {
		return countryId == 4 || countryId == 12 || countryId == 43 || countryId == 128 || countryId == 190;
	}

	/**
	 * Ids 1 and 10 are the US and CA entries registered in ensureLoaded.
	 */
	public static boolean isUsOrCanada(int id) {
		return id == 1 || id == 10;
	}

	/**
	 * Returns 0 for null or unlisted codes. The values deliberately overlap country ids, which
	 * countryCodeFor relies on.
	 */
	public static int languageIdOf(String lang) {
		if (lang == null)
			return 0;
		if (languageIds.size() == 0) {
			languageIds.put("af", 27);
			languageIds.put("ar", 281);
			languageIds.put("az", 45);
			languageIds.put("be", 97);
			languageIds.put("bg", 60);
			languageIds.put("bs", 51);
			languageIds.put("ca", 282);
			languageIds.put("cs", 76);
			languageIds.put("da", 46);
			languageIds.put("de", 5);
			languageIds.put("el", 31);
			languageIds.put("en", 12);
			languageIds.put("es", 14);
			languageIds.put("et", 38);
			languageIds.put("fa", 57);
			languageIds.put("fi", 30);
			languageIds.put("fr", 6);
			languageIds.put("gl", 291);
			languageIds.put("he", 28);
			languageIds.put("hi", 7);
			languageIds.put("hr", 39);
			languageIds.put("hu", 29);
			languageIds.put("hy", 71);
			languageIds.put("id", 90);
			languageIds.put("it", 8);
			languageIds.put("ja", 9);
			languageIds.put("ka", 78);
			languageIds.put("ko", 15);
			languageIds.put("lt", 72);
			languageIds.put("lv", 77);
			languageIds.put("ms", 65);
			languageIds.put("nl", 20);
			languageIds.put("no", 37);
			languageIds.put("pl", 19);
			languageIds.put("pt", 25);
			languageIds.put("ro", 23);
			languageIds.put("ru", 3);
			languageIds.put("sh", 290);
			languageIds.put("sk", 64);
			languageIds.put("sl", 49);
			languageIds.put("sq", 75);
			languageIds.put("sr", 48);
			languageIds.put("sv", 22);
			languageIds.put("th", 89);
			languageIds.put("tl", 41);
			languageIds.put("tr", 24);
			languageIds.put("ur", 35);
			languageIds.put("uk", 26);
			languageIds.put("vi", 40);
			languageIds.put("zh", 2);

		}
		int id = 0;
		Object idValue = languageIds.get(lang);
		if (idValue != null)
			id = ((Integer) idValue).intValue();
		return id;
	}

	/**
	 * Every alias method must run after the region entries exist, or it would store null against
	 * each alias.
	 */
	private static void addAfricanCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(226);
		addAlias(continent, "NG", 66);
		addAlias(continent, "MA", 73);
		addAlias(continent, "DZ", 59);
		addAlias(continent, "CI", 126);
		addAlias(continent, "TN", 104);
		addAlias(continent, "CM", 132);
		addAlias(continent, "KE", 79);
	}

	/**
	 * Aliases Asian codes onto "#AS" (225).
	 */
	private static void addAsianCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(225);
		addAlias(continent, "KZ", 87);
		addAlias(continent, "SG", 68);
		addAlias(continent, "HK", 207);
		addAlias(continent, "TW", 17);
		addAlias(continent, "KG", 112);
		addAlias(continent, "BN", 140);
		addAlias(continent, "LK", 80);
		addAlias(continent, "BD", 91);
	}

	/**
	 * Runs after addCentralAmericanCountries in ensureLoaded, so "PA" and 155 end up on "#CB"
	 * rather than "#CA".
	 */
	private static void addCaribbeanCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(229);
		addAlias(continent, "PR", 210);
		addAlias(continent, "PA", 155);
		addAlias(continent, "DO", 199);
		addAlias(continent, "TT", 145);
		addAlias(continent, "JM", 138);
		addAlias(continent, "BB", 134);
		addAlias(continent, "LC", 201);
		addAlias(continent, "BM", 205);
		addAlias(continent, "HT", 100);
	}

	/**
	 * Aliases Central American codes onto "#CA" (280). Its "PA" mapping is later overwritten.
	 */
	private static void addCentralAmericanCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(280);
		addAlias(continent, "CR", 163);
		addAlias(continent, "PA", 155);
		addAlias(continent, "GT", 168);
		addAlias(continent, "HN", 173);
		addAlias(continent, "SV", 149);
		addAlias(continent, "NI", 88);
		addAlias(continent, "BZ", 127);
	}

	/**
	 * Aliases small European countries onto "#EU" (224).
	 */
	private static void addEuropeanCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(224);
		addAlias(continent, "CY", 94);
		addAlias(continent, "LU", 113);
		addAlias(continent, "MD", 96);
		addAlias(continent, "MT", 54);
		addAlias(continent, "IS", 50);
		addAlias(continent, "MK", 85);
	}

	/**
	 * "EG" and 33 replace Egypt's own entry in both maps, but that Egypt entry stays in
	 * allCountries.
	 */
	private static void addMiddleEastCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(281);
		addAlias(continent, "EG", 33);
		addAlias(continent, "AE", 84);
		addAlias(continent, "LB", 95);
		addAlias(continent, "QA", 107);
		addAlias(continent, "KW", 141);
		addAlias(continent, "IQ", 53);
		addAlias(continent, "OM", 110);
		addAlias(continent, "BH", 86);
		addAlias(continent, "JO", 58);
	}

	/**
	 * Runs last among the alias methods. PF and FJ resolve to whatever entry id 226 holds.
	 */
	private static void addPacificCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(226);
		addAlias(continent, "PF", 211);
		addAlias(continent, "FJ", 178);
	}

	/**
	 * Aliases South American codes onto "#SA" (223).
	 */
	private static void addSouthAmericanCountries() {
		CountryEntry continent = (CountryEntry) countriesById.get(223);
		addAlias(continent, "VE", 69);
		addAlias(continent, "UY", 119);
		addAlias(continent, "PE", 156);
		addAlias(continent, "EC", 103);
		addAlias(continent, "BO", 108);
		addAlias(continent, "PY", 169);
		addAlias(continent, "SR", 181);
	}

	/**
	 * Loads only while countriesByCode is empty, so later calls return at once. The order matters:
	 * countries and regions first, then the alias methods that fetch regions by id, then the
	 * id-only overrides below.
	 */
	private static void ensureLoaded() {
		if (countriesByCode.size() > 0)
			return;

		addCountry("US", 1, "United States", "United States", "en");

		addCountry("GB", 4, "United Kingdom", "United Kingdom", "en");

		addCountry("AL", 75, "Albania", "Shqipëri", "sq");

		addCountry("AM", 71, "Armenia", "Հայաստան", "hy");

		addCountry("AR", 18, "Argentina", "Argentina", "es");
		addCountry("AT", 36, "Austria", "Österreich", "de");

		addCountry("AU", 13, "Australia", "Australia", "en");

		addCountry("AZ", 45, "Azerbaijan", "Azərbaycan", "az");

		addCountry("BA", 51, "Bosnia and Herzegovina", "Bosna i Hercegovina", "bs");
		addCountry("BE", 47, "Belgium", "Belgique/België", "fr");

		addCountry("BR", 11, "Brazil", "Brasil", "pt");
		addCountry("BG", 60, "Bulgaria", "България", "bg");

		addCountry("BY", 97, "Belarus", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c", "be");

		addCountry("CA", 10, "Canada", "Canada", "en");
		addCountry("CH", 21, "Switzerland", "Schweiz/Suisse", "de");

		addCountry("CL", 61, "Chile", "Chile", "es");

		addCountry("CN", 2, "China", "中國", "zh");
		addCountry("CO", 44, "Colombia", "Colombia", "es");

		addCountry("CZ", 76, "Czech Republic", "Česko", "cs");

		addCountry("DE", 5, "Germany", "Deutschland", "de");
		addCountry("DK", 46, "Denmark", "Danmark", "da");
		addCountry("EE", 38, "Estonia", "Eesti", "et");

		addCountry("EG", 33, "Egypt", "مصر", "ar");
		addCountry("ES", 14, "Spain", "España", "es");

		addCountry("FR", 6, "France", "France", "fr");
		addCountry("FI", 30, "Finland", "Suomi", "fi");

		addCountry("GE", 78, "Georgia", "საქართველო", "ka");

		addCountry("GR", 31, "Greece", "Ελλάδα", "el");

		addCountry("HR", 39, "Croatia", "Hrvatska", "hr");
		addCountry("HU", 29, "Hungary", "Magyarország", "hu");

		addCountry("ID", 90, "Indonesia", "Indonesia", "id");
		addCountry("IE", 63, "Ireland", "Ireland", "en");
		addCountry("IL", 28, "Israel", "ישראל", "he");

		addCountry("IN", 7, "India", "India", "en");
		addCountry("IR", 57, "Iran", "ایران", "fa");
		addCountry("IT", 8, "Italy", "Italia", "it");

		addCountry("JP", 9, "Japan", "日本", "ja");
		addCountry("KR", 15, "South Korea", "남한", "ko");
		addCountry("LT", 72, "Lithuania", "Lietuva", "lt");
		addCountry("LV", 77, "Latvia", "Latvija", "lv");

		addCountry("MX", 16, "Mexico", "México", "es");
		addCountry("MY", 65, "Malaysia", "Malaysia", "ms");

		addCountry("NL", 20, "Netherlands", "Nederland", "nl");
		addCountry("NO", 37, "Norway", "Norge", "no");
		addCountry("NZ", 34, "New Zealand", "New Zealand", "en");

		addCountry("PH", 41, "Philippines", "Pilipinas", "tl");
		addCountry("PK", 35, "Pakistan", "پاکستان", "ur");
		addCountry("PL", 19, "Poland", "Polska", "pl");
		addCountry("PT", 25, "Portugal", "Portugal", "pt");

		addCountry("RO", 23, "Romania", "România", "ro");
		addCountry("RU", 3, "Russia", "Россия", "ru");
		addCountry("RS", 48, "Serbia", "Србија/Srbija", "sr");

		addCountry("SA", 52, "Saudi Arabia", "السعودية", "ar");
		addCountry("SE", 22, "Sweden", "Sverige", "sv");
		addCountry("SI", 49, "Slovenia", "Slovenija", "sl");
		addCountry("SK", 64, "Slovakia", "Slovensko", "sk");

		addCountry("TH", 89, "Thailand", "ไทย", "th");
		addCountry("TR", 24, "Turkey", "Türkiye", "tr");

		addCountry("UA", 26, "Ukraine", "Україна", "uk");

		addCountry("VN", 40, "Vietnam", "Việt Nam", "vi");

		addCountry("ZA", 27, "South Africa", "South Africa", "en");

		// Regions go through addCountry, so they appear in allCountries alongside real countries.
		addCountry("#AF", 226, "Africa", "Africa", "en");
		addCountry("#AS", 225, "Asia", "Asia", "xx");
		addCountry("#EU", 224, "Europe", "Europe", "xx");
		addCountry("#NA", 222, "North America", "North America", "en");
		addCountry("#SA", 223, "Sudamérica", "Sudamérica", "es");
		addCountry("#OC", 227, "Oceania", "Oceania", "xx");
		addCountry("#CA", 280, "Central America", "Centroamérica", "es");
		addCountry("#CB", 229, "Caribbean", "Caribbean", "xx");
		addCountry("#ME", 281, "Middle East", "الشرق_الأوسط", "ar");

		// Entries reachable by code or id but hidden from allCountries.
		addCountryUnlisted("#RE", 212, "Roman Empire", "Imperii Romani", "la");
		addCountryUnlisted("#CT", 282, "Catalonia", "Catalunya", "ca");

		addCountryUnlisted("#RS", 290, "Serbia", "Srbija", "sh");
		addCountryUnlisted("#GL", 291, "Galicia", "Galicia", "gl");

		addAfricanCountries();
		addAsianCountries();
		addEuropeanCountries();
		addMiddleEastCountries();
		addCentralAmericanCountries();
		addSouthAmericanCountries();
		addCaribbeanCountries();
		addPacificCountries();
		// These overrides change countriesById only. For example, id 210 now maps to Mexico while
		// code "PR" still maps to "#CB", and id 173 maps to Mexico while "HN" stays on "#CA".
		countriesById.put(12, countriesById.get(4)); // english
		countriesById.put(43, countriesById.get(4));
		countriesById.put(190, countriesById.get(4));
		countriesById.put(128, countriesById.get(4));

		countriesById.put(137, countriesById.get(48));

		countriesById.put(210, countriesById.get(16)); // puerto rico

		countriesById.put(92, countriesById.get(16));
		countriesById.put(173, countriesById.get(16)); // honduras
		countriesById.put(199, countriesById.get(16)); // dominican republic

		countriesById.put(42, countriesById.get(3));
		countriesById.put(62, countriesById.get(15));
	}

	/**
	 * String code to CountryEntry, including aliases.
	 */
	public static HashMap countriesByCode = new HashMap();
	/**
	 * Integer id to CountryEntry, including aliases and id-only overrides.
	 */
	public static HashMap countriesById = new HashMap();
	public static HashMap countriesByName = new HashMap();
	/**
	 * Entries from addCountry in insertion order, without aliases or unlisted entries.
	 */
	public static ArrayList allCountries = new ArrayList();
}
