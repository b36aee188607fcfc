package app.packs;

public abstract class PackIndex extends BaseEntity
{
    public static int getPackGroup(int idx)
    {
        return (idx % 1000000) / 1000;
    }
}
