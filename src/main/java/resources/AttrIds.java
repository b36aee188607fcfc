/*
 * Holds nineteen public static int fields and nothing else. They are not final, so readers get the
 * current value at run time rather than a compiled-in constant, and any code may reassign them.
 * Every value here also appears in StyleableIds.styleableArray13; attr1, for example, sits there
 * at index 4.
 */
package resources;

public abstract class AttrIds {
    public static int attr1 = 2130968580;
    public static int attr2 = 2130968581;
    public static int attr3 = 2130968583;
    public static int attr4 = 2130968606;
    public static int attr5 = 2130968609;
    public static int attr6 = 2130968610;
    public static int attr7 = 2130968673;
    public static int attr8 = 2130968739;
    public static int attr9 = 2130968741;
    public static int attr10 = 2130968742;
    public static int attr11 = 2130968743;
    public static int attr12 = 2130968744;
    public static int attr13 = 2130968749;
    public static int attr14 = 2130968809;
    public static int attr15 = 2130968947;
    public static int attr16 = 2130969056;
    public static int attr17 = 2130969111;
    public static int attr18 = 2130969142;
    public static int attr19 = 2130969143;
}
