/*
 * Thirteen public static, non-final int fields, layout1 to layout13, with no methods. The values
 * rise with the field number but skip some numbers, for instance 2131558400 to 2131558402.
 */
package resources;

public abstract class LayoutIds {
    public static int layout1 = 2131558400;
    public static int layout2 = 2131558402;
    public static int layout3 = 2131558403;
    public static int layout4 = 2131558405;
    public static int layout5 = 2131558411;
    public static int layout6 = 2131558414;
    public static int layout7 = 2131558415;
    public static int layout8 = 2131558417;
    public static int layout9 = 2131558418;
    public static int layout10 = 2131558419;
    public static int layout11 = 2131558424;
    public static int layout12 = 2131558425;
    public static int layout13 = 2131558427;
}
