/*
 * Reads text lines through a BufferedReader over the raw stream of a DecodingInput, so the bytes
 * arrive without the decoding that fillBuffer can apply.
 */
package platform;

import app.storage.Labeled;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class LineReader implements Labeled {
    private BufferedReader reader;

    public LineReader(DecodingInput inputStream, String charSet) {
        try {
            InputStreamReader is = new InputStreamReader(inputStream.getStream(),
                    charSet);
            reader = new BufferedReader(is);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getLabel() {
        try {
            // Returns the next line without its terminator, or null at end of stream; read errors
            // escape unchecked through sneakyThrow.
            return reader.readLine();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows the given throwable unchanged, without declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
