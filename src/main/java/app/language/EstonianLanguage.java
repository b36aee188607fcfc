/*
 * Supplies the Estonian settings to the language base class and handles text in the ISO-8859-2
 * charset. Each decoding path turns ô back into õ after decoding, and encode turns õ into ô before
 * encoding, so text comes back from the charset with õ intact. Parallel byte tables, a skip order
 * and a threshold list are handed to the base class unchanged, and rare letters are blocked.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;
import java.io.UnsupportedEncodingException;

public class EstonianLanguage extends TextConverter {
    /**
     * Nine rising limits that getThresholds hands to the base class.
     */
    private static int[] thresholds3 = {
            500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};
    private static String alphabet = "aäbcdefghijklmnoöõpqrsštuüvwxyzž";
    private static String extraLetters = "\u0151";
    // ISO-8859-2 codes of the letters in frequency order
    private static byte[] letterCodes = {97, 105, 101, 115,
            116, 108, 117, 107, 110, 114, 111, 109, 100, 112, 118, 104, 98, 103, 106,
            -28, -12, -4, -10, 102, -71, -66, 122, 99, 113, 119, 121};
    /**
     * Holds 31 entries, the same count as letterCodes; getTargetBytes and getSourceBytes return
     * the two side by side, so an entry added to one needs a matching entry at the same position
     * in the other.
     */
    private static byte[] letterRanks = {
            0, 9, 5, 21, 23, 12, 24, 11, 14, 20, 15, 13, 4, 18,
            26, 8, 2, 7, 10, 1, 17, 25, 16, 6, 22, 30, 29, 3, 19, 27, 28};
    private static char[] rareLetters = {'c', 'q', 'w', 'x', 'y'};

    // ISO-8859-2 has no õ, so it is stored as ô
    @Override
    public String decodeRange(byte[] buffer, int offset, int count) {
        // Decodes only count bytes starting at offset; if the charset is unsupported it prints the
        // trace and falls back to decoding the whole buffer with the platform default charset,
        // ignoring offset and count.
        try {
            String text = new String(buffer, offset, count, getCharsetName());
            if (text.indexOf('\u00f4') >= 0)
                text = text.replace('\u00f4', '\u00f5');
            return text;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(buffer);
        }
    }

    @Override
    public char[] getBlockedChars() {
        return rareLetters;
    }

    @Override
    public String getSkipText() {
        return "aiestluknromdpvhbgjäõüöfšžzcqwyx";
    }

    @Override
    public byte[] getSourceBytes() {
        return letterCodes;
    }

    @Override
    public byte[] getTargetBytes() {
        return letterRanks;
    }

    @Override
    public String getSpecialChars() {
        return "AIERKLSUTNOMPVDHGÄBJÕÜÖ";
    }

    @Override
    public int[] getThresholds() {
        return thresholds3;
    }

    @Override
    public int getLanguageId() {
        return LanguageIds.ESTONIAN;
    }

    @Override
    public boolean isAllowedType(int wordType) {
        return AppTypes.isClassicType(wordType) || wordType == 1
                || wordType == 33;
    }

    @Override
    public boolean usesNaturalOrder() {
        return false;
    }

    @Override
    public String getSourceAlphabet() {
        return alphabet;
    }

    @Override
    public byte[] encode(String text) {
        // Returns null when the charset is unsupported, so callers get no bytes rather than an
        // exception.
        try {
            if (text.indexOf('\u00f5') >= 0)
                text = text.replace('\u00f5', '\u00f4');
            return text.getBytes(getCharsetName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected String decodeBytes(byte[] buffer, int offset, int count) throws UnsupportedEncodingException {
        // Same mapping as decodeRange, but an unsupported charset propagates as an exception
        // instead of falling back.
        String text = new String(buffer, offset, count, getCharsetName());
        if (text.indexOf('\u00f4') >= 0)
            text = text.replace('\u00f4', '\u00f5');
        return text;
    }

    @Override
    public String getTargetAlphabet() {
        return extraLetters;
    }

    @Override
    public int getVariantCount() {
        return 41;
    }

    @Override
    public String getCharsetName() {
        return "ISO-8859-2";
    }

    @Override
    public String getSiteCode() {
        return "et";

    }

    @Override
    public String getSiteName() {
        return "Eesti";
    }

    @Override
    public String decodeUsingCharset(byte[] buffer) {
        try {
            String text = new String(buffer, getCharsetName());
            if (text.indexOf('\u00f4') >= 0)
                text = text.replace('\u00f4', '\u00f5');
            return text;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(buffer);
        }
    }
}
