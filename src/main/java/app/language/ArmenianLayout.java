/*
 * Supplies Armenian settings to the shared converter base while keeping the language off:
 * isEnabled and isAllowedType return false for any input. Beyond that it gives fixed variant
 * metadata, a check that a char lies in the Armenian Unicode block (U+0530–U+058F), and a letter
 * string.
 */
package app.language;

import app.ads.LanguageIds;

public class ArmenianLayout extends TextConverter {

    /* Configuration overrides */

    @Override
    public int getLanguageId() { return LanguageIds.ARMENIAN; }
    @Override
    public boolean isEnabled() { return false; }
    @Override
    public boolean isAllowedType(int type) { return false; }

    /* Variant metadata */

    @Override
    public int getVariantType() { return 11; }
    @Override
    public int getVariantCount() { return 43; }
    @Override
    public String getSiteCode() { return "hy"; }
    @Override
    public String getSiteName() { return "\u0570\u0561\u0575\u0565\u0580\u0565\u0576"; }

    /* Validation */

    @Override
    public boolean isValidChar(char c) {
        return c >= '\u0530' && c <= '\u058f';
    }

    /* Alphabet */

    @Override
    public String getSpecialChars() {
        // All 36 letters here lie inside the range isValidChar accepts.
        return "\u0531\u0548\u0546\u053b\u0550\u0535\u053f\u054d\u0552\u053c\u054f\u0544\u0534\u0545\u054e\u0533\u0532\u0539\u0542\u054a\u0540\u0554\u054c\u0536\u0547\u0551\u053d\u054b\u053e\u0556\u0549\u0553\u0541\u0543\u0555\u053a";
    }
}
