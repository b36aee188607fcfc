/*
 * Declares a source of items whose only method returns a raw, untyped Iterator.
 */
package sequences;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
