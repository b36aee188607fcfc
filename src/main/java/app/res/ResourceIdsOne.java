/*
 * View resource ids kept as public, mutable static integer fields.
 */
package app.res;

public abstract class ResourceIdsOne {
    public static int mainView = 2131361946;
    public static int SECOND_ID = 2131362077;
    public static int THIRD_ID = 2131362078;
}
