/*
 * Decides which archive entries and headers a dictionary read accepts.
 */
package app.dictionary;

public interface ReadFilter {
	boolean shouldReadFile(String curFile, DataType d, int i);

	boolean acceptHeader(DataSource info);
}
