package dictionary;

import app.dictionary.Dictionary;
import dict.binary.WordStore2;

import java.util.ArrayList;

/**
 * Finds a word's ids (100000 * (length - 1) + position) in the dictionary's single-word stores.
 */
public class WordFinder {

	private static boolean matches(WordStore2 store, int k, byte[] word) {
		int offset = k * word.length;
		for (int c = 0; c < word.length; c++)
			if (store.wordBytes[offset + c] != word[c])
				return false;
		return true;
	}

	private static WordStore2 storeFor(Dictionary dictionary, byte[] word) {
		WordStore2[] stores = dictionary.getDataStore().getWordStores();
		if (word == null || word.length == 0 || stores == null || word.length >= stores.length)
			return null;
		return stores[word.length];
	}

	/** The ids of every stored word equal to the given bytes. */
	public static ArrayList<Integer> findPointers(Dictionary dictionary, byte[] word) {
		ArrayList<Integer> pointers = new ArrayList<Integer>();
		WordStore2 store = storeFor(dictionary, word);
		if (store != null)
			for (int k = 0; k < store.numberOfWords; k++)
				if (matches(store, k, word))
					pointers.add(Integer.valueOf(store.startIndex + k));
		return pointers;
	}

	/**
	 * The id of the first stored word equal to the given bytes, searching from the position {@code from} of its
	 * store; -1 if there is none. The last argument is the callers' flag, which the search does not need.
	 */
	public static int findWordIndex(Dictionary dictionary, int from, byte[] word, boolean flag) {
		WordStore2 store = storeFor(dictionary, word);
		if (store != null)
			for (int k = Math.max(from, 0); k < store.numberOfWords; k++)
				if (matches(store, k, word))
					return store.startIndex + k;
		return -1;
	}
}
