/*
 * Builds an on-screen keyboard model for a site language code. forLanguage walks one if/else chain
 * keyed on the code to pick a letter string, row sizes, a string of extra keys and a
 * transliteration flag; for a few languages the choice also depends on whether the selected game's
 * appId is 1. It then reads the case preference and folds each key through the active language
 * converter before handing everything to KeyboardModel. The row-size arrays are shared static
 * constants, and two public static flags let other code force the case instead of using the stored
 * preference.
 */
package app.language;

import java.util.ArrayList;

import app.crossword.market.GameCatalog;
import crossword.io.BaseSettings;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;

public abstract class LayoutFactory {

    /**
     * For de, the entries add up to the alphabet length: 10+9+7 = 26, matching the letter groups
     * QWERTZUIOP, ASDFGHJKL and YXCVBNM in its string. This array stays in effect for every branch
     * that sets no row counts of its own, such as it, nl, af, ro, lt, ca/gl and the en fallback.
     */
    private static final int[] defaultRowCounts = new int[]{10, 9, 7};
    private static final int[] frenchRowCounts = new int[]{10, 10, 6};
    /**
     * Holds the same numbers as defaultRowCounts. It is picked by the QWERTZ branches (de, sk, hr,
     * sl, sh/bs) and by the mini variants of cs, pl and hu.
     */
    private static final int[] compactRowCounts = new int[]{10, 9, 7};
    /**
     * The ru alphabet below has 33 letters, which matches 12+12+9.
     */
    private static final int[] russianRowCounts = new int[]{12, 12, 9};
    private static final int[] belarusianRowCounts = new int[]{11, 11, 9};
    private static final int[] ukrainianRowCounts = new int[]{11, 11, 9};
    private static final int[] bulgarianRowCounts = new int[]{11, 11, 8};
    private static final int[] serbianRowCounts = new int[]{11, 11, 9};
    private static final int[] greekRowCounts = new int[]{8, 9, 7};
    private static final int[] spanishRowCounts = new int[]{10, 10, 7};
    private static final int[] portugueseRowCounts = new int[]{10, 10, 7};
    private static final int[] danishRowCounts = new int[]{11, 11, 7};
    /**
     * The full Polish, Czech and Hungarian layouts take four entries instead of three. The Czech
     * full string has 41 letters (11+11+10+9), the Polish one 36 (10+9+10+7) and the Hungarian one
     * 35 (11+11+8+5).
     */
    private static final int[] polishRowCounts = new int[]{10, 9, 10, 7};
    private static final int[] czechRowCounts = new int[]{11, 11, 10, 9};
    private static final int[] hungarianRowCounts = new int[]{11, 11, 8, 5};
    private static final int[] albanianRowCounts = new int[]{11, 10, 7};
    private static final int[] azerbaijaniRowCounts = new int[]{12, 11, 9};
    private static final int[] estonianRowCounts = new int[]{11, 11, 8};
    private static final int[] latvianRowCounts = new int[]{12, 11, 9};
    private static final int[] turkishRowCounts = new int[]{12, 12, 8};
    private static final int[] hebrewRowCounts = new int[]{11, 10, 9};
    /**
     * Passed for the extra keys whatever the code is. Its 10+10+6 = 26 equals the length of the
     * default extra string, and also of, for example, the de and it extra strings.
     */
    private static final int[] commonRowCounts = new int[]{10, 10, 6};

    /**
     * When true, fixedUppercase decides the key case and the stored keyboardUppercase preference
     * is not read. Both flags are plain public statics, read anew on each forLanguage call.
     */
    public static boolean useFixedUppercase = false;
    public static boolean fixedUppercase = false;

    /**
     * code must be non-null because code.equals is called on it. The returned model carries the
     * code as possibly rewritten below: sh and bs become hr, and any code no branch matches
     * becomes en with a plain QWERTY layout.
     */
    public static KeyboardModel forLanguage(String code) {
        ArrayList<Character> charList = new ArrayList<>();
        ArrayList<Character> commonList = new ArrayList<>();
        int[] rowCounts = defaultRowCounts;

        // The selected game is read on every call. appId 1 sets mini, which makes cs, pl and hu
        // swap their long accented alphabets for the 26-letter QWERTZ one with compactRowCounts.
        int gameType = GameCatalog.getSelectedGame().appId;
        boolean mini = gameType == 1;

        String alphabet;
        // Default extra keys. They are kept by the branches that set none of their own: ru, be,
        // uk, bg, sr, he, sq and the fallback.
        String extra = "0123456789-/:;()$&@\".,?!'+";
        // Set to true only in the de and fr branches, and passed through unchanged to
        // KeyboardModel.
        boolean translit = false;

        // The first branch whose equals test matches wins, so a code already named in an earlier
        // branch never reaches a later one.
        if (code.equals("de")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            rowCounts = compactRowCounts;
            extra = "0123456789-\u00c4\u00d6\u00dc\u00df\u00c9/:;()'&@\".";
            translit = true;
        } else if (code.equals("es")) {
            alphabet = "QWERTYUIOPASDFGHJKL\u00d1ZXCVBNM";
            rowCounts = spanishRowCounts;
            extra = "0123456789-\u00c1\u00c9\u00cd\u00d3\u00da\u00dc/:;()'&@\"";
        } else if (code.equals("pt")) {
            alphabet = "QWERTYUIOPASDFGHJKL\u00c7ZXCVBNM";
            rowCounts = portugueseRowCounts;
            extra = "0123456789-\u00c1\u00c2\u00c3\u00c7\u00c9\u00ca\u00cd\u00d3\u00d4\u00d5\u00da/:;'";
        } else if (code.equals("fr")) {
            alphabet = "AZERTYUIOPQSDFGHJKLMWXCVBN";
            rowCounts = frenchRowCounts;
            extra = "0123456789'\u00c0\u00c2\u00c7\u00c8\u00c9\u00ca\u00cb\u00ce\u00cf\u00d4\u00db\u00dc\u0178\u00c6\u0152";
            translit = true;
        } else if (code.equals("ru")) {
            alphabet = "\u0419\u0426\u0423\u041a\u0415\u041d\u0413\u0428\u0429\u0417\u0425\u042a\u0424\u042b\u0412\u0410\u041f\u0420\u041e\u041b\u0414\u0416\u042d\u0401\u042f\u0427\u0421\u041c\u0418\u0422\u042c\u0411\u042e";
            rowCounts = russianRowCounts;
        } else if (code.equals("be")) {
            alphabet = "\u0419\u0426\u0423\u041a\u0415\u041d\u0413\u0428\u040e\u0417\u0425\u0424\u042b\u0412\u0410\u041f\u0420\u041e\u041b\u0414\u0416\u042d\u042f\u0427\u0421\u041c\u0406\u0422\u042c\u0411\u042e";
            rowCounts = belarusianRowCounts;
        } else if (code.equals("uk")) {
            alphabet = "\u0419\u0426\u0423\u041a\u0415\u041d\u0413\u0428\u0429\u0417\u0425\u0424\u0406\u0412\u0410\u041f\u0420\u041e\u041b\u0414\u0416\u0404\u042f\u0427\u0421\u041c\u0418\u0422\u042c\u0411\u042e";
            rowCounts = ukrainianRowCounts;
        } else if (code.equals("bg")) {
            alphabet = "\u042f\u0412\u0415\u0420\u0422\u042a\u0423\u0418\u041e\u041f\u042e\u0410\u0421\u0414\u0424\u0413\u0425\u0419\u041a\u041b\u0428\u0429\u0417\u042c\u0426\u0416\u0411\u041d\u041c\u0427";
            rowCounts = bulgarianRowCounts;
        } else if (code.equals("sr")) {
            alphabet = "\u0409\u040a\u0415\u0420\u0422\u0417\u0423\u0418\u041e\u041f\u0428\u0410\u0421\u0414\u0424\u0413\u0425\u0408\u041a\u041b\u0427\u040bS\u040f\u0426\u0412\u0411\u041d\u041c\u0402\u0416";
            rowCounts = serbianRowCounts;
        } else if (code.equals("el")) {
            alphabet = "\u0395\u03a1\u03a4\u03a5\u0398\u0399\u039f\u03a0\u0391\u03a3\u0394\u03a6\u0393\u0397\u039e\u039a\u039b\u0396\u03a7\u03a8\u03a9\u0392\u039d\u039c";
            rowCounts = greekRowCounts;
            extra = "0123456789-\u0386\u0388\u0389\u038a\u038c\u038e\u038f\u03aa\u03ab/:;()'";
        } else if (code.equals("cs")) {
            // The cs extra string is assigned after this if/else, so the mini and full layouts
            // share it; pl and hu follow the same pattern.
            if (mini) {
                alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
                rowCounts = compactRowCounts;
            } else {
                alphabet = "QWERTZUIOP\u00daASDFGHJKL\u016e\u010eYXCVBNM\u00d3\u0147\u0164\u011a\u0160\u010c\u0158\u017d\u00dd\u00c1\u00cd\u00c9";
                rowCounts = czechRowCounts;
            }
            extra = "0123456789-\u00c1\u010c\u010e\u00c9\u011a\u00cd\u0147\u00d3\u0158\u0160\u0164\u00da\u016e\u00dd\u017d";
        } else if (code.equals("sk")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            rowCounts = compactRowCounts;
            extra = "0123456789-\u00c1\u00c4\u010c\u010e\u00c9\u00cd\u013d\u0147\u00d3\u00d4\u00da\u00dd\u0160\u0164\u017d";
        } else if (code.equals("hr")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            rowCounts = compactRowCounts;
            extra = "0123456789-\u0106\u010c\u0110\u0160\u017d/:;()'&@\".";
        } else if (code.equals("sl")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            rowCounts = compactRowCounts;
            extra = "0123456789-\u010c\u0160\u017d/:;()'&@\".,?";
        } else if (code.equals("sh") || code.equals("bs")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            rowCounts = compactRowCounts;
            extra = "0123456789-\u0106\u010c\u0110\u0160\u017d/:;()'&@\".";
            // Relabels the model as hr. sh and bs then carry exactly hr's letters, row counts and
            // extra string.
            code = "hr";
        } else if (code.equals("pl")) {
            if (mini) {
                alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
                rowCounts = compactRowCounts;
            } else {
                // The full Polish layout starts from QWERTY plus extra letters, while the mini one
                // above uses QWERTZ.
                alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM\u0104\u0106\u0118\u0141\u0143O\u00d3\u015a\u0179\u017b";
                rowCounts = polishRowCounts;
            }
            extra = "0123456789-\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b/:;()'";
        } else if (code.equals("hu")) {
            if (mini) {
                alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
                rowCounts = compactRowCounts;
            } else {
                alphabet = "QWERTZUIOP\u0150ASDFGHJKL\u00c9\u00c1\u00cdYXCVBNM\u00da\u00d6\u00dc\u00d3\u0170";
                rowCounts = hungarianRowCounts;
            }
            extra = "0123456789-\u00c1\u00c9\u00cd\u00d3\u00d6\u0150\u00da\u00dc/:;()'&";
        } else if (code.equals("it")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            extra = "0123456789-\u00c0\u00c9\u00cd\u00da/:;()'&@\".,";
        } else if (code.equals("nl")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            extra = "0123456789-\u00cb\u00cf\u00d6/:;()'&@\".,?";
        } else if (code.equals("af")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            extra = "0123456789-\u00cb\u00cf\u00d6/:;()'&@\".,?";
        } else if (code.equals("da") || code.equals("no") || code.equals("sv") || code.equals("fi")) {
            // da and no get one pair of Nordic letters and sv and fi get another, but all four
            // share danishRowCounts and the same extra string.
            alphabet = (code.equals("da") || code.equals("no"))
                    ? "QWERTYUIOP\u00c5ASDFGHJKL\u00c6\u00d8ZXCVBNM"
                    : "QWERTYUIOP\u00c5ASDFGHJKL\u00d6\u00c4ZXCVBNM";
            rowCounts = danishRowCounts;
            extra = "0123456789-\u00c5\u00c6\u00d8/:;()'&@\".,?";
        } else if (code.equals("sv") || code.equals("fi")) {
            // Never reached: sv and fi are already handled by the Nordic branch above
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            extra = "0123456789-\u018f\u00c7\u011e\u0130\u00d6\u015e\u00dc/:;()'&@\".,";
            code = "sv";
        } else if (code.equals("ro")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            extra = "0123456789-\u00c2\u0102\u00ce\u0218\u021a/:;()'&@\".";
        } else if (code.equals("tr")) {
            alphabet = "QWERTYUIOP\u011e\u00dcASDFGHJKL\u00c7\u015e\u0130ZXCVBNM\u00d6";
            rowCounts = turkishRowCounts;
            extra = "0123456789-\u00c7\u011e\u0130\u00d6\u015e\u00dc/:;()'&@\"";
        } else if (code.equals("az")) {
            alphabet = "Q\u00dcERTYUIOP\u00d6\u011eASDFGHJKL\u0130\u018fZXCVBNM\u00c7\u015e";
            rowCounts = azerbaijaniRowCounts;
            extra = "0123456789-/:;()$&@\\\".,?!'W";
        } else if (code.equals("lt")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            extra = "0123456789-\u0104\u010c\u0118\u0116\u012e\u0160\u0172\u016a\u017d/:\"?'.";
        } else if (code.equals("ca") || code.equals("gl")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            extra = "0123456789-\u00c0\u00c9\u00c8\u00cd\u00cf\u00d3\u00d2\u00da\u00dc\u00c7:;'&\"";
        } else if (code.equals("et")) {
            alphabet = "QWERTYUIOP\u00dcASDFGHJKL\u00d6\u00c4ZXCVBNM\u00d5";
            rowCounts = estonianRowCounts;
            extra = "0123456789-\u00c4\u00d5\u00d6\u00dc\u0150\u0160\u017d':\".?()&";
        } else if (code.equals("lv")) {
            alphabet = "\u016aGJRMVNZ\u0112\u010c\u017dH\u0160USILDATEC\u0136\u0122\u0145B\u012aKPO\u0100\u013b";
            rowCounts = latvianRowCounts;
            extra = "0123456789-\u0100\u010c\u0112\u0122\u012a\u0136\u013b\u0145\u0160\u016a\u017d':\".";
        } else if (code.equals("he")) {
            alphabet = "[/'\u05e7\u05e8\u05d0\u05d8\u05d5\u05df\u05dd\u05e4\u05e9\u05d3\u05d2\u05db\u05e2\u05d9\u05d7\u05dc\u05da\u05e3\u05d6\u05e1\u05d1\u05d4\u05e0\u05de\u05e6\u05ea\u05e5";
            rowCounts = hebrewRowCounts;
        } else if (code.equals("sq")) {
            alphabet = "QWERTZUIOP\u00c7ASDFGHJKL\u00cbYXCVBNM";
            rowCounts = albanianRowCounts;
        } else {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            // Unknown codes land here, including en itself, and are normalised to en.
            code = "en";
        }

        // The case preference is read only after the branch chain, so it changes how keys are
        // folded and never which layout is picked.
        KeyValueStore settings = PrefsManager.getInstance().getPrefs();
        // A missing preference counts as uppercase because the default passed is true.
        boolean upperCase = useFixedUppercase
                ? fixedUppercase
                : settings.getBoolean(BaseSettings.keyPrefix + "preferences.keyboardUppercase", true);
        // Folding uses the active language's converter, not one chosen from code. With
        // TurkishLayout active, for example, the QWERTY 'I' becomes U+0131 instead of 'i', since
        // its toLowerChar special-cases that letter.
        TextConverter converter = LanguageManager.getInstance().getLanguage();

        // Each char yields exactly one list entry in the same order, so the list length equals
        // alphabet.length() whichever case is chosen.
        for (int i = 0; i < alphabet.length(); i++) {
            if (upperCase) {
                charList.add(alphabet.charAt(i));
            } else {
                charList.add(converter.toLowerChar(alphabet.charAt(i)));
            }
        }
        // The extra keys go through the same case rule and converter call as the letters.
        for (int i = 0; i < extra.length(); i++) {
            if (upperCase) {
                commonList.add(extra.charAt(i));
            } else {
                commonList.add(converter.toLowerChar(extra.charAt(i)));
            }
        }
        // The extra keys always get commonRowCounts, while the letters get whatever rowCounts the
        // branch chose.
        return new KeyboardModel(code, charList, rowCounts, commonList, commonRowCounts, translit);
    }
}
