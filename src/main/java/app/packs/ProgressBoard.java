/*
 * Lazily created single board of SlotTable slots, each built with SlotTable.DEFAULT_CAPACITY;
 * slotCount is read only when the board is first built.
 */
package app.packs;

public class ProgressBoard {

    private SlotTable[] slots;
    private static ProgressBoard instance;
    public static int slotCount = 10;
    
    private ProgressBoard() {
        slots = new SlotTable[slotCount];
        fillSlots(SlotTable.DEFAULT_CAPACITY);
        // The constructor stores itself, which is how getInstance obtains the board it just
        // created.
        instance = this;
    }

    public static ProgressBoard getInstance() {
        if (instance == null) {
            new ProgressBoard();
        }
        return instance;
    }
    
    private void fillSlots(int capacity) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new SlotTable(capacity);
        }
        
    }
    
    public SlotTable[] getSlots() {
        return slots;
    }
    
    public SlotTable getSlot(int id) {
        return slots[id]; 
    }

    
    public int countAll() {
        int total=0;
        for (int i = 0; i < slots.length; i++) {
            total+=slots[i].getInsertions();
        }
        return total;
    }
    
    public int valueAt(int slot, int val) {
        // Unlike getSlot, an out-of-range slot gives -1 instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (slot < 0 || slot >= slots.length) {
            return -1;
        }
        return slots[slot].insert(val);     
    }
    
}
