/*
 * Shared static registries of countries: maps by code and by id, plus a list.
 */
package app.crossword.market;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LocaleBase {

	public static HashMap countriesByCode = new HashMap();
	public static HashMap countriesById = new HashMap();
	public static ArrayList allCountries = new ArrayList();
}
