/*
 * A DataSource that can also report its name.
 */
package app.storage;

public interface NamedDataSource extends DataSource {
    String getName();
}
