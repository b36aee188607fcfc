/*
 * Walks a zip stream entry by entry: each getSource call moves the single ZipInputStream to the
 * next entry and wraps it as a ZipEntryInput. Advancing closes the previous entry, so sources must
 * be read in order, one at a time.
 */
package platform;

import app.storage.Archive;
import app.storage.NamedDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class ZipArchiveReader implements Archive {
    ZipInputStream zipStream;

    public ZipArchiveReader(InputStream inputStream) {
        zipStream = new ZipInputStream(inputStream);
    }

    @Override
    public NamedDataSource getSource() {
        ZipEntry entry;
        try {
            entry = zipStream.getNextEntry();

            if (entry == null)
                return null;
            return new ZipEntryInput(entry, zipStream);

        } catch (ZipException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null means either that no entries remain or that a read failed; a ZipException gives
        // null without printing a trace.
        return null;
    }

    @Override
    public void close() {
        try {
            zipStream.close();
        } catch (IOException e) {
            // Err, we just carry on at this point ..
            e.printStackTrace();
        }
    }
}
