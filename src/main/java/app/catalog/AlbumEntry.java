/*
 * Album entries read counts of singer and song links from the header, then each link as a 24-bit
 * id. `describe` places the non-empty link arrays in a list, with one clue number per id, and
 * passes them to `render` with code 34. `computeScore` tells whether a given index is one of the
 * singers. `dump` prints their names through the string pool. `readFields` must run first, because
 * the id arrays are allocated there.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;
import java.util.ArrayList;

/**
 * Albums have 2 sets of strong references: arrays of band (or performer)
 *  and an array of song titles.
 */
public class AlbumEntry extends IndexedEntry {

    /**
     * Ids of linked singer or band entries; the count comes from `infoFlags` bits 6-7, so 0 to 3.
     */
    private int[] singerIds;

    /**
     * Ids of linked songs; the count comes from `infoFlags` bits 4-5, so 0 to 3.
     */
    private int[] songIds;

    // 54 when the index is one of the singers, else 0
    @Override
    public int computeScore(Thing thing, int scoreIndex, ClueContext ctx) {
        int score = 0;
        for (int i=0; i<singerIds.length; i++) {
            if (singerIds[i] == scoreIndex) {
                score = 54;
                break;
            }
        }
        return score;
    }

    @Override
    public String describe(Dictionary dict, ClueContext ctx) {
        ArrayList list = new ArrayList();
        // Holds one code per id, not per group: 2 singers and 1 song give [28,28,29] while the
        // list holds two arrays.
        int[] clueNumbers = new int[singerIds.length + songIds.length];
        if (singerIds.length > 0) {
            list.add(singerIds);
            for (int n=0; n< this.singerIds.length; n++) {
                clueNumbers[n] = 28;
            }
        }
        if (songIds.length > 0) {
            list.add(songIds);
            for (int n= this.singerIds.length; n<(this.songIds.length+ this.singerIds.length); n++) {
                clueNumbers[n] = 29;
            }
        }
        return render(this, dict, 34, clueNumbers, list, ctx);
    }

    @Override
    public int getDefaultValue(int format) {
        // Format 5 selects TYPE_THREE and every other format selects TYPE_ONE.
        return (format !=5) ? WordTypes.TYPE_ONE : WordTypes.TYPE_THREE;
    }

    @Override
    public void dump(Dictionary dict) {
        super.dump(dict);
        for (int j=0; j< this.singerIds.length; j++) {
            Thing singer = dict.getStringPool().getEntry(dict, this.singerIds[j]);
            // Kind code 1 is labelled Singer; any other code is labelled Band.
            System.out.println((singer.getKindCode() == 1 ? "Singer " : "Band: ") +
                              singer.getName());
        }
        for (int j=0; j<songIds.length; j++) {
            Thing song = dict.getStringPool().getEntry(dict, songIds[j]);
            System.out.println("Song: " + song.getName());
        }
    }

    public final int[] getSingerIds() {
        return singerIds;
    }

    @Override
    public void readFields(Dictionary dict, int index) {
        super.readFields(dict, index);
        // For example, `infoFlags` 0xB0 gives singerLength (0xB0>>6)&3 = 2 and songLength
        // (0xB0>>4)&3 = 3.
        int singerLength = (infoFlags >> 6) & 3;
        int songLength = (infoFlags >> 4) & 3;

        // Singers are read before songs, and each `readInt24` advances the stream past the fields
        // `super.readFields` consumed, so this order must match the stored layout.
        singerIds = new int[singerLength];
        for (int k=0; k<singerLength; k++) {
            singerIds[k] = readInt24();
        }
        songIds = new int[songLength];
        for (int k=0; k<songLength; k++) {
            songIds[k] = readInt24();
        }
    }
}
