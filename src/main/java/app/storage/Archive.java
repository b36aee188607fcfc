/*
 * An archive that exposes one named data source and can be closed.
 */
package app.storage;

public interface Archive {
    NamedDataSource getSource();
    void close();
}
