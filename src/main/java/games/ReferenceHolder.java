/*
 * Holds an initially empty AtomicReference, and verifyValue passes its current value to k.d_2.a.
 */
package games;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceHolder {
    private final AtomicReference reference = new AtomicReference<>();

    public final void verifyValue() {
        k.d_2.a(this.reference.get());
    }
}
