/*
 * Decodes a big-endian binary format from a DataSource through one 32000-byte buffer. Each read
 * method checks whether enough unread bytes are buffered, calls refillBuffer or
 * refillBufferWithCount to top the buffer up, decodes at position, then advances position and
 * shrinks available. Integers come as 3-byte unsigned or 4-byte signed values and shorts as 2
 * bytes; strings are UTF-8 with a 1- or 2-byte length prefix. Every read on one instance shares
 * position and available, so calls must follow the order in which the bytes appear in the stream,
 * and reset discards whatever is still buffered.
 */
package app.storage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BinaryStreamReader {
    /**
     * Bytes fetched from the source; the unread part starts at position and is available bytes
     * long.
     */
    protected byte[] buffer;
    /**
     * Index in buffer of the next byte to decode.
     */
    protected int position;
    /**
     * Count of unread bytes from position onward; each read subtracts what it consumes.
     */
    protected int available;

    public BinaryStreamReader() {
        buffer = new byte[32000];
        position = 0;
        available = 0;
    }

    /**
     * Assembles an unsigned 24-bit big-endian value from buffer at offset, so bytes 01 02 03 give
     * 65536 + 512 + 3 = 66051.
     */
    private int read24(byte[] buf, int offset) {
        return ((buffer[offset] & 255) << 16) | ((buffer[offset + 1] & 255) << 8) | (buffer[offset + 2] & 255);
    }

    /**
     * Assembles a 32-bit big-endian value; a first byte of 0x80 or above makes the result
     * negative.
     */
    private int read32(byte[] buf, int offset) {
        return ((buffer[offset] & 255) << 24) | ((buffer[offset + 1] & 255) << 16) | ((buffer[offset + 2] & 255) << 8)
                | (buffer[offset + 3] & 255);
    }

    /**
     * Widens a short to its unsigned value, so -240 becomes 65296.
     */
    public static final int toUnsigned(short v) {
        return v & 0xFFFF;
    }

    /**
     * Combines two bytes big-endian with hi kept signed, so hi 0xFF and lo 0x10 give -256 + 16 =
     * -240.
     */
    private short makeShort(byte hi, byte lo) {
        return (short) (hi * 256 + (lo & 255));
    }

    /**
     * Empties the buffer so the next read triggers a refill.
     */
    protected void reset() {
        position = 0;
        available = 0;
    }

    protected String decodeUtf8(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(data);
        }
    }

    protected boolean readBoolean(DataSource stream) throws IOException {
        if (available < 1) {
            refillBuffer(stream);
        }
        --available;
        return buffer[position++] != 0;
    }

    protected byte readByte(DataSource stream) throws IOException {
        if (available < 1) {
            refillBuffer(stream);
        }
        byte result = buffer[position];
        ++position;
        --available;
        return result;
    }

    /**
     * Copies len bytes into dest starting at offset, taking at most what is buffered on each pass
     * and refilling whenever the buffer runs dry, so len may exceed the buffer size.
     */
    protected void readBytes(byte[] dest, int offset, int len, DataSource stream) throws IOException {
        int copied;
        while (len > 0) {
            if (available < 1)
                refillBuffer(stream);
            copied = available < len ? available : len;
            System.arraycopy(buffer, position, dest, offset, copied);
            offset += copied;
            position += copied;
            len -= copied;
            available -= copied;
        }
    }

    /**
     * Same chunked copy as readBytes, but into a new array of length len.
     */
    protected byte[] readByteArray(int len, DataSource stream) throws IOException {
        byte[] result = new byte[len];
        int copied, i = 0;
        while (len > 0) {
            if (available < 1) {
                refillBuffer(stream);
            }
            copied = available < len ? available : len;
            System.arraycopy(buffer, position, result, i, copied);
            i += copied;
            position += copied;
            len -= copied;
            available -= copied;
        }
        return result;
    }

    /**
     * Reads count 3-byte values into dest starting at offset; the buffer is refilled whenever
     * fewer than 3 bytes remain, so a value never straddles the end of the buffered data.
     */
    protected void readIntsInto(int[] dest, int offset, int count, DataSource stream) throws IOException {
        for (int i = offset; i < offset + count; ++i) {
            if (available < 3) {
                refillBuffer(stream);
            }
            dest[i] = read24(buffer, position);
            position += 3;
            available -= 3;
        }
    }

    protected int[] readInts(int count, DataSource stream) throws IOException {
        int[] result = new int[count];
        for (int i = 0; i < count; ++i) {
            if (available < 3) {
                refillBuffer(stream);
            }
            result[i] = read24(buffer, position);
            position += 3;
            available -= 3;
        }
        return result;
    }

    /**
     * Returns count + 1 slots with index 0 left at 0, so the values sit at indices 1 through
     * count.
     */
    protected int[] readOneBasedInts(int count, DataSource stream) throws IOException {
        int[] result = new int[count + 1];
        for (int i = 1; i <= count; ++i) {
            if (available < 3) {
                refillBuffer(stream);
            }
            result[i] = read24(buffer, position);
            position += 3;
            available -= 3;
        }
        return result;
    }

    /**
     * Reads count one-byte-prefixed strings in stream order; the loop body is empty because the
     * assignment in the update clause does the work.
     */
    protected String[] readStrings(int count, DataSource stream) throws IOException {
        String[] result = new String[count];
        for (int i = 0; i < count; result[i++] = readString(stream))
            ;
        return result;
    }

    protected void readShortsInto(short[] dest, int offset, int count, DataSource stream) throws IOException {
        for (int i = offset; i < offset + count; ++i) {
            if (available < 2) {
                refillBuffer(stream);
            }
            dest[i] = makeShort(buffer[position], buffer[position + 1]);
            position += 2;
            available -= 2;
        }
    }

    /**
     * Same as readStrings, but each string has a two-byte length prefix.
     */
    protected String[] readLongStrings(int count, DataSource stream) throws IOException {
        String[] result = new String[count];
        for (int i = 0; i < count; result[i++] = readLongString(stream))
            ;
        return result;
    }

    /**
     * Reads a signed 4-byte big-endian int.
     */
    protected int readInt(DataSource stream) throws IOException {
        if (available < 4) {
            refillBuffer(stream);
        }
        int result = read32(buffer, position);
        position += 4;
        available -= 4;
        return result;
    }

    // Length-prefixed (one byte) UTF-8 string; 255 marks null
    protected String readString(DataSource stream) throws IOException {
        // The length is 0 to 254; 255 returns null without consuming any more bytes.
        int len = readByte(stream) & 255;
        if (len == 255)
            return null;
        byte[] temp = new byte[len];
        // Requests the missing len - available bytes, and the refill sets position to 0, so the
        // whole string is read from buffer in one stretch.
        if (available < len) {
            refillBufferWithCount(stream, len - available);
        }
        for (int i = 0; i < len; ++i)
            temp[i] = buffer[position + i];
        position += len;
        available -= len;
        return decodeUtf8(temp);
    }

    // Length-prefixed (two bytes) UTF-8 string; 65535 marks null
    protected String readLongString(DataSource stream) throws IOException {
        // The length is 0 to 65534; 65535 returns null.
        int len = readUnsignedShort(stream);
        if (len == 65535)
            return null;
        byte[] temp = new byte[len];
        if (available < len) {
            refillBufferWithCount(stream, len - available);
        }
        for (int i = 0; i < len; ++i)
            temp[i] = buffer[position + i];
        position += len;
        available -= len;
        return decodeUtf8(temp);
    }

    /**
     * Always returns a value from 0 to 65535.
     */
    public int readUnsignedShort(DataSource stream) throws IOException {
        if (available < 2) {
            refillBuffer(stream);
        }
        int result = toUnsigned(makeShort(buffer[position], buffer[position + 1]));
        position += 2;
        available -= 2;
        return result;
    }

    /**
     * fillBuffer receives the current position and unread count and returns the new unread count.
     * position is then set to 0, so the unread bytes are taken to begin at index 0. A return of -1
     * raises IOException.
     */
    protected void refillBuffer(DataSource stream) throws IOException {
        available = stream.fillBuffer(buffer, position, available, -1, true);
        if (available == -1)
            throw new IOException("HavosBinaryStreamReader.refillBuffer: bytes remaining " + available);
        position = 0;
    }

    /**
     * Like refillBuffer, but passes count, the number of extra bytes the caller needs, instead of
     * -1.
     */
    protected void refillBufferWithCount(DataSource stream, int count) throws IOException {
        available = stream.fillBuffer(buffer, position, available, count, true);
        if (available == -1)
            throw new IOException("HavosBinaryStreamReader.refillBuffer: bytes remaining " + available);
        position = 0;
    }
}
