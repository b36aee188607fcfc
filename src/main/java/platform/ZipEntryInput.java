/*
 * Serves the bytes of one zip entry as a buffered DecodingInput over the shared zip stream and
 * reports the entry's name.
 */
package platform;

import app.storage.NamedDataSource;

import java.io.InputStream;
import java.util.zip.ZipEntry;

public class ZipEntryInput extends DecodingInput implements NamedDataSource {
    private ZipEntry zipEntry;

    public ZipEntryInput(ZipEntry e, InputStream input) {
        super(input, true);
        zipEntry = e;
    }

    @Override
    public String getName() {
        return zipEntry.getName();
    }
}
