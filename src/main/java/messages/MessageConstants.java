/*
 * Version tags; MAX_VERSIONS sizes the factory table in BaseMessage.
 */
package messages;

public abstract class MessageConstants {
	public static int BASE_VERSION = 0;
	public static int VERSION_1 = 1;
	public static int VERSION_2 = 2;
	public static int MAX_VERSIONS = 3;

	}
