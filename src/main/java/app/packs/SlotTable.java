/*
 * Keeps up to a fixed number of Slot entries, packed from index 0, with nulls only after the last
 * entry. insert() keeps scores ascending, placing each new score before the first larger one and
 * shifting later entries down. setSlot() writes a position directly without keeping that order.
 * Every insert call is counted.
 */
package app.packs;

public class SlotTable
{
    public SlotTable(int capacity)
    {
        slots = new Slot[capacity];
    }

    private void shiftDown(int offset)
    {
        // Walks backwards so each entry is copied before it is overwritten. The last entry of a
        // full table is dropped.
        for (int i = slots.length - 1; i > offset; --i)
        {
            slots[i] = slots[i - 1];
        }
    }

    public int averageScore()
    {
        int i = 0;
        int s = 0;
        for (i = 0; i < slots.length; ++i)
        {
            if (slots[i] == null)
            {
                break;
            }
            s += slots[i].score;
        }
        // Averages only the leading non-null entries and rounds the result. For example, scores 3
        // and 4 give 3.5, which rounds to 4. An empty table gives 0.
        return i == 0 ? 0 : Math.round(((float)s) / i);
    }

    public Slot getSlot(int i)
    {
        return slots[i];
    }

    public Slot[] getSlots()
    {
        return slots;
    }

    public int getInsertions()
    {
        return insertions;
    }

    public int insert(int score)
    {
        Slot s;
        // The attempt is counted even when -1 is returned.
        ++insertions;
        for (int i = 0; i < slots.length; ++i)
        {
            s = slots[i];
            if (s == null)
            {
                slots[i] = new Slot(score);
                return i;
            }
            else if (score < s.score)
            {
                shiftDown(i);
                slots[i] = new Slot(score);
                return i;
            }
        }
        return -1;
    }

    public void setSlot(int i, int score, int dateStamp)
    {
        Slot s = slots[i];
        if (s == null)
        {
            slots[i] = new Slot(score, dateStamp);
        }
        else
        {
            s.update(score, dateStamp);
        }
    }

    public void setInsertions(int inserted)
    {
        insertions = inserted;
    }

    private Slot slots[];
    private int insertions;

    public static int DEFAULT_CAPACITY = 20;
}
