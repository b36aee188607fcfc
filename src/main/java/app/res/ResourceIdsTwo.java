/*
 * Layout resource ids kept as public, mutable static integer fields.
 */
package app.res;

public abstract class ResourceIdsTwo {
    public static int basicLayout = 2131558428;
    public static int interstitialLayout = 2131558429;
    public static int noInterstitialLayout = 2131558430;
}
