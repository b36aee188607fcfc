/*
 * Creates and caches one TextConverter per language code. findLanguage is the entry point. It
 * checks the cache first; on a miss it asks LanguageManager to normalize the code and retries with
 * the result. Only when the code normalizes to itself does it build a new instance through
 * createLanguage. register then stores that instance in the shared map under the instance's own
 * site code, so later lookups hit only when that site code equals the requested code.
 */
package app.language;

import app.crossword.market.LanguageManager;
import java.util.HashMap;

public class LanguageRegistry {
	/**
	 * Raw map from site code to TextConverter; findLanguage casts values back on read. It starts
	 * empty and gains one entry per language created.
	 */
	HashMap languages = new HashMap();
	private TextConverter register(TextConverter language) {
		// The key comes from the instance, not from the name passed to createLanguage. Registering
		// another instance with the same site code replaces the earlier one.
		languages.put(language.getSiteCode(), language);
		return language;
	}
	
	public static boolean isOneCode(int code) {
		return code == 1;
	}
	public static boolean isZeroCode(int code) {
		return code == 0;
	}
	/**
	 * Each matching branch builds a new instance and overwrites any cached one for that site code.
	 * An unknown code returns null and leaves the map unchanged, and a null name throws
	 * NullPointerException on the first equals.
	 */
	TextConverter createLanguage(String languageName) {
		if (languageName.equals("en"))
			return register(new EnglishLanguage());
		if (languageName.equals("fr"))
			return register(new FrenchLanguage());
		if (languageName.equals("de"))
			return register(new GermanLanguage());
		if (languageName.equals("es"))
			return register(new SpanishAlphabet());
		if (languageName.equals("nl"))
			return register(new DutchLanguage());
		if (languageName.equals("it"))
			return register(new ItalianLayout());
		if (languageName.equals("ru"))
			return register(new RussianLanguage());
		if (languageName.equals("cs"))
			return register(new CzechLanguage());
		if (languageName.equals("da"))
			return register(new DanishLanguage());
		if (languageName.equals("hu"))
			return register(new HungarianAlphabet());
		if (languageName.equals("la"))
			return register(new CustomLanguage("la", "Latin", "Latine", "Latin", 10));
		if (languageName.equals("pl"))
			return register(new PolishLanguage());
		if (languageName.equals("pt"))
			return register(new PortugueseLanguage());
		if (languageName.equals("tr"))
			return register(new TurkishLayout());
		if (languageName.equals("uk"))
			return register(new UkrainianLanguage());
		if (languageName.equals("el"))
			return register(new GreekLanguage());
		if (languageName.equals("sv"))
			return register(new SwedishAlphabet());
		if (languageName.equals("ar"))
			return register(new ArabicAlphabet());
		if (languageName.equals("simple"))
			return register(new CustomLanguage("simple", "Simple", "Simple", "#simple_language", 18));
		if (languageName.equals("ro"))
			return register(new RomanianLanguage());
		if (languageName.equals("id"))
			return register(new IndonesianAlphabet());
		if (languageName.equals("bg"))
			return register(new BulgarianLanguage());
		if (languageName.equals("sr"))
			return register(new SerbianLanguage());
		if (languageName.equals("sh"))
			return register(new LatinSerbianLanguage());
		if (languageName.equals("hr"))
			return register(new CroatianLanguage());
		if (languageName.equals("sl"))
			return register(new SlovenianAlphabet());
		if (languageName.equals("sk"))
			return register(new SlovakLanguage());
		if (languageName.equals("ko"))
			return register(new KoreanLanguage());
		if (languageName.equals("zh"))
			return register(new ChineseLanguage());
		if (languageName.equals("fa"))
			return register(new PersianLanguage());
		if (languageName.equals("ja"))
			return register(new JapaneseLanguage());
		if (languageName.equals("hi"))
			return register(new HindiAlphabet());
		if (languageName.equals("th"))
			return register(new ThaiLayout());
		if (languageName.equals("tl"))
			return register(new TagalogAlphabet());
		if (languageName.equals("vi"))
			return register(new VietnameseLanguage());
		if (languageName.equals("no"))
			return register(new NorwegianLanguage());
		if (languageName.equals("fi"))
			return register(new FinnishLanguage());
		if (languageName.equals("af"))
			return register(new AfrikaansAlphabet());
		if (languageName.equals("az"))
			return register(new AzerbaijaniLanguage());
		if (languageName.equals("be"))
			return register(new BelarusianLanguage());
		if (languageName.equals("ca"))
			return register(new CatalanLanguage());
		if (languageName.equals("et"))
			return register(new EstonianLanguage());
		if (languageName.equals("he"))
			return register(new HebrewAlphabet());
		if (languageName.equals("hy"))
			return register(new ArmenianLayout());
		if (languageName.equals("ka"))
			return register(new GeorgianLanguage());
		if (languageName.equals("lt"))
			return register(new LithuanianLanguage());
		if (languageName.equals("lv"))
			return register(new LatvianLanguage());
		if (languageName.equals("ms"))
			return register(new MalayLanguage());
		if (languageName.equals("ur"))
			return register(new UrduLanguage());
		if (languageName.equals("bs"))
			return register(new BosnianLanguage());
		if (languageName.equals("sq"))
			return register(new AlbanianAlphabet());
		if (languageName.equals("gl"))
			return register(new GalicianLanguage());
		return null;
	}
	protected TextConverter findLanguage(String languageName) {
		// A cache hit returns at once without consulting LanguageManager.
		TextConverter language = (TextConverter)languages.get(languageName);
		if (language == null) {
			String fallbackLanguage = LanguageManager.getInstance().normalizeLanguage(languageName);
			// If normalization changes the code, the lookup restarts with the new code, so a code
			// that normalizes to "en" returns the cached or newly created English converter. The
			// recursion continues until a code maps to itself.
			if (!fallbackLanguage.equals(languageName))
				return findLanguage(fallbackLanguage);
			// A null result is not cached, so an unknown code repeats the normalize and create
			// steps on every call.
			language = createLanguage(languageName);
		}
		return language;
	}
}
