/*
 * Supplies the French settings to the language base class and builds French phrases. appendPair
 * joins two words and, for the second word type, adds a feminine ending through appendEnding;
 * appendSeparated joins a type label and a word with de, d' or pours les. Letter tables, accented
 * letters and the French language id are returned unchanged.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class FrenchLanguage extends TextConverter {
    private static final String[] sectionHeaders = {"Étymologie", "Traductions",
            "Prononciation", "Références", "Anagrammes", "Voir aussi",
            "Traductions à classer suivant le sens\u00a0:"};
    private static final char[] letterOrder = {
            'e', 's', 'i', 'a', 'r', 'n', 't', 'o', 'l', 'u',
            'c', 'm', 'p', 'd', 'g', 'b', 'f', 'h', 'z',
            'v', 'q', 'y', 'x', 'j', 'k', 'w'
    };
    private static String extraLetters = "àâçèéêëîïôûüÿæœ";

    // Appends the feminine ending of a lower-case word
    private void appendEnding(StringBuilder dst, String word) {
        // The word must be non-empty, since its last character is read. Nothing is added after an
        // upper-case last letter, an eur ending or a final e; otherwise en gains ne, c gains que
        // and other endings gain e, so ancien becomes ancienne and grand becomes grande.
        char c = word.charAt(word.length() - 1);
        if (Character.isUpperCase(c))
            return;
        if (word.endsWith("eur"))
            return;
        if (word.endsWith("en"))
            dst.append("ne");
        else if (c == 'c')
            dst.append("que");
        else if (c != 'e')
            dst.append('e');
    }

    @Override
    public char[] getSkipChars() {
        return letterOrder;
    }

    @Override
    public String getSpecialChars() {
        return "EAROILTNUSCPDBMGHÉFVÈYQÀKJZX";
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.FRENCH;
    }

    @Override
    public boolean isAllowedType(int wordType) {
        return AppTypes.isClassicType(wordType) || AppTypes.isSpecialType(wordType);
    }

    @Override
    public void appendPair(StringBuilder dst, String current, String other, int wordType, boolean female) {
        // other is written first and gets the ending only when female is set, whereas current gets
        // the ending for the second type regardless of female.
        if (other != null) {
            dst.append(other);
            if (wordType == WordTypes.TYPE_TWO && female)
                appendEnding(dst, other);
        }

        if (current != null && other != null)
            dst.append(' ');
        if (current != null && current.length() > 0) {
            dst.append(current);
            if (wordType == WordTypes.TYPE_TWO)
                appendEnding(dst, current);
        }
    }

    @Override
    public void appendSeparated(StringBuilder dst, String word, String type) {
        dst.append(type);
        // The word must be non-empty for the first-letter check; a leading vowel or y elides to
        // d', so type roman with word aventure gives roman d'aventure.
        if (word.equals("enfants") || word.equals("jeunes adultes"))
            dst.append(" pours les ");
        else if ("aeiouAEIOUàÀéÉèÈyY".indexOf(word.charAt(0)) >= 0)
            dst.append(" d'");
        else
            dst.append(" de ");
        dst.append(word);
    }

    @Override
    public String getTargetAlphabet() {
        return extraLetters;
    }

    @Override
    public String getUpperAlphabet() {
        return "ABCDEÈÉFGHIÏJKLMNOPQRSTUVWXYZ";
    }

    @Override
    public int getVariantCount() {
        return 1;
    }

    @Override
    public String getSiteCode() {
        return "fr";
    }

    @Override
    public String getSiteName() {
        return "Français";
    }
}
