package app.catalog;

import java.util.ArrayList;
import java.util.TreeMap;

import app.dictionary.Dictionary;

/**
 * Numeric clue, shown as digits or, for some values, in Roman numerals.
 */
public class RomanNumeral extends ClueBase {

    private static final TreeMap romanMap = new TreeMap();
    long value;

    /** {@inheritDoc} When flags is 1, values up to 5000 are shown in Roman numerals two times in three. */
    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        final String clue = this.readPartial(dict, ctx.fallback);
        int kind = 114;
        if (this.flags == 1) {
            kind = 115;
            // Values above 5000 never use Roman numerals. Otherwise, when nextInt returns 0 (one
            // draw in three), the value stays as plain digits.
            if (this.value > 5000L || ctx.random.nextInt(3) == 0) {
                kind = 116;
            }
        }
        String value = null;
        if (kind == 115) {
            // This branch is reached only for values up to 5000. toRoman answers INVALID for
            // values below 1.
            value = RomanNumeral.toRoman((int) this.value);
        }
        else {
            value = Long.toString(this.value);
        }
        final ArrayList<Object> seqXs = new ArrayList<Object>();
        seqXs.add(value);
        final String s = ctx.formatter.formatList(kind, seqXs, ctx);
        ctx.output.clueLevel = this.fameRanking;
        if (clue != null) {
            return clue + ", " + s;
        }
        return s;
    }

    /** {@inheritDoc} Reads the numeric value operand. */
    @Override
    public void readFields(Dictionary dict, int thingIdx) {
        super.readFields(dict, thingIdx);
        this.value = this.readLong();
    }

    /** Converts an integer to its Roman-numeral form via the standard subtraction table. @param number the input number @return the Roman numeral, or "INVALID" outside 1..10000. */
    public static final String toRoman(int number) {
        if (number < 1 || number > 10000) {
            return "INVALID";
        }
        final TreeMap map = RomanNumeral.romanMap;
        int v;
        // floorKey never returns null, since number is at least 1 and 1 is a key. For example, 14
        // takes floor 10, giving X followed by toRoman(4) = IV, so XIV. 2000 repeats M twice.
        if (number == (v = (int) map.floorKey(number))) {
            return (String) map.get(number);
        }
        return map.get(v) + RomanNumeral.toRoman(number - v);
    }

    static {
        RomanNumeral.romanMap.put(1000, "M");
        RomanNumeral.romanMap.put(900, "CM");
        RomanNumeral.romanMap.put(500, "D");
        RomanNumeral.romanMap.put(400, "CD");
        RomanNumeral.romanMap.put(100, "C");
        RomanNumeral.romanMap.put(90, "XC");
        RomanNumeral.romanMap.put(50, "L");
        RomanNumeral.romanMap.put(40, "XL");
        RomanNumeral.romanMap.put(10, "X");
        RomanNumeral.romanMap.put(9, "IX");
        RomanNumeral.romanMap.put(5, "V");
        RomanNumeral.romanMap.put(4, "IV");
        RomanNumeral.romanMap.put(1, "I");
    }
}
