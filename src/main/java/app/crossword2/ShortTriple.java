/*
 * Bundles three short arrays into one serializable value, keeping the arrays passed in.
 */
package app.crossword2;

import java.io.Serializable;

/**
 * Holds three short arrays.
 */
public class ShortTriple implements Serializable {
	public short[] a;
	public short[] b;
	public short[] c;

	public ShortTriple(short[] a, short[] b, short[] c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
	
}
