package dict.binary;

/**
 * Exception raised by the lexicon with a message.
 */
@SuppressWarnings("serial")
public class LexiconException extends Exception {

	/**
	 * Create a new LexiconException
	 *
	 * @param message the message string
	 */
	public LexiconException(String message) {
		// Carries only a message; no cause is kept.
		super(message);
	}

}
