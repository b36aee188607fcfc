/*
 * Twelve public static, non-final int fields and no methods; string3 through string11 hold nine
 * consecutive values, 2131820553 to 2131820561.
 */
package resources;

public abstract class StringIds {
    public static int string1 = 2131820545;
    public static int string2 = 2131820552;
    public static int string3 = 2131820553;
    public static int string4 = 2131820554;
    public static int string5 = 2131820555;
    public static int string6 = 2131820556;
    public static int string7 = 2131820557;
    public static int string8 = 2131820558;
    public static int string9 = 2131820559;
    public static int string10 = 2131820560;
    public static int string11 = 2131820561;
    public static int string12 = 2131820565;
}
