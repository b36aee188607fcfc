/*
 * Extracts a pack's group from its index; for example, 2345678 gives 345.
 */
package app.packs;

public abstract class PackIndex
{
    public static int getPackGroup(int idx)
    {
        return (idx % 1000000) / 1000;
    }
}
