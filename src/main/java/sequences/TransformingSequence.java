/*
 * Applies a transformer lazily to the items of a wrapped sequence. Each iterator() call builds an
 * iterator over a fresh sequence.iterator(). hasNext defers to that source, and next runs the
 * transformer on the source's next item, so nothing is transformed until it is asked for.
 */
package sequences;

import java.util.Iterator;

import x9.l_2;

public final class TransformingSequence implements Sequence {

    private final Sequence sequence;
    private final l_2 transformer;

    public TransformingSequence(Sequence sequence, l_2 transformer) {
        y9.l_2.e(sequence, "sequence");
        y9.l_2.e(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            // Taken once, when iterator() creates this object, and shared by hasNext and next.
            private final Iterator source = sequence.iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public Object next() {
                // The transformer runs once per next() call, so items never read are never
                // transformed. With a transformer that doubles numbers, a source of 1, 2 yields 2
                // and then 4.
                return transformer.invoke(source.next());
            }

            @Override
            public void remove() {
                // Always throws, so the wrapped sequence cannot be changed through this iterator.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }

}
