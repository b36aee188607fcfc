/*
 * Serializable record holding a timestamp, an amount and raw payload bytes.
 */
package app.packs;

import java.io.Serializable;

public class SavedData implements Serializable {
    public long timestamp;
    public int amount;
    public byte[] payload;

    public SavedData() {
    }
}
