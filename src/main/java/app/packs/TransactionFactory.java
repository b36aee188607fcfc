/*
 * MessageFactory that returns a new QuizPack on every create call.
 */
package app.packs;

import messages.BaseMessage;
import messages.MessageFactory;

public class TransactionFactory implements MessageFactory {

    @Override
    public BaseMessage create() {
        return new QuizPack();
    }
}
