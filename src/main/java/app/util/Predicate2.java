/*
 * Test on one untyped argument that returns true or false.
 */
package app.util;

public interface Predicate2 {
    boolean apply(Object t);
}
