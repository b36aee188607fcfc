/*
 * Keeps one shared LanguageManager that owns the LanguageRegistry and the currently chosen
 * TextConverter. The constructor builds the registry and then calls TextConverter.initMappings, so
 * both are done before getInstance first returns. setLangCode must run before getLanguage or
 * getCurrentLangCode, because currentLanguage stays null until then. When
 * GameCatalog.analyticsEnabled is true, setLangCode and getLanguage both throw.
 */
package app.language;

import app.crossword.market.GameCatalog;

public class LanguageManager
{
	protected static LanguageManager instance;
	protected TextConverter currentLanguage;
	protected LanguageRegistry registry;

	protected LanguageManager()
	{
		registry = new LanguageRegistry();

		TextConverter.initMappings();
	}

	public static LanguageManager getInstance()
	{
		// The instance is created on first use, and later calls return the same object.
		if (instance == null)
			instance = new LanguageManager();

		return instance;
	}

	public static String getCurrentLangCode()
	{
		return LanguageManager.getInstance().getLanguage().getSiteCode();
	}

	public String resolveLangCode(String langCode)
	{
		if (isSupported(langCode))
			return findLanguage(langCode).getSiteCode().equals(langCode) ? langCode : findLanguage(langCode).getSiteCode();
		else //Unsupported codes fall back to English
			return "en";
	}

	public TextConverter findLanguage(String langCode)
	{
		return registry.findLanguage(langCode);
	}

	public boolean isSupported(String langCode)
	{
		return registry.findLanguage(langCode) != null;
	}

	public void setLangCode(String langCode)
	{
		if (GameCatalog.analyticsEnabled)
		{
			System.out.println("App Server cannot call setLangCode");
			throw new RuntimeException();
		}

		//Check for langCode against registry and if not found, default to English
		TextConverter lang = registry.findLanguage(langCode);
		if (lang == null)
		{
			System.out.println("setLangCode: Lang Code " + langCode + " is not supported, so setting to en");
			// Falls back to the registry entry for "en"; if that lookup also returned null,
			// currentLanguage would be set to null.
			lang = registry.findLanguage("en");
		}

		currentLanguage = lang;
	}

	public TextConverter getLanguage()
	{
		if (GameCatalog.analyticsEnabled)
		{
			System.out.println("App Server cannot call spec");
			throw new RuntimeException();
		}

		return currentLanguage;
	}
}
