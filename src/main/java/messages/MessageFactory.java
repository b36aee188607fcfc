/*
 * Builds a message for a tag registered through BaseMessage.registerFactory.
 */
package messages;

public interface MessageFactory {
	public BaseMessage create();
}
