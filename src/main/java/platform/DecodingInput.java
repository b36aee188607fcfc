package platform;

import app.storage.DataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodingInput implements DataSource {
    private InputStream stream;
    private static byte xorKey = -75;

    public DecodingInput(InputStream input, boolean bufferedAndReadOnly) {
        if (bufferedAndReadOnly) {
            // 32000 matches the upper bound that fillBuffer reads into the caller's buffer.
            this.stream = new BufferedInputStream(input, 32000);
        } else {
            this.stream = input;
        }
    }

    @Override
    public int readInto(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    /**
     * Moves the remaining bytes to the start of the buffer and fills the rest of it from the stream,
     * optionally decoding the newly read bytes.
     *
     * @param buffer        the buffer to write to, not null.
     * @param bufferIndex   the index of the remaining bytes to move to the start of the buffer.
     * @param bytesInBuffer the number of remaining bytes to keep.
     * @param minBytes      the minimum number of bytes to read, or -1 for the default of 100.
     * @param decrypt       whether the newly read bytes are decoded.
     * @return the number of valid bytes in the buffer, or -1 if the stream had ended.
     */
    @Override
    public int fillBuffer(byte[] buffer, int bufferIndex, int bytesInBuffer, int minBytes,
                          boolean decrypt) throws IOException {
        if (minBytes == -1)
            minBytes = 100;

        int readCount = 0;
        int writeIndex = bytesInBuffer;

        // Copies forward, which is correct even when the ranges overlap, because the destination
        // starts at or before the source.
        if (bytesInBuffer > 0)
            for (int i = 0; i < bytesInBuffer; i++)
                // Copy remaining bytes to start of buffer
                buffer[i] = buffer[bufferIndex + i];

        try {
            // Fill buffer
            do {
                // Never writes past index 32000, so the caller's buffer must hold at least 32000
                // bytes.
                int bytesRead = stream.read(buffer, writeIndex, 32000
                        - writeIndex);

                if (bytesRead < minBytes) {
                    // We need to know if we are at end of stream after reading zero bytes
                    if (bytesRead == -1) {
                        // End of stream before any new byte arrives returns -1, even when kept
                        // bytes remain in the buffer.
                        if (readCount == 0) {
                            System.out.println("Zero bytes read");
                            return -1;
                        } else
                            break;
                    }
                    // Short reads accumulate until at least minBytes new bytes have arrived in
                    // total.
                    readCount += bytesRead;
                    writeIndex += bytesRead;
                    continue;
                } else {
                    // A single read of minBytes or more ends the loop at once.
                    readCount += bytesRead;
                    break;
                }
            } while (readCount < minBytes);
        } catch (java.io.IOException e) {
            System.err.println("Exception filling buffer: " + e.getMessage());
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            System.err.println("Exception filling buffer: " + e.getMessage());
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }

        // Only the newly read bytes are XORed. The kept bytes were already decoded on an earlier
        // call.
        if (decrypt) {
            for (int i = bytesInBuffer; i < bytesInBuffer + readCount; i++) {
                buffer[i] ^= xorKey;
            }
        }

        // For example, 10 kept bytes plus 500 newly read bytes returns 510.
        return bytesInBuffer + (readCount == -1 ? 0 : readCount);
    }

    public final InputStream getStream() {
        return stream;
    }


    /**
     * Closes the underlying data source and frees any resources.  This method cannot fail;
     * if it cannot close the source then there is nothing else to do ..
     */
    @Override
    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
