/*
 * Byte source that BinaryStreamReader pulls from through fillBuffer, and that callers close
 * afterwards.
 */
package app.storage;

import java.io.IOException;

public interface DataSource {
    int readInto(byte[] buffer) throws IOException;

    int fillBuffer(byte[] buffer, int offset, int remaining, int length, boolean readAll) throws IOException;

    void close();
}
