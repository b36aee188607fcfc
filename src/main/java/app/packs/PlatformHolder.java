/*
 * Keeps one process-wide PlatformApi, set through set(). The two logging helpers do nothing until
 * an instance exists, so they can be called early.
 */
package app.packs;

public abstract class PlatformHolder
{
    private static PlatformApi instance;

    public static PlatformApi get()
    {
        return instance;
    }

    public static void set(PlatformApi platform)
    {
        instance = platform;
    }

    public static void logEvent(int id, int amt)
    {
        // With no platform set yet, the counter is dropped rather than queued.
        if (instance == null)
        {
            return;
        }
        instance.reportCounter(id, amt);
    }

    public static void logProgress(int score, int slot)
    {
        if (instance == null)
        {
            return;
        }
        instance.setRating(score, slot);
    }
}
