/*
 * Keeps a list of packed locale codes, which each setCodes call clears and rebuilds.
 */
package app.crossword.market;

import java.util.ArrayList;

public class KeyCodeBuffer {

    private ArrayList codes = new ArrayList();

    public void setCodes(String language, int countryId) {
        codes.clear();
        // The language id goes in the upper 16 bits and the masked country id in the lower 16.
        // Language 3 with country 40 gives 196648.
        int languageId = LocaleTable.languageIdOf(language) << 16;
        codes.add(languageId | (countryId & 0xFFFF));
        if (LocaleTable.isUsOrCanada(countryId))
            codes.add(languageId | 0xDE);
    }
}
