/*
 * Serializable record of one pack session: grid size, Metric cells whose values are summed into
 * score as they are added, start and end times, two raw byte arrays and a lazily created list of
 * SavedData entries.
 */
package app.packs;

import java.io.Serializable;
import java.util.ArrayList;

public class PackData implements Serializable {
    private int columns;
    private int rows;
    
    private Metric[] cells;
    private ArrayList entries;
    
    private double score;
    private long endTime;
    private long startTime;
    private byte[] dataA;
    private byte[] dataB;

    public PackData(int cols, int rows, int items) {
        this.columns = cols;
        this.rows = rows;
        // cells stays null when items is below 1 or cols reaches 2000000, and addCell then throws
        // NullPointerException.
        if (items >= 1 && cols < 2000000) {
            cells = new Metric[items];
        }
    }
    public long getEndTime() {
        return endTime;
    }
    
    public Metric[] getCells() {
        return cells;
    }

    public int getColumns() {
        return columns;
    }

    public double getScore() {
        return score;
    }

    public void addCell(Metric point, int i) {
        // score is a running sum: a later setScore replaces it, and adding the same index twice
        // counts both values.
        score += point.value;
        cells[i] = point;    
    }

    public void setEndTime(long currentTimeMillis) {
        endTime = currentTimeMillis;
    }

    public void setStartTime(long startTime2) {
        startTime = startTime2;
    }

    public void setDataA(byte[] cellVals) {
        dataA = cellVals;
    }
    
    public void setScore(double val) {
        score = val;
    }

    public void setDataB(byte[] values) {
        dataB = values;
    }

    public void addEntry(byte[] data, int num, long time) {
        if (entries == null) {
            entries = new ArrayList();
        }
        SavedData saved = new SavedData();
        saved.amount = num;
        saved.timestamp = time;
        saved.payload = data;
        entries.add(saved);
    } 
}
