/*
 * Fixed-size byte array with one cursor shared by reads and writes, encoding values big-endian:
 * ints as 4 bytes, longs as 8, shorts as 2, doubles as an int of thousandths, and strings as a
 * 2-byte length plus UTF-8 bytes. Arrays carry a 4-byte length, with -1 marking null. After
 * writing, call reset before reading the same data back; toByteArray and toHexString export only
 * the bytes before the cursor.
 */
package crossword.io;

import java.io.UnsupportedEncodingException;

public class DataBuffer {
	private int position = 0;
	private byte[] data;

	/**
	 * The default capacity is 400000 bytes; writing past the end throws
	 * ArrayIndexOutOfBoundsException rather than growing the array.
	 */
	public DataBuffer() {
		data = new byte[400000];

	}
	private void writeRaw(byte[] src) {
		System.arraycopy(src, 0, data, position, src.length);
		position += src.length;
		
	}
	/**
	 * True only when the cursor sits exactly at the end of the array.
	 */
	public boolean isFull() {
		return position == data.length;
	}
	public void reset() {
		position = 0;
	}
	public byte[] readBytes() {
		int len = readInt();
		if (len == -1) {
			return null;
		}
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			b[i] = readByte();
		}

		return b;
	}

	public short[] readShortArray() {
		int len = readInt();
		if (len == -1) {
			return null;
		}

		short[] data = new short[len];

		for (int i = 0; i < data.length; i++) {
			data[i] = readShort();
		}

		return data;
	}
	public boolean readBoolean() {
		byte val = readByte();
		return val == 1;
		
	}
	
	public byte[] toByteArray() {
		byte[] xfr = new byte[position];
		System.arraycopy(data, 0, xfr , 0, position);
		return xfr;
	}
	public byte readByte() {
	
		return data[position++]; 
	}

	/**
	 * Rebuilds the int from four bytes, high byte first; bytes 00 00 01 02 give 258.
	 */
	public int readInt() {
		int x = (data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16
				| (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF);
		position += 4;
		return x;
	}

	/**
	 * Each byte is ORed into the low end and, except after the last, shifted left by 8, giving
	 * high-byte-first order.
	 */
	public long readLong() {
		long x = 0;
		for (int i = 0; i < 8; i++) {
			x |= data[position + i] & 0xFF;
			if (i < 7) {
				x <<= 8;
			}
		}
		position += 8;
		return x;
	}

	/**
	 * Writes two characters per byte, each an offset from '0'; the String constructor reverses
	 * this because every byte equals (b/16)*16 + b%16.
	 */
	public String toHexString() {
		char[] str = new char[2 * position];
	
		for (int i = 0; i < position; i++) {
			str[2 * i] = (char) ('0' + (data[i] / 16));
			str[2 * i + 1] = (char) ('0' + (data[i] % 16));
		}
		return new String(str);
	}

	public short readShort() {
		short x = (short) (((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF));
		
		position += 2;
		return x;
	}

	public double readDouble() {
		return readInt() / 1000.0;

	}
	
	/**
	 * The length is read as a signed short, so the -1 written for null maps back to null.
	 */
	public String readString() {
		String value;
		try {
			int len = readShort();
			if (len == -1) {
				return null;
			}
			
			value = new String(data, position, len, "UTF-8");
			position += len;
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			value = null;
		}
		
		return value;
		
	}
	
	public void writeBytes(byte[] data) {
		if (data == null) {
			writeInt(-1);
		} else {
			writeInt(data.length);
			for (int i = 0; i < data.length; i++) {
				writeByte(data[i]);
			}
		}
	}

	public void writeShorts(short[] data) {
		if (data == null) {
			writeInt(-1);
		} else {
			int length = data.length;
			writeInt(length);

			for (int i = 0; i < length; i++) {
				writeShort(data[i]);
			}
		}
	}

	public DataBuffer(byte[] data) {
		this.data = data;

	}

	public void writeBoolean(boolean value) {
		writeByte((byte) (value ? 1 : 0));
	}

	public void writeByte(byte x) {
		data[position++] = x;
	}

	public void writeInt(int x) {
		data[position] = (byte) (x >> 24);
		data[position + 1] = (byte) (x >> 16);
		data[position + 2] = (byte) (x >> 8);
		data[position + 3] = (byte) (x & 0xFF);

		position += 4;

	}
	public void writeLong(long x) {
		data[position] = (byte) (x >> 56);
		data[position + 1] = (byte) (x >> 48);
		data[position + 2] = (byte) (x >> 40);
		data[position + 3] = (byte) (x >> 32);
		data[position + 4] = (byte) (x >> 24);
		data[position + 5] = (byte) (x >> 16);
		data[position + 6] = (byte) (x >> 8);
		data[position + 7] = (byte) (x & 0xFF);

		position += 8;

	}
	public void writeShort(short x) {
		data[position] = (byte) (x >> 8);
		data[position + 1] = (byte) (x & 0xFF);
	
		position += 2;


	}
	/**
	 * Stores value*1000 with 0.5 added before truncation; 1.2345 becomes 1235 and reads back as
	 * 1.235.
	 */
	public void writeDouble(double value) {
		writeInt((int) (value * 1000+0.5f));

	}

	public DataBuffer(int size) {
		data = new byte[size];
	}

	public DataBuffer(String data) {
		this.data = new byte[data.length() / 2];
		for (int i = 0; i < data.length(); i += 2) {
			
			
			this.data[i / 2] = (byte) ((data.charAt(i) - '0') * 16 + (data
					.charAt(i + 1) - '0'));
		}

	}

	/**
	 * Unlike writeBytes, this uses a 2-byte length prefix.
	 */
	public void writeString(String x) {
		if (x == null) {
			writeShort((short) -1);
		} else {
			byte[] bytes;
			try {
				bytes = x.getBytes("UTF-8");
				writeShort((short) bytes.length);
				writeRaw(bytes);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
		}
	}
}
