/*
 * Holds a single public static, non-final int field, style1.
 */
package resources;

public abstract class StyleIds {
    public static int style1 = 2131886084;
}
