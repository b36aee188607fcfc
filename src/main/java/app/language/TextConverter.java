/*
 * Holds the shared behaviour of the per-language text converters. It decodes word bytes with a
 * charset (ISO-8859-1 unless overridden). It turns a list of (code, position) rule pairs into
 * accented, uppercased or modifier-inserted text, and it orders byte strings either by raw value
 * or through a source/target byte mapping. initMappings fills two static lookup tables once, and
 * convertText reads them through convertChar and getModifierChar. The constructor copies
 * overridable alphabet, skip and blocked strings into char arrays, and getCachedTable later
 * combines them into an AlphabetKey on first use.
 */
package app.language;

import app.ads.App;
import app.ads.PlatformServices;
import app.ads.PlatformType;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for all text converters.
 */
public abstract class TextConverter {
    /**
     * One character rule: under its code, the lowercase original becomes the replacement. Modifier
     * entries such as the quotation marks map a character to itself, so only the code matters for
     * them.
     */
    public static class CharMapping {
        public char replacement; // mapped chars must be single UTF-16 chars!
        public char original;
        public byte code;

        /**
         * Argument order is replacement first, then the original it stands for, then the rule
         * code.
         */
        CharMapping(char c, char o, byte cd) {
            replacement = c;
            original = o;
            code = cd;
        }
    }

    /**
     * All mappings that share one code, in the order initMappings added them. The group sits in
     * charMappings at the index equal to that code.
     */
    public static class CharMappingGroup {
        public CharMapping[] mappings;
    }

    private static final char[] vowels = new char[] {
            'e', 'i', 'a', 'o', 'u'
    };

    private static char[] emptyChars = new char[]{};
    static protected boolean loaded;

    private static char[] alphabetLower = {
            'a', 'b', 'c',
            'd', 'e', 'f', 'g', 'h',
            'i', 'j', 'k', 'l',
            'm', 'n', 'o', 'p',
            'q', 'r', 's', 't',
            'u', 'v', 'w',
            'x', 'y', 'z'};

    private static String lowerAlphabet = "abcdefghijklmnopqrstuvwxyz";
    private static String lowerAlphabetSpec = "abcdefghijklmnopqrstuvwxyz";
    private static String upperAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * getThresholds hands out this same array rather than a copy, so a change made through it is
     * seen by every converter instance.
     */
    private static int[] thresholds = new int[]{500, 1500, 4000, 7000, 10000, 25000, 40000, 60000, 80000};
    /**
     * Indexed directly by rule code, so only codes 0 to 84 fit. A slot stays null for a code with
     * no mappings, and every slot is null until initMappings has run.
     */
    private static CharMappingGroup[] charMappings = new CharMappingGroup[85];
    /**
     * Values are CharMapping objects keyed by their replacement char. When two mappings share a
     * replacement, the first one added is the one kept here.
     */
    public static HashMap charMappingByChar = new HashMap();		// keyed by Character

    /**
     * Filled lazily by getCachedTable. It stays null while buildCachedTable returns null, which
     * happens when there are no skip chars.
     */
    protected AlphabetKey cachedTable;

    /**
     * Either the shared static alphabetLower array or a private copy of an overridden source
     * alphabet (see the constructor).
     */
    private char[] sourceChars;

    /**
     * Must run before convertText can change any letter. Until then every charMappings slot is
     * null, and convertChar returns its input unchanged. A later call returns at once, because the
     * map is non-empty after the first run.
     */
    public static void initMappings() {
        if (charMappingByChar.size() > 0) return;		// already mapped
        //standard quotes
        ArrayList maps = new ArrayList();
        maps.add(new CharMapping('\'', '\'', (byte) 50)); // apostrophe
        maps.add(new CharMapping('`', '`', (byte) 51)); 	// Grave accent
        maps.add(new CharMapping("\u2018".charAt(0), "\u2018".charAt(0), (byte) 52)); // Left single quotation mark
        maps.add(new CharMapping("\u2019".charAt(0), "\u2019".charAt(0), (byte) 53)); // Right single quotation mark
        //Modifier letters
        maps.add(new CharMapping("\u02bb".charAt(0), "\u02bb".charAt(0), (byte) 55)); // Okina (turned comma)
        maps.add(new CharMapping("\u02bf".charAt(0), "\u02bf".charAt(0), (byte) 56)); // Left half ring
        maps.add(new CharMapping("\u02be".charAt(0), "\u02be".charAt(0), (byte) 57)); // Right half ring
        //Special use characters
        maps.add(new CharMapping("\u02bc".charAt(0), "\u02bc".charAt(0), (byte) 58)); // Modifier letter apostrophe
        maps.add(new CharMapping("\u0384".charAt(0), "\u0384".charAt(0), (byte) 49)); // Tonos for Greek
        maps.add(new CharMapping("\u00b4".charAt(0), "\u00b4".charAt(0), (byte) 48)); // Acute accent

        maps.add(new CharMapping("\u060c".charAt(0), "\u060c".charAt(0), (byte) 61)); // Arabic comma
        maps.add(new CharMapping('\u30fc', '\u30fc', (byte) 59)); // Japanese prolonged sound mark
        maps.add(new CharMapping("\u066c".charAt(0), "'\u066c".charAt(0), (byte) 60)); // Arabic thousands separator

        maps.add(new CharMapping("\u00e1".charAt(0), 'a', (byte) 3));
        maps.add(new CharMapping("\u0103".charAt(0), 'a', (byte) 13));
        maps.add(new CharMapping("\u1eaf".charAt(0), 'a', (byte) 45));
        maps.add(new CharMapping("\u1eb7".charAt(0), 'a', (byte) 46));
        maps.add(new CharMapping("\u1eb1".charAt(0), 'a', (byte) 35));
        maps.add(new CharMapping("\u1eb5".charAt(0), 'a', (byte) 33));
        maps.add(new CharMapping("\u01ce".charAt(0), 'a', (byte) 18));
        maps.add(new CharMapping("\u00e2".charAt(0), 'a', (byte) 4)); // A with circumflex
        maps.add(new CharMapping("\u1ea5".charAt(0), 'a', (byte) 27)); // A with circumflex and acute accent
        maps.add(new CharMapping("\u1ead".charAt(0), 'a', (byte) 24)); // A with circumflex and dot below
        maps.add(new CharMapping("\u1ea7".charAt(0), 'a', (byte) 26)); // A with circumflex and grave accent
        maps.add(new CharMapping("\u1ea9".charAt(0), 'a', (byte) 25)); // A with circumflex and hook above
        maps.add(new CharMapping("\u1eab".charAt(0), 'a', (byte) 28)); // A with circumflex and tilde
        maps.add(new CharMapping("\u00e4".charAt(0), 'a', (byte) 5));
        maps.add(new CharMapping("\u1ea1".charAt(0), 'a', (byte) 16));
        maps.add(new CharMapping("\u00e0".charAt(0), 'a', (byte) 2));
        maps.add(new CharMapping("\u1ea3".charAt(0), 'a', (byte) 29));
        maps.add(new CharMapping("\u0101".charAt(0), 'a', (byte) 17));
        maps.add(new CharMapping("\u0105".charAt(0), 'a', (byte) 20));
        maps.add(new CharMapping("\u00e5".charAt(0), 'a', (byte) 7));
        maps.add(new CharMapping("\u0259".charAt(0), 'a', (byte) 31));
        maps.add(new CharMapping("\u00e3".charAt(0), 'a', (byte) 6));
        maps.add(new CharMapping("\u0107".charAt(0), 'c', (byte) 3));
        maps.add(new CharMapping("\u00e7".charAt(0), 'c', (byte) 8));
        maps.add(new CharMapping("\u010d".charAt(0), 'c', (byte) 18));
        maps.add(new CharMapping("\u010b".charAt(0), 'c', (byte) 15));
        maps.add(new CharMapping("\u0109".charAt(0), 'c', (byte) 4)); // C Circumflex
        maps.add(new CharMapping("\u1e0d".charAt(0), 'd', (byte) 16));
        maps.add(new CharMapping("\u0111".charAt(0), 'd', (byte) 12));
        maps.add(new CharMapping("\u00f0".charAt(0), 'd', (byte) 22)); // Latin small letter eth
        maps.add(new CharMapping("\u010f".charAt(0), 'd', (byte) 18));
        maps.add(new CharMapping("\u00e9".charAt(0), 'e', (byte) 3));
        maps.add(new CharMapping("\u0115".charAt(0), 'e', (byte) 13));
        maps.add(new CharMapping("\u011b".charAt(0), 'e', (byte) 18));
        maps.add(new CharMapping("\u00ea".charAt(0), 'e', (byte) 4));
        maps.add(new CharMapping("\u1ebf".charAt(0), 'e', (byte) 27));
        maps.add(new CharMapping("\u1ec7".charAt(0), 'e', (byte) 24));
        maps.add(new CharMapping("\u1ec1".charAt(0), 'e', (byte) 26));
        maps.add(new CharMapping("\u1ec3".charAt(0), 'e', (byte) 25));
        maps.add(new CharMapping("\u1ec5".charAt(0), 'e', (byte) 28));
        maps.add(new CharMapping("\u00eb".charAt(0), 'e', (byte) 5));
        maps.add(new CharMapping("\u0117".charAt(0), 'e', (byte) 15));
        maps.add(new CharMapping("\u1eb9".charAt(0), 'e', (byte) 16));
        maps.add(new CharMapping("\u00e8".charAt(0), 'e', (byte) 2));
        maps.add(new CharMapping("\u1ebb".charAt(0), 'e', (byte) 29));
        maps.add(new CharMapping("\u0113".charAt(0), 'e', (byte) 17));
        maps.add(new CharMapping("\u0119".charAt(0), 'e', (byte) 20));
        maps.add(new CharMapping("\u011f".charAt(0), 'g', (byte) 13));
        maps.add(new CharMapping("\u01e7".charAt(0), 'g', (byte) 18));
        maps.add(new CharMapping("\u0121".charAt(0), 'g', (byte) 15));
        maps.add(new CharMapping("\u0123".charAt(0), 'g', (byte) 8));
        maps.add(new CharMapping("\u1e25".charAt(0), 'h', (byte) 16));
        maps.add(new CharMapping("\u1e2b".charAt(0), 'h', (byte) 34));
        maps.add(new CharMapping("\u021f".charAt(0), 'h', (byte) 18));
        maps.add(new CharMapping("\u0127".charAt(0), 'h', (byte) 12));
        maps.add(new CharMapping("\u00ed".charAt(0), 'i', (byte) 3));
        maps.add(new CharMapping("\u01d0".charAt(0), 'i', (byte) 18));
        maps.add(new CharMapping("\u00ee".charAt(0), 'i', (byte) 4));
        maps.add(new CharMapping("\u00ef".charAt(0), 'i', (byte) 5)); // I with dieresis (umlaut)
        maps.add(new CharMapping("\u0131".charAt(0), 'i', (byte) 21));
        maps.add(new CharMapping("\u0130".charAt(0), 'i', (byte) 15));
        maps.add(new CharMapping("\u1ecb".charAt(0), 'i', (byte) 16));
        maps.add(new CharMapping("\u012d".charAt(0), 'i', (byte) 18));
        maps.add(new CharMapping("\u00ec".charAt(0), 'i', (byte) 2));
        maps.add(new CharMapping("\u1ec9".charAt(0), 'i', (byte) 29));
        maps.add(new CharMapping("\u012b".charAt(0), 'i', (byte) 17));
        maps.add(new CharMapping("\u0129".charAt(0), 'i', (byte) 6));
        maps.add(new CharMapping("\u012f".charAt(0), 'i', (byte) 20)); // i with ogonek
        maps.add(new CharMapping("\u1e31".charAt(0), 'k', (byte) 3));
        maps.add(new CharMapping("\u0137".charAt(0), 'k', (byte) 8));
        maps.add(new CharMapping("\u013a".charAt(0), 'l', (byte) 3)); // L with acute accent
        maps.add(new CharMapping("\u013e".charAt(0), 'l', (byte) 18));
        maps.add(new CharMapping("\u013c".charAt(0), 'l', (byte) 8));
        maps.add(new CharMapping("\u0142".charAt(0), 'l', (byte) 12));
        maps.add(new CharMapping("\u1e43".charAt(0), 'm', (byte) 16));
        maps.add(new CharMapping("\u0144".charAt(0), 'n', (byte) 3));
        maps.add(new CharMapping("\u00f1".charAt(0), 'n', (byte) 6));
        maps.add(new CharMapping("\u0148".charAt(0), 'n', (byte) 13));
        maps.add(new CharMapping("\u1e47".charAt(0), 'n', (byte) 16));
        maps.add(new CharMapping("\u0146".charAt(0), 'n', (byte) 8));
        maps.add(new CharMapping("\u00f3".charAt(0), 'o', (byte) 3));
        maps.add(new CharMapping("\u020f".charAt(0), 'o', (byte) 47)); // O with inverted breve
        maps.add(new CharMapping("\u014f".charAt(0), 'o', (byte) 13));
        maps.add(new CharMapping("\u00f4".charAt(0), 'o', (byte) 4));
        maps.add(new CharMapping("\u1ed1".charAt(0), 'o', (byte) 27));
        maps.add(new CharMapping("\u1ed9".charAt(0), 'o', (byte) 24));
        maps.add(new CharMapping("\u1ed3".charAt(0), 'o', (byte) 26));
        maps.add(new CharMapping("\u1ed5".charAt(0), 'o', (byte) 25));
        maps.add(new CharMapping("\u1ed7".charAt(0), 'o', (byte) 28));
        maps.add(new CharMapping("\u00f6".charAt(0), 'o', (byte) 5)); // O with dieresis (umlaut)
        maps.add(new CharMapping("\u1ecd".charAt(0), 'o', (byte) 16));
        maps.add(new CharMapping("\u0151".charAt(0), 'o', (byte) 14)); // O with double acute accent
        maps.add(new CharMapping("\u00f2".charAt(0), 'o', (byte) 2));
        maps.add(new CharMapping("\u01a1".charAt(0), 'o', (byte) 30));
        maps.add(new CharMapping("\u1ecf".charAt(0), 'o', (byte) 29));
        maps.add(new CharMapping("\u1ee3".charAt(0), 'o', (byte) 44));
        maps.add(new CharMapping("\u1edd".charAt(0), 'o', (byte) 38));
        maps.add(new CharMapping("\u1edf".charAt(0), 'o', (byte) 39));
        maps.add(new CharMapping("\u1edb".charAt(0), 'o', (byte) 36));
        maps.add(new CharMapping("\u1ee1".charAt(0), 'o', (byte) 37));
        maps.add(new CharMapping("\u014d".charAt(0), 'o', (byte) 17));
        maps.add(new CharMapping("\u01eb".charAt(0), 'o', (byte) 20)); //O with ogonek
        maps.add(new CharMapping("\u00f8".charAt(0), 'o', (byte) 12));
        maps.add(new CharMapping("\u00f5".charAt(0), 'o', (byte) 6));
        maps.add(new CharMapping("\u0155".charAt(0), 'r', (byte) 3));
        maps.add(new CharMapping("\u0159".charAt(0), 'r', (byte) 18));
        maps.add(new CharMapping("\u1e59".charAt(0), 'r', (byte) 15));
        maps.add(new CharMapping("\u0157".charAt(0), 'r', (byte) 16));
        maps.add(new CharMapping("\u1e5f".charAt(0), 'r', (byte) 32));
        maps.add(new CharMapping("\u015b".charAt(0), 's', (byte) 3)); // S with acute accent
        maps.add(new CharMapping("\u0161".charAt(0), 's', (byte) 18));
        maps.add(new CharMapping("\u015f".charAt(0), 's', (byte) 8));
        maps.add(new CharMapping("\u0219".charAt(0), 's', (byte) 19));
        maps.add(new CharMapping("\u1e63".charAt(0), 's', (byte) 16));
        maps.add(new CharMapping("\u0165".charAt(0), 't', (byte) 18)); //T with caron
        maps.add(new CharMapping("\u0163".charAt(0), 't', (byte) 8));
        maps.add(new CharMapping("\u021b".charAt(0), 't', (byte) 19));
        maps.add(new CharMapping("\u1e6d".charAt(0), 't', (byte) 16));
        maps.add(new CharMapping("\u00fa".charAt(0), 'u', (byte) 3));
        maps.add(new CharMapping("\u016d".charAt(0), 'u', (byte) 13));
        maps.add(new CharMapping("\u01d4".charAt(0), 'u', (byte) 18));
        maps.add(new CharMapping("\u00fb".charAt(0), 'u', (byte) 4));
        maps.add(new CharMapping("\u00fc".charAt(0), 'u', (byte) 5)); // U with dieresis (umlaut)
        maps.add(new CharMapping("\u1ee5".charAt(0), 'u', (byte) 16));
        maps.add(new CharMapping("\u00f9".charAt(0), 'u', (byte) 2));
        maps.add(new CharMapping("\u1ee7".charAt(0), 'u', (byte) 29));
        maps.add(new CharMapping("\u01b0".charAt(0), 'u', (byte) 30));
        maps.add(new CharMapping("\u1ee9".charAt(0), 'u', (byte) 36));
        maps.add(new CharMapping("\u1ef1".charAt(0), 'u', (byte) 44));
        maps.add(new CharMapping("\u1eeb".charAt(0), 'u', (byte) 38));
        maps.add(new CharMapping("\u1eed".charAt(0), 'u', (byte) 39));
        maps.add(new CharMapping("\u1eef".charAt(0), 'u', (byte) 37));
        maps.add(new CharMapping("\u016b".charAt(0), 'u', (byte) 17));
        maps.add(new CharMapping("\u016f".charAt(0), 'u', (byte) 7));
        maps.add(new CharMapping("\u0169".charAt(0), 'u', (byte) 6));
        maps.add(new CharMapping("\u0171".charAt(0), 'u', (byte) 14));
        maps.add(new CharMapping("\u0175".charAt(0), 'w', (byte) 4));
        maps.add(new CharMapping("\u1e81".charAt(0), 'w', (byte) 2));
        maps.add(new CharMapping("\u00fd".charAt(0), 'y', (byte) 3));
        maps.add(new CharMapping("\u00ff".charAt(0), 'y', (byte) 5));
        maps.add(new CharMapping("\u1ef5".charAt(0), 'y', (byte) 16));
        maps.add(new CharMapping("\u1ef3".charAt(0), 'y', (byte) 2));
        maps.add(new CharMapping("\u1ef7".charAt(0), 'y', (byte) 29));
        maps.add(new CharMapping("\u1ef9".charAt(0), 'y', (byte) 6));
        maps.add(new CharMapping("\u00fe".charAt(0), 'y', (byte) 23));
        maps.add(new CharMapping("i".charAt(0), 'y', (byte) 62));
        maps.add(new CharMapping("\u017a".charAt(0), 'z', (byte) 3));
        maps.add(new CharMapping("\u017e".charAt(0), 'z', (byte) 18));
        maps.add(new CharMapping("\u017c".charAt(0), 'z', (byte) 15));
        maps.add(new CharMapping("\u00e6".charAt(0), 'a', (byte) 10));
        maps.add(new CharMapping("\u0153".charAt(0), 'o', (byte) 11));
        maps.add(new CharMapping("\u00df".charAt(0), 's', (byte) 9)); // German Eszett

        //Greek lowercase accented
        maps.add(new CharMapping("\u03ac".charAt(0), "\u03b1".charAt(0), (byte) 41)); // alpha with tonos
        maps.add(new CharMapping("\u03ad".charAt(0), "\u03b5".charAt(0), (byte) 41)); // epsilon with tonos
        maps.add(new CharMapping("\u03ae".charAt(0), "\u03b7".charAt(0), (byte) 41)); // eta with tonos
        maps.add(new CharMapping("\u03af".charAt(0), "\u03b9".charAt(0), (byte) 41)); // Iota tonos
        maps.add(new CharMapping("\u03ca".charAt(0), "\u03b9".charAt(0), (byte) 40)); // Iota dieresis
        maps.add(new CharMapping("\u0390".charAt(0), "\u03b9".charAt(0), (byte) 42)); // Iota Dieresis and Tonos
        maps.add(new CharMapping("\u03cc".charAt(0), "\u03bf".charAt(0), (byte) 41)); // Omicron tonos
        maps.add(new CharMapping("\u03cd".charAt(0), "\u03c5".charAt(0), (byte) 41)); // Upsilon Tonos
        maps.add(new CharMapping("\u03cb".charAt(0), "\u03c5".charAt(0), (byte) 40)); // Upsilon dieresis
        maps.add(new CharMapping("\u03b0".charAt(0), "\u03c5".charAt(0), (byte) 42)); // Upsilon Dieresis and Tonos
        maps.add(new CharMapping("\u0173".charAt(0), "u".charAt(0), (byte) 20)); // u with ogonek
        maps.add(new CharMapping("\u03ce".charAt(0), "\u03c9".charAt(0), (byte) 41)); // omega tonos
        maps.add(new CharMapping("\u03c2".charAt(0), "\u03c3".charAt(0), (byte) 43)); // final sigma => sigma

        //Arabic compatibility rules
        maps.add(new CharMapping('\u0622', '\u0627', (byte) 83)); // ALEF WITH MADDA ABOVE => ARABIC LETTER ALEF
        maps.add(new CharMapping('\u0625', '\u0627', (byte) 80)); // ALEF WITH HAMZA BELOW => ARABIC LETTER ALEF
        maps.add(new CharMapping('\u0649', '\u0627', (byte) 82)); // Arabic Alef Maksura => Arabic Alef
        maps.add(new CharMapping('\u0629', '\u062A', (byte) 81)); // Arabic Ta Marbuta => Arabic Teh
        maps.add(new CharMapping('\u06CC', '\u064A', (byte) 84)); // Arabic Farsi Yeh => Arabic Yeh

        // Sized to the table length, so a mapping with a code of 85 or more would throw
        // ArrayIndexOutOfBoundsException here.
        int count[] = new int[85]; // number of mappings for each code

        for (Object maObj : maps) {
            CharMapping ma = (CharMapping) maObj;
            count[ma.code]++;
            // A duplicate replacement is only reported and left out of the map. It is still
            // counted above and still placed in its code group below.
            if (charMappingByChar.containsKey(ma.replacement)) {
                System.out.println("ERROR: Char to ModSpec mapping already exists for char: " + ma.replacement);
            } else {
                charMappingByChar.put(ma.replacement, ma);
            }
        }

        // Each group array gets exactly as many slots as mappings were counted for that code, so
        // the fill loop below finds no spare slots left over.
        for (int c = 0; c < 85; c++) {
            if (count[c] > 0) {
                charMappings[c] = new CharMappingGroup();
                charMappings[c].mappings = new CharMapping[count[c]];
            }
        }

        // Each mapping goes into the first empty slot of its group, so a group keeps list order.
        // convertChar takes the first entry whose original matches, so earlier entries win when
        // two share an original.
        for (Object objMa : maps) {
            CharMapping ma = (CharMapping) objMa;
            CharMappingGroup cg = charMappings[ma.code];
            for (int i = 0; i < cg.mappings.length; i++) {
                if (cg.mappings[i] == null) {
                    cg.mappings[i] = ma;
                    break;
                }
            }
        }
    }

    /**
     * Either a private copy of an overridden target alphabet or the shared empty array.
     */
    private char[] targetChars;
    /**
     * Read once in the constructor, so a platform installed later does not change how toUpperChar
     * behaves for this instance.
     */
    private boolean isIos;

    /**
     * Null when getSkipText returns null, and in that case buildCachedTable produces no table.
     */
    private char[] skipChars;
    private char[] blockedChars;

    /**
     * Calls overridable getters, so a subclass override used here must not rely on that subclass's
     * own instance fields, which are not yet initialised while this constructor runs.
     */
    public TextConverter() {
        int charCount;
        String temp;

        temp = getSourceAlphabet();
        // This is a reference comparison. Only the inherited default String shares alphabetLower;
        // an override returning equal text in a different String object gets its own copy.
        if (temp != lowerAlphabet) {
            sourceChars = new char[temp.length()];
            charCount = 0;
            for (int i = 0; i < sourceChars.length; i++)
                sourceChars[i] = temp.charAt(charCount++);
        } else sourceChars = alphabetLower;

        temp = getTargetAlphabet();
        if (temp != lowerAlphabetSpec) {
            targetChars = new char[temp.length()];
            charCount = 0;
            for (int i = 0; i < targetChars.length; i++)
                targetChars[i] = temp.charAt(charCount++);
        } else targetChars = emptyChars;
        // A null App.platform is allowed here and simply leaves isIos false.
        PlatformServices platform = App.platform;
        isIos = platform != null && platform.getPlatformType() == PlatformType.IOS;

        // Skip and blocked texts are optional: null leaves the array null, while an empty string
        // gives an empty array.
        temp = getSkipText();
        if (temp != null) {
            skipChars = new char[temp.length()];
            charCount = 0;
            for (int i = 0; i < skipChars.length; i++)
                skipChars[i] = temp.charAt(charCount++);
        } else skipChars = null;

        temp = getBlockedText();
        if (temp != null) {
            blockedChars = new char[temp.length()];
            charCount = 0;
            for (int i = 0; i < blockedChars.length; i++)
                blockedChars[i] = temp.charAt(charCount++);
        } else blockedChars = null;
    }

    // Codes that insert a modifier character instead of replacing a letter; 62 only when show is set
    private boolean isConvertibleCode(byte c, boolean show) {
        // Code 54 is absent, and so is code 1, so an uppercase rule is never treated as an
        // insertion.
        switch (c) {
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
                return true;
            case 62:
                return show;
            default:
                return false;
        }
    }

    /**
     * Linear scan. For an empty array it returns true, so nothing counts as blocked.
     */
    private boolean notInArray(char key, char[] array) {
        for (int i = 0; i < array.length; i++)
            if (key == array[i]) return false;
        return true;
    }


    // Replaces c with the mapped character for rule b; unless def is set, rules 9-11
    // and (with a vowel rule) rule 5 on a, o, u leave the character unchanged
    private char convertChar(char c, int b, boolean def) {
        // When def is false, the rule codes below leave the character unchanged. Example: code 10
        // on 'a' returns 'a', but with def true it returns the code-10 replacement.
        if (def == false) {
            if ((b == 5) && hasVowelRule() && ((c == 'a') || (c == 'o') || c == 'u'))
                return c;
            if ((b == 9) || (b == 10) || (b == 11))
                return c;
        }
        // Guards only the upper end of the table range; codes at or above 85 fall through
        // unchanged.
        if (b >= charMappings.length) return c;
        CharMappingGroup cg = charMappings[b];
        if (cg == null) return c;

        for (CharMapping ma : cg.mappings) {
            if (ma.original == c) return ma.replacement;
        }
        return c;
    }

    /**
     * Same value as getSiteCode, so a subclass overriding either method may make the two differ.
     */
    public String getCode() {
        return getSiteCode();
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Compares through getByteValue rather than raw bytes. Each side uses its own offset and
     * length, and the common prefix is checked first.
     */
    private int compareMapped(byte[] b1, int b1Offset, int b1Length, byte[] b2, int b2Offset, int b2Length) {
        int len = b1Length < b2Length ? b1Length : b2Length;

        // Get the mapped byte values
        for (int ch = 0; ch < len; ch++) { /* Compare each byte */
            int b1Value = getByteValue(b1[b1Offset + ch]);
            int b2Value = getByteValue(b2[b2Offset + ch]);
            if (b1Value < b2Value) return -1;
            if (b1Value > b2Value) return 1;
        }

        // With an equal common prefix, the shorter sequence sorts first, so "ab" comes before
        // "abc".
        if (b1Length < b2Length) return -1;
        if (b2Length < b1Length) return 1;
        return 0;
    }

    // Character inserted for a modifier code
    private char getModifierChar(byte code, char base) {
        // Maps an insertion rule code to the character it adds. Code 50 has no case and falls to
        // the default apostrophe. Code 62 delegates to mapChar, which by default returns base
        // unchanged.
        switch (code) {
            case 48:
                return "\u00b4".charAt(0);
            case 49:
                return "\u0384".charAt(0);
            case 51:
                return "`".charAt(0);
            case 52:
                return "\u2018".charAt(0);
            case 53:
                return "\u2019".charAt(0);
            case 55:
                return "\u02bb".charAt(0);
            case 56:
                return "\u02bf".charAt(0);
            case 57:
                return "\u02be".charAt(0);
            case 58:
                return "\u02bc".charAt(0);
            case 59:
                return '\u30fc';
            case 60:
                return "\u066c".charAt(0);
            case 61:
                return "\u060c".charAt(0);
            case 62:
                return mapChar(base);
            default:
                return '\'';
        }
    }

    /**
     * On an unsupported charset the fallback decodes the whole array, not just the requested
     * range, using the platform default charset.
     */
    public String decodeRange(byte[] bytes, int start, int length) {
        try {
            return new String(bytes, start, length, getCharsetName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new String(bytes);
    }

    public boolean hasSpecialCase() {
        return false;
    }

    public boolean hasSpecialIndex(int index) {
        return false;
    }

    public boolean isAllowedIndex(int index) {
        return true;
    }

    public boolean isNoConvert(int index) {
        return false;
    }

    // Whether puzzles of the given app type can be made in this language
    public boolean isAllowedType(int type) {
        return false;
    }

    public boolean usesNaturalOrder() {
        return true;
    }

    /**
     * For variant type 1, plain a to z is accepted before the source alphabet is searched. Other
     * variants accept only characters found in getSourceChars.
     */
    public boolean isValidChar(char c) {
        // a-z is always valid for variant type 1
        if ((getVariantType() == 1) && (c >= 'a') && (c <= 'z'))
            return true;

        char[] chars = getSourceChars();
        if (chars == null) return false;
        for (int ix = 0; ix < chars.length; ix++) {
            if (c == chars[ix]) return true;
        }
        return false;
    }

    /**
     * Codes 21, 22, 23, 31 and 62 are applied by convertText only when showAll is set.
     */
    public boolean isConvertibleRule(char c, byte code) {
        return (code != 22) && (code != 31) && (code != 23) && (code != 21) && (code != 62);
    }

    public boolean hasVowelRule() {
        return false;
    }

    /**
     * One insertion rule found by nextRule. nextPosition is the index in the rules array just past
     * this pair, where the following search resumes.
     */
    private class ConvertRule {
        byte code;
        int position;
        int nextPosition;

        ConvertRule(byte code, int position, int nextPosition) {
            this.code = code;
            this.position = position;
            this.nextPosition = nextPosition;
        }
    }

    // Applies the (code, position) pairs in rules to the decoded text: code 1 uppercases,
    // modifier codes insert a character after the position, other codes replace the letter
    public String convertText(byte[] bytes, int start, int length, byte[] rules, boolean showAll) {
        // rules holds (code, position) byte pairs, so it must have an even length and positions
        // can only reach 127. Positions index into the decoded chars, not the bytes.
        try {
            String text = decodeBytes(bytes, start, length);
            // Without rules the decoded text is returned unchanged.
            if (rules == null) {
                return text;
            }
            char[] chars = text.toCharArray();
            byte pos = -1;
            byte prevPos = -1;
            int i = 0;
            boolean upperPrev = false;
            int insertCount = 0;
            while (i < rules.length) {
                pos = rules[i + 1];
                boolean insertOnly;
                if (isConvertibleCode(rules[i], showAll)) {
                    insertCount++;
                    // Code 62 counts as an insertion only when showAll is set. Even then
                    // insertOnly stays false, so the letter at its position is also passed to
                    // convertChar.
                    insertOnly = rules[i] != 62;
                } else {
                    insertOnly = false;
                }
                if (!insertOnly) {
                    byte code = rules[i];
                    // Code 1 never replaces a letter; it only marks that position for uppercasing.
                    if (code != 1 && (showAll || isConvertibleRule(chars[pos], code))) {
                        chars[pos] = convertChar(chars[pos], rules[i], showAll);
                    }
                }
                if (upperPrev) {
                    chars[prevPos] = toUpperChar(chars[prevPos]);
                }
                upperPrev = rules[i] == 1;
                i += 2;
                prevPos = pos;
            }
            // Applies a code-1 rule that was the final pair, since the loop had no later pair to
            // trigger it.
            if (upperPrev) {
                chars[pos] = toUpperChar(chars[pos]);
            }
            // Builds a longer array and writes each modifier after the character at its position.
            // Example: "abc" with rules {1,0,50,2} becomes "Abc" in the first pass. Here 'A', 'b'
            // and 'c' are copied, and the trailing loop appends the code-50 apostrophe, giving
            // "Abc'".
            if (insertCount > 0) {
                char[] result = new char[chars.length + insertCount];
                ConvertRule rule = nextRule(rules, 0, showAll);
                int src = 0;
                int dst = 0;
                while (src < chars.length) {
                    while (rule != null) {
                        int rulePos = rule.position;
                        // A rule fires only once src has moved past its position, which places the
                        // modifier directly after that character.
                        if (src <= rulePos) {
                            break;
                        }
                        // A negative position inserts the modifier before the first character,
                        // with '\0' passed as the base.
                        char base = rulePos < 0 ? '\0' : chars[rulePos];
                        result[dst++] = getModifierChar(rule.code, base);
                        rule = nextRule(rules, rule.nextPosition, showAll);
                    }
                    result[dst] = chars[src];
                    src++;
                    dst++;
                }
                // Rules positioned at the last character are still pending when the copy loop
                // ends, so they are appended here.
                while (rule != null) {
                    result[dst] = getModifierChar(rule.code, chars[rule.position]);
                    rule = nextRule(rules, rule.nextPosition, showAll);
                    dst++;
                }
                chars = result;
            }
            int outLength;
            if (showAll) {
                int src = 0;
                outLength = 0;
                while (src < chars.length) {
                    chars[outLength] = chars[src];
                    if (isAmbiguousChar(chars[src], true)) {
                        src++;
                    }
                    src++;
                    outLength++;
                }
            } else {
                outLength = chars.length;
            }
            return new String(chars, 0, outLength);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] getSourceBytes() {
        return null;
    }

    public byte[] getTargetBytes() {
        return null;
    }

    /**
     * Returns the same static array every time (see thresholds).
     */
    public int[] getThresholds() {
        return thresholds;
    }

    /**
     * Identity by default. getModifierChar uses it for code 62, so an override decides which
     * character that code inserts.
     */
    public char mapChar(char c) {
        return c;
    }

    public int adjustIndex(String word, int index) {
        return index;
    }

    // Mobile Wikipedia URL for the given site code, or for this converter's own
    public String buildWikiUrl(String variantCode) {
        if (variantCode != null) return "https://" + variantCode + ".m.wikipedia.org/wiki/";
        else return "https://" + getSiteCode() + ".m.wikipedia.org/wiki/";
    }

    /**
     * Unlike the constructor, this needs App.platform to be set, or a NullPointerException is
     * thrown.
     */
    public String getConvertedName() {
        return App.platform.getString(getLanguageId());
    }

    /**
     * Skips pairs whose code is not an insertion for the given showAll setting, two bytes at a
     * time. It returns null when none remain from startPos onward.
     */
    private ConvertRule nextRule(byte[] rules, int startPos, boolean showAll) {
        byte code;
        int i = startPos;
        while (i < rules.length) {
            if (isConvertibleCode(rules[i], showAll)) {
                code = rules[i];
                i++;
                int pos = rules[i];
                i++;
                return new ConvertRule(code, pos, i);
            }
            i++;
            i++;
        }
        return null;
    }

    public int getVariantType() {
        return 1;
    }

    public String getLocaleText() {
        return null;
    }

    public char[] getSourceChars() {
        return sourceChars;
    }

    public abstract String getSpecialChars();

    //String for locale lower-case
    public String toLowerString(String text) {
        return text.toLowerCase();
    }

    public String getTargetAlphabet() {
        return lowerAlphabetSpec;
    }

    /**
     * Word case is supported for every variant type except 4 and 10.
     */
    public boolean supportsWordCase() {
        return (getVariantType() == 4) || (getVariantType() == 10) ? false : true;
    }

    public String getSearchFormHtml() {
        return "action=\"http://www.google.com/custom\" target=\"_top\" name=fgoogle";
    }

    //String for locale upper-case
    public String toUpperString(String text) {
        return text.toUpperCase();
    }

    // By default return the original word
    public String convertString(String word, boolean showAll) {
        return word;
    }

    public char[] getBlockedChars() {
        return blockedChars;
    }

    public char[] getSkipChars() {
        return skipChars;
    }

    public String getBlockedText() {
        return null;
    }

    /**
     * Adds a space only when both parts are present. If both are null, nothing is appended.
     */
    public void appendPair(StringBuilder list, String parent, String child, int id, boolean useBreak) {
        if (parent != null) list.append(parent);
        if ((parent != null) && (child != null)) list.append(' ');
        if (child != null) list.append(child);
    }

    public String getSkipText() {
        return null;
    }

    /**
     * Character sets checked by isAmbiguousChar, each with its own rule for when a member counts
     * as ambiguous.
     */
    private static final String ACC = "\u00c6\u00e6";
    private static final String EMT = "\u00df\u0152\u0153";
    private static final String AMB = "\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc";

    // Characters that may stand for more than one letter
    public boolean isAmbiguousChar(char ch, boolean def) {
        int inst = ACC.indexOf(ch);
        if (inst != -1) {
            return !isValidChar("\u00e6".charAt(0));
        }
        inst = EMT.indexOf(ch);
        if (inst != -1) return true;
        inst = AMB.indexOf(ch);
        if ((inst != -1) && def && hasVowelRule())
            return true;
        return false;
    }

    public void appendSeparated(StringBuilder strBuf, String word, String forig) {
        strBuf.append(word);
        strBuf.append(' ');
        strBuf.append(forig);
    }

    /**
     * Removes blocked characters from both the source and skip arrays before building the
     * AlphabetKey; the target chars pass through unchanged.
     */
    protected AlphabetKey buildCachedTable() {
        char[] from = getSourceChars();
        char[] to = getTargetChars();
        char[] skip = getSkipChars();
        char[] blocked = getBlockedChars();
        // getSpecialChars must not return null, because it is read before the skip check below.
        String specials = getSpecialChars();
        char[] schars = new char[specials.length()];
        for (int s = 0; s < schars.length; s++)
            schars[s] = specials.charAt(s);

        // This null is not cached, so getCachedTable rebuilds and returns null again on each call.
        if (skip == null) return null;		// no table without skip chars

        if (blocked == null) {
            return new AlphabetKey(from, to, skip, null, schars);
        }

        // The array holds from.length minus blocked.length entries. That matches the kept
        // characters when each blocked char appears once in the source chars; the skip array below
        // is sized the same way.
        char[] temp = new char[from.length - blocked.length];
        int pos = 0;

        for (int i = 0; i < from.length; i++) {
            if (!notInArray(from[i], blocked)) continue;
            temp[pos++] = from[i];
        }
        from = temp;

        temp = new char[skip.length - blocked.length];
        pos = 0;

        for (int i = 0; i < skip.length; i++) {
            if (!notInArray(skip[i], blocked)) continue;
            temp[pos++] = skip[i];
        }
        return new AlphabetKey(from, to, temp, blocked, schars);
    }

    /**
     * Returns null when the converter is disabled. Otherwise the table is built on first call and
     * reused afterwards.
     */
    public AlphabetKey getCachedTable() {
        if (!isEnabled()) return null;
        if (cachedTable != null) return cachedTable;
        cachedTable = buildCachedTable();
        return cachedTable;
    }

    // Compares two byte strings by raw byte value, or by mapped value when natural order is off
    public int compareBytes(byte[] s1, byte[] s2) {
        // Java bytes are signed, so in natural order a byte at 0x80 or above is negative. For
        // example, 0xE9 reads as -23 and sorts before 'a' (97).
        int b1Length = s1.length;
        int b2Length = s2.length;

        if (!usesNaturalOrder())
            return compareMapped(s1, 0, b1Length, s2, 0, b2Length);

        int len = b1Length < b2Length ? b1Length : b2Length;
        for (int ix = 0; ix < len; ix++) { /* Compare each byte */
            byte b1Value = s1[ix];
            byte b2Value = s2[ix];
            if (b1Value < b2Value) return -1;
            if (b1Value > b2Value) return 1;
        }

        if (b1Length < b2Length) return -1;
        if (b2Length < b1Length) return 1;
        return 0;
    }

    public String getSourceAlphabet() {
        return lowerAlphabet;
    }

    /**
     * Same ordering as compareBytes, applied to sub-ranges given by offset and length.
     */
    public int compareRange(byte[] b1, int b1Offset, int b1Length, byte[] b2, int b2Offset, int b2Length) {

        if (!usesNaturalOrder())
            return compareMapped(b1, b1Offset, b1Length, b2, b2Offset, b2Length);

        int len = b1Length < b2Length ? b1Length : b2Length;
        for (int ix = 0; ix < len; ix++) { /* Compare each byte */
            byte b1Value = b1[b1Offset + ix];
            byte b2Value = b2[b2Offset + ix];
            if (b1Value < b2Value) return -1;
            if (b1Value > b2Value) return 1;
        }

        if (b1Length < b2Length) return -1;
        if (b2Length < b1Length) return 1;
        return 0;
    }

    // Sort value of a byte: digits come first, then mapped and unmapped bytes offset by 10
    public int getByteValue(byte c) {
        // With no source bytes, the raw signed byte is the sort value and the target bytes are
        // never read.
        byte[] source = getSourceBytes();

        if (source == null)
            return c;
        byte[] target = getTargetBytes();

        // Digits take values 0 to 9, ahead of every letter.
        if ((c >= '0') && (c <= '9'))
            return 0 + (c - '0');

        // The default pushes unmapped bytes past the mapped range. With 26 source bytes, an
        // unmapped 'a' gives 97 + 26 + 10 = 133. A byte found at index i gives target[i] + 10, so
        // target must be at least as long as source.
        int char2 = c + source.length;
        for (int i = 0; i < source.length; i++) {
            if (source[i] != c)
                continue;
            char2 = target[i];
            break;
        }

        char2 += 10;

        return char2;
    }

    public String toBytesCharsetText(byte[] b) {
        return decodeUsingCharset(b);
    }

    /**
     * Returns null, not an exception, when the charset is unsupported.
     */
    public byte[] encode(String text) {
        try {
            return text.getBytes(getCharsetName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lets the charset exception reach the caller; convertText catches it.
     */
    protected String decodeBytes(byte[] bytes, int start, int length) throws UnsupportedEncodingException {
        return new String(bytes, start, length, getCharsetName());
    }

    public char[] getTargetChars() {
        return targetChars;
    }

    /**
     * Lists each source char uppercased through toUpperChar, so the iOS path applies here too.
     */
    public ArrayList getSourceCharList() {
        char[] chars = getSourceChars();
        ArrayList charList = new ArrayList(chars.length + 1);

        for (int i = 0; i < chars.length; i++)
            charList.add(Character.valueOf(toUpperChar(chars[i])));

        return charList;
    }

    /**
     * One Character per letter of getUpperAlphabet, in alphabet order.
     */
    public ArrayList getUpperCharList() {
        String ALPHA = getUpperAlphabet();
        int len = ALPHA.length();
        ArrayList charList = new ArrayList(len);
        for (int i = 0; i < len; i++)
            charList.add(Character.valueOf(ALPHA.charAt(i)));
        return charList;
    }

    public String getUpperAlphabet() {
        return upperAlphabet;
    }

    /**
     * Drives decodeRange, decodeBytes, decodeUsingCharset and encode, so overriding it changes
     * every byte-to-text step.
     */
    public String getCharsetName() {
        return "ISO-8859-1";
    }

    /**
     * Falls back to the platform default charset if this one is unsupported.
     */
    public String decodeUsingCharset(byte[] b) {
        try {
            String s = new String(b, getCharsetName());
            return s;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new String(b);
    }

    public abstract String getSiteCode();

    public abstract String getSiteName();

    public abstract int getLanguageId();

    /**
     * True only for variant type 1, the same type that isValidChar accepts plain a to z for.
     */
    public boolean isDefaultVariant() {
        return (getVariantType() == 1);
    }

    public boolean isPassthrough() {
        return false;
    }

    public char toLowerChar(char ch) {
        return Character.toLowerCase(ch);
    }

    // On iOS non-ASCII characters are uppercased through a string
    public char toUpperChar(char c) {
        if (isIos) {
            if (c >= 'a' && c <= 'z')
                return Character.toUpperCase(c);

            // Reuses this instance's one-char buffer instead of allocating a new array on each
            // call.
            singleCharBuf[0] = c;
            return new String(singleCharBuf).toUpperCase().charAt(0);
        } else {
            return Character.toUpperCase(c);
        }
    }

    public boolean shouldConvertTitles() {
        return true;
    }
    /**
     * Single-element scratch buffer used only by toUpperChar.
     */
    private char[] singleCharBuf = new char[1];

    public abstract int getVariantCount();
}
