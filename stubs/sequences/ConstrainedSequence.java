package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for the Kotlin stdlib's ConstrainedOnceSequence (kotlin.sequences): a sequence that can be iterated once. */
final class ConstrainedSequence implements Sequence {
    private final AtomicReference<Sequence> sequence;

    ConstrainedSequence(Sequence sequence) {
        this.sequence = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        Sequence once = sequence.getAndSet(null);
        if (once == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return once.iterator();
    }
}
