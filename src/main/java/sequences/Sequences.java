/*
 * Public front for the sequence helpers. Each method passes its arguments unchanged to
 * SequenceBuilders or SequencesBase, both package-private, so code outside this package reaches
 * those helpers through here.
 */
package sequences;

import java.util.Iterator;
import java.util.List;

import x9.l_2;

public abstract class Sequences extends SequencesBase {

    public static Sequence sequenceOf(Iterator iterator) {
        return SequenceBuilders.sequenceOf(iterator);
    }

    public static Iterable asIterable(Sequence sequence) {
        return SequencesBase.asIterable(sequence);
    }

    public static Sequence map(Sequence sequence, l_2 transform) {
        return SequencesBase.map(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        return SequencesBase.toList(sequence);
    }

}
