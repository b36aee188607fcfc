/*
 * One score entry with its DateStamp. The one-argument constructor creates a default stamp, while
 * the other constructor and update() build one from the given stamp value.
 */
package app.packs;

public class Slot
{
    public Slot(int score)
    {
        this.score = score;
        stats = new DateStamp();
    }

    public void update(int score, int dateStamp)
    {
        this.score = score;
        stats = new DateStamp(dateStamp);
    }

    public Slot(int score, int dateStamp)
    {
        this.score = score;
        stats = new DateStamp(dateStamp);
    }

    public int score;
    public DateStamp stats;
}
