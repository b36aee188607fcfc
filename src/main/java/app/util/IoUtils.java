/*
 * Stream helpers. copyStream pumps an input into an output through a fixed buffer and returns the
 * byte count, and copy and toByteArray are wrappers around it. closeQuietly lets callers close a
 * stream without handling IOException.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class IoUtils {

    /**
     * Null is ignored, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Leaves both streams open.
     */
    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        return copyStream(inputStream, outputStream, false, 1024);
    }

    /**
     * Reads up to i bytes per call until read returns -1. When z is true, both streams are closed
     * in finally, even if a read or write throws.
     */
    public static long copyStream(InputStream inputStream, OutputStream outputStream, boolean z, int i) throws IOException {
        byte[] bArr = new byte[i];
        long j = 0;
        try {
            while (true) {
                int read = inputStream.read(bArr, 0, i);
                if (read != -1) {
                    j += read;
                    outputStream.write(bArr, 0, read);
                } else {
                    return j;
                }
            }
        } finally {
            if (z) {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
    }

    public static byte[] toByteArray(InputStream inputStream, boolean z) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(inputStream, byteArrayOutputStream, z, 1024);
        return byteArrayOutputStream.toByteArray();
    }
}
