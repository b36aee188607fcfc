/*
 * Lazily created single instance that hands out key-value stores from a StoreFactory. It keeps the
 * default store and one store per name, so repeat calls return the same object.
 */
package crossword.io;

import java.util.HashMap;

public class PrefsManager {
	private static PrefsManager instance;
	
	private KeyValueStore prefs;
	private StoreFactory factory;
	
	private HashMap<String, KeyValueStore> cache = new HashMap<String, KeyValueStore>();

	private PrefsManager() {
		
	}

	public static PrefsManager getInstance() {
		if (instance == null) {
			instance = new PrefsManager();
		}
		
		return instance;
	}
	


	public StoreFactory getFactory() {
		return factory;
	}

	public KeyValueStore getPrefs() {
		if (prefs == null) {
			prefs = factory.createDefaultStore();
		}
		return prefs;
	}
	
	public KeyValueStore getNamedPrefs(String name) {
		KeyValueStore prefs = cache.get(name);
		if (prefs == null) {
			prefs = factory.createStore(name);
			cache.put(name, prefs);
		}
		
		return prefs;
	}


	/**
	 * Must be called before the first getPrefs or getNamedPrefs call; stores already created stay
	 * cached after the factory changes.
	 */
	public void setFactory(StoreFactory factory) {
		this.factory = factory;
	}

}
