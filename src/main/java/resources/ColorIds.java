/*
 * Thirteen public static int fields and no methods. Being non-final, they are read at run time and
 * may be reassigned; some neighbours hold consecutive values, such as color7 to color9.
 */
package resources;

public abstract class ColorIds {
    public static int color1 = 2131165206;
    public static int color2 = 2131165207;
    public static int color3 = 2131165225;
    public static int color4 = 2131165226;
    public static int color5 = 2131165238;
    public static int color6 = 2131165239;
    public static int color7 = 2131165243;
    public static int color8 = 2131165244;
    public static int color9 = 2131165245;
    public static int color10 = 2131165346;
    public static int color11 = 2131165347;
    public static int color12 = 2131165349;
    public static int color13 = 2131165350;
}
