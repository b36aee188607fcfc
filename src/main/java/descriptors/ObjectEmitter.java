package descriptors;

import java.io.IOException;

/**
 * Writes objects to an output stream.
 */
public interface ObjectEmitter {

    /**
     * Writes the object to an object stream.
     *
     * @param item              the item to write, not null.
     * @param destinationStream the output stream to write to, not null.
     */
    void emit(Object item, Object destinationStream) throws IOException;
}
