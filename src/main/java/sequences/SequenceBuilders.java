/*
 * Turns an iterator into a Sequence and passes that through constrainOnce. The anonymous Sequence
 * returns the same iterator object on every iterator() call. constrainOnce wraps any sequence in a
 * ConstrainedSequence unless it already is one.
 */
package sequences;

import java.util.Iterator;

import y9.l_2;

abstract class SequenceBuilders extends SequenceBuilderBase {

    public static Sequence sequenceOf(Iterator iterator) {
        l_2.e(iterator, "<this>");

        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                // The same object on every call, so a later traversal resumes where an earlier one
                // stopped.
                return iterator;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        l_2.e(sequence, "<this>");
        // A sequence that is already a ConstrainedSequence comes back unchanged, so repeated calls
        // add no extra layers.
        return !(sequence instanceof ConstrainedSequence) ? new ConstrainedSequence(sequence) : sequence;
    }

}
