/*
 * Six public static, non-final int fields with no behavior; bool1 to bool6 hold six consecutive
 * values.
 */
package resources;

public abstract class BoolIds {
    public static int bool1 = 2131099667;
    public static int bool2 = 2131099668;
    public static int bool3 = 2131099669;
    public static int bool4 = 2131099670;
    public static int bool5 = 2131099671;
    public static int bool6 = 2131099672;
}
