/*
 * Holds one alphabet with its cipher and removed letters, and precomputes the reversed cipher and
 * the set of alphabet letters that were not removed.
 */
package app.language;

import java.util.HashSet;

public class AlphabetKey {
    /**
     * Raw set of boxed Character values: every alphabet letter except those in rem; a null rem
     * removes nothing.
     */
    HashSet letters = new HashSet();

    private char[] alphabet;
    private char[] altAlphabet;
    private char[] cipher;
    private char[] reversedCipher;
    private char[] removed;
    private char[] altRemoved;

    public AlphabetKey( char[] alph, char[] altAlph, char[] ciph, char[] rem, char[] altRem ) {
        alphabet = alph;
        altAlphabet = altAlph;
        cipher = ciph;
        removed = rem;
        altRemoved = altRem;
        // reversedCipher[i] is cipher[length-1-i], so cipher {'x','y','z'} gives {'z','y','x'}; a
        // null cipher throws here.
        reversedCipher = new char[cipher.length];
        for (int i = 0; i < cipher.length; i++ )
            reversedCipher[i] = cipher[cipher.length-i-1];
        for (int i = 0; i < alph.length; i++ )
            letters.add( alph[i] );
        if (rem != null)
            for (int i = 0; i < rem.length; i++ )
                letters.remove( rem[i] ); }

    /**
     * Linear scan that returns the first matching index, or -1 when the letter is absent.
     */
    public int indexOf(char ch) {
        int i = 0;
        while (i < alphabet.length) {
            if (ch == alphabet[i]) return i;
            i++; }
        return -1; }
    public char charAt( int i ) { return alphabet[i]; }
    public char[] getRemoved() { return removed; }
    public int getAlphabetSize() { return alphabet.length; }
    public char[] getReversedCipher() { return reversedCipher; }
}
