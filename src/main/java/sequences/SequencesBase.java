/*
 * Static helpers over Sequence. asIterable and map are lazy: they wrap the sequence and read
 * nothing until it is iterated, and map does so by returning a TransformingSequence. toList is
 * eager: toMutableList drains the sequence through toCollection into a new ArrayList, and that
 * list is then handed to o9.l_2.h for the result.
 */
package sequences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import y9.l_2;

abstract class SequencesBase extends SequencesBaseParent {

    public static Iterable asIterable(Sequence sequence) {
        l_2.e(sequence, "<this>");
        return new Iterable() {
            @Override
            public Iterator iterator() {
                // Asks the sequence for a new iterator on every loop rather than once, so each
                // for-each over the Iterable starts with a fresh sequence.iterator() call.
                return sequence.iterator();
            }
        };
    }


    public static Sequence map(Sequence sequence, x9.l_2 transform) {
        l_2.e(sequence, "<this>");
        l_2.e(transform, "transform");

        // transform is not called here; it runs item by item only when the returned sequence is
        // iterated.
        return new TransformingSequence(sequence, transform);
    }



    public static final Collection toCollection(Sequence sequence, Collection destination) {
        l_2.e(sequence, "<this>");
        l_2.e(destination, "destination");

        // One iterator drives the loop, so items are added in iteration order. An empty sequence
        // leaves destination unchanged, and the same destination object is returned.
        for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
            Object item = iterator.next();

            destination.add(item);
        }

        return destination;
    }


    public static List toList(Sequence sequence) {
        l_2.e(sequence, "<this>");
        return o9.l_2.h(toMutableList(sequence));
    }

    public static final List toMutableList(Sequence sequence) {
        l_2.e(sequence, "<this>");

        // The cast always holds, since toCollection returns the very ArrayList passed in.
        return (List) toCollection(sequence, new ArrayList());
    }

}
