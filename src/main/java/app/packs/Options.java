/*
 * Sound and vibration switches, both turned on when constructed.
 */
package app.packs;

public class Options
{
    public boolean soundEnabled;
    public boolean vibrateEnabled;

    public Options()
    {
        soundEnabled = true;
        vibrateEnabled = true;
    }
}
