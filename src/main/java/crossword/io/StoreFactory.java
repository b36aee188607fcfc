/*
 * Creates the default key-value store and the stores looked up by name.
 */
package crossword.io;

public interface StoreFactory {

	public KeyValueStore createDefaultStore();

	public KeyValueStore createStore(String name);

}
