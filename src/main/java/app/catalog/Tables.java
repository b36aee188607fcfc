/*
 * Lazily fills a shared 11-slot table for indexes 1 to 10, with slot 0 left at zero; repeat
 * initTable calls do nothing.
 */
package app.catalog;

public abstract class Tables {

	public static int[] table;

	public static void initTable() {
		if (table != null) {
			return;
		}
		int count = 11;
		table = new int[count];
		table[1] = 22;
		table[2] = 22;
		table[3] = 21;
		table[4] = 11;

		table[6] = 3;
		table[5] = 3;

		table[7] = 6;
		table[8] = 6;

		table[9] = 3;
		table[10] = 6;
	}
}
