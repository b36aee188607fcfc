/*
 * A plain mutable pair: a numeric value and an on/off flag.
 */
package app.packs;

public class Metric
{
    public double value;
    public boolean enabled;
}
