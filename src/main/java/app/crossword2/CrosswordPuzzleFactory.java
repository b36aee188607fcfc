/*
 * Creates a new CrosswordPuzzle each time the message layer asks this factory for one.
 */
package app.crossword2;

import messages.BaseMessage;
import messages.MessageFactory;

public class CrosswordPuzzleFactory implements MessageFactory {

   @Override
   public BaseMessage create() {
      return new CrosswordPuzzle();
   }
}
