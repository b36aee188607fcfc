/*
 * Holds a lazily built lookup from kind byte to base genre, filled by hand for kinds 36 through 93
 * and checked against the kind classification kept in Thing. Callers must run initGenreKinds
 * before reading genreKinds; later calls return at once because the array is already set.
 */
package app.catalog;

/**
 * Base genre for each kind byte (0..103), built once on first use.
 *
 * <p>After filling the table, the number of kinds whose
 * {@link Thing#charClass} is 4 is checked against the 58 entries.
 */
public abstract class GenreKindTable {
    /**
     * Indexed by kind byte with 104 slots; kinds below 36 and above 93 keep the default 0, which
     * is also a real genre for kinds such as 36, 49 and 84, so 0 alone does not tell a set entry
     * from an unset one.
     */
    public static int[] genreKinds;
    
    public static void initGenreKinds() {
        if (GenreKindTable.genreKinds != null) {
            return;
        }
        (GenreKindTable.genreKinds = new int[104])[36] = 0;
        GenreKindTable.genreKinds[37] = 0;
        GenreKindTable.genreKinds[38] = 21;
        GenreKindTable.genreKinds[39] = 8;
        GenreKindTable.genreKinds[40] = 11;
        GenreKindTable.genreKinds[41] = 9;
        GenreKindTable.genreKinds[42] = 1;
        GenreKindTable.genreKinds[43] = 8;
        GenreKindTable.genreKinds[44] = 16;
        GenreKindTable.genreKinds[45] = 6;
        GenreKindTable.genreKinds[46] = 15;
        GenreKindTable.genreKinds[47] = 6;
        GenreKindTable.genreKinds[48] = 16;
        GenreKindTable.genreKinds[49] = 0;
        GenreKindTable.genreKinds[50] = 21;
        GenreKindTable.genreKinds[51] = 0;
        GenreKindTable.genreKinds[52] = 9;
        GenreKindTable.genreKinds[53] = 17;
        GenreKindTable.genreKinds[54] = 2;
        GenreKindTable.genreKinds[55] = 20;
        GenreKindTable.genreKinds[56] = 6;
        GenreKindTable.genreKinds[57] = 2;
        GenreKindTable.genreKinds[58] = 9;
        GenreKindTable.genreKinds[59] = 17;
        GenreKindTable.genreKinds[60] = 9;
        GenreKindTable.genreKinds[61] = 21;
        GenreKindTable.genreKinds[62] = 0;
        GenreKindTable.genreKinds[63] = 11;
        GenreKindTable.genreKinds[64] = 21;
        GenreKindTable.genreKinds[65] = 4;
        GenreKindTable.genreKinds[66] = 19;
        GenreKindTable.genreKinds[67] = 0;
        GenreKindTable.genreKinds[68] = 0;
        GenreKindTable.genreKinds[69] = 6;
        GenreKindTable.genreKinds[70] = 20;
        GenreKindTable.genreKinds[71] = 6;
        GenreKindTable.genreKinds[72] = 11;
        GenreKindTable.genreKinds[73] = 8;
        GenreKindTable.genreKinds[74] = 2;
        GenreKindTable.genreKinds[75] = 11;
        GenreKindTable.genreKinds[76] = 7;
        GenreKindTable.genreKinds[77] = 8;
        GenreKindTable.genreKinds[78] = 6;
        GenreKindTable.genreKinds[79] = 3;
        GenreKindTable.genreKinds[80] = 9;
        GenreKindTable.genreKinds[81] = 11;
        GenreKindTable.genreKinds[82] = 2;
        GenreKindTable.genreKinds[83] = 10;
        GenreKindTable.genreKinds[84] = 0;
        GenreKindTable.genreKinds[85] = 6;
        GenreKindTable.genreKinds[86] = 11;
        GenreKindTable.genreKinds[87] = 21;
        GenreKindTable.genreKinds[88] = 8;
        GenreKindTable.genreKinds[89] = 12;
        GenreKindTable.genreKinds[90] = 17;
        GenreKindTable.genreKinds[91] = 22;
        GenreKindTable.genreKinds[92] = 9;
        GenreKindTable.genreKinds[93] = 1;
        // Counts kinds 1 to 103 whose class is 4; the 58 compared with is the size of the block
        // 36..93 filled above.
        int countClass = 0;
        for (int i = 1; i < 104; ++i) {
            if (Thing.getCharClass(i) == 4) {
                ++countClass;
            }
        }
        // A mismatch is only printed to standard output; the table is kept as built and no
        // exception is thrown.
        if (58 != countClass) {
            System.out.println("ERROR: OtherKindBaseGenre does not match number of other kinds. Expected:" + countClass + "; Got:58");
        }
    }
}
