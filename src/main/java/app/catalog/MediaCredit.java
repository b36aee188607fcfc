/*
 * Reads a music credit record (an optional album or film, up to three artist ids and up to three
 * song ids) from the entry stream, then uses those ids to score a candidate id and to build a
 * clue. readFields must run first, because artistIds and songIds are only created there and the
 * other methods read their lengths. describe pairs each id group with a numeric kind and passes
 * both lists to the inherited render; computeScore and pickKind look at the same genre test
 * against dict.typeIdAt(5), (6) and (7).
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;
import java.util.ArrayList;
import java.util.Random;

public class MediaCredit extends IndexedEntry {
	private boolean isStrict;
	private int albumId;
	private int filmId;
	private int artistIds[];
	private int songIds[];

	public MediaCredit() {}	
	
	/**
	 * Returns 30 only when not strict and there is exactly one id, that id is below 2000000, and
	 * its entry has kindCode 1 and one of the three checked genres; every other case returns 31.
	 */
	private int pickKind(Dictionary dict, boolean isStrict, int ids[]) {
		int typeA = 30, typeB = 31;
		if (isStrict) return typeB;
		if (ids.length == 1 && ids[0] < 2000000) {
			Thing t = dict.getStringPool().getEntry(dict, ids[0]);
			int genre = t.getGenreId();
			if (t.kindCode == 1 && (genre == dict.typeIdAt(5) || 
				genre == dict.typeIdAt(6) || genre == dict.typeIdAt(7))) {
				return typeA;
			}
		}
		return typeB;
	}	
	
	@Override
	public int computeScore(Thing t, int id, ClueContext ctx) {
		int score = 0;
		for (int i = 0; i < artistIds.length; i++){
			if (artistIds[i] == id) {
				if (isStrict) {
					score = 57;
				} else if (t != null && t instanceof PersonEntry) {
					int genre = ((PersonEntry) t).getGenreId();
					Dictionary dictionary = ctx.dictionary;
					score = (genre == dictionary.typeIdAt(5) || genre == dictionary.typeIdAt(6) ||
						genre == dictionary.typeIdAt(7)) ? 56 : 57;
				} else {
					score = 56;
				}
				break;
			}
		}
		// The album entry is only loaded and cast when the artist loop found nothing.
		if (score == 0 && albumId != 0) {
			AlbumEntry aent =
				(AlbumEntry) ctx.dictionary.getStringPool().getEntry(ctx.dictionary, albumId);
			int singerIDs[] = aent.getSingerIds();
			for (int i = 0; i < singerIDs.length; i++) {
				if (singerIDs[i] == id) {
					score = isStrict ? 57 : 56;
					break;
				}
			}		
		}
		if (score == 0 || ctx.random.nextInt(4) == 0) {
			for (int j = 0; j < songIds.length; j++) {
				if (songIds[j] == id) {
					score = 55;
					break;
				}
			}
		}
		return score;
	}	
	
	@Override
	public String describe(Dictionary dict, ClueContext ctx) {
		ArrayList<int[]> musicIds = new ArrayList<>();
		// Four slots are enough: album, film and songs take one each, and the album singers are
		// only added when artistIds is empty, so they share the artist slot.
		int ids[] = new int[4];
		int count = 0;
		Random rand = ctx.random;
		if (albumId != 0) {
			musicIds.add(new int[]{albumId});
			ids[count++] = 32;
		}
		if (filmId != 0) {
			musicIds.add(new int[]{filmId});
			ids[count++] = 33;
		}
		if (artistIds.length > 0) {
			musicIds.add(artistIds);
			ids[count++] = pickKind(dict,isStrict, artistIds);
		}
		if (songIds.length > 0) {
			musicIds.add(songIds);
			ids[count++] = 10;
		}
		if (albumId != 0 && artistIds.length == 0) {
			AlbumEntry aent = (AlbumEntry) dict.getStringPool().getEntry(dict, albumId);
			if (aent.getSingerIds().length > 0) {
				musicIds.add(aent.getSingerIds());
				ids[count++] = pickKind(dict, isStrict, aent.getSingerIds());
			}
		}
		// In one call out of three, slot 0 is swapped with a random slot from 1 to count-1, so the
		// clue does not always lead with the same group. Both lists are swapped together so that
		// each id group keeps its kind.
		if (count > 1 && rand.nextInt(3) == 0) {
			int j = 1+ rand.nextInt(count - 1);
			int swap1[] = musicIds.get(0);
			int mID = ids[0];
			musicIds.set(0, musicIds.get(j));
			ids[0] = ids[j];
			musicIds.set(j, swap1);	
			ids[j] = mID;
		}
		return render(this, dict, 34, ids, musicIds, ctx);		
	}	
	
	@Override
	public void dump(Dictionary dict) {
		// The album is printed in preference to the film, then each artist; song ids are not
		// printed.
		super.dump(dict);
		Thing t;
		if (albumId != 0) {
			t = dict.getStringPool().getEntry(dict, albumId);
			System.out.println("Album: " + t.getName());			
		} else if (filmId != 0) {
			t = dict.getStringPool().getEntry(dict, filmId);
			System.out.println("Film: " + t.getName());				
		}
		for (int i = 0; i < artistIds.length; i++){
			t = dict.getStringPool().getEntry(dict, artistIds[i]);
			System.out.println("Artist: " + t.getName());
		}
	}
	
	@Override
	public void readFields(Dictionary dict, int selector) {
		super.readFields(dict, selector);
		// Bit 4 marks a following album-or-film id and bit 5 sets strict mode; bits 6–7 give an
		// artist count of 0 to 3.
		boolean hasAlbumOrFilm = ((this.infoFlags & (1 << 4)) != 0);
		this.isStrict = ((this.infoFlags & (1 << 5)) != 0);
		if (hasAlbumOrFilm) {
			int id = this.readInt24();
			byte code = dict.getStringPool().getCategories()[id];
			// The id's category byte decides its slot: 39 means album and 57 means film; any other
			// category leaves both fields at 0.
			if (code == 39) this.albumId = id;
			else if (code == 57) this.filmId = id;
		}
		// Song ids (0 to 3, from the low two bits of extraKey) exist only when hasSpecial is set.
		// They are read after the artists, so the read order must follow the stream layout.
		int songCount = hasSpecial ? (this.extraKey & 3) : 0;
		int artistCount = ((this.infoFlags >> 6) & 3);
		this.artistIds = new int[artistCount];
		for (int i = 0; i < artistCount; i++) this.artistIds[i] = this.readInt24();
		this.songIds = new int[songCount];
		for (int i = 0; i < songCount; i++) this.songIds[i] = this.readInt24();
	}

	@Override
	public int getDefaultValue(int argIndex) {
		// Argument 5 maps to TYPE_THREE, argument 6 to TYPE_TWO, and every other index to
		// TYPE_ONE.
		int val = WordTypes.TYPE_ONE;
		switch (argIndex) {
			case 5: val = WordTypes.TYPE_THREE; break;
			case 6: val = WordTypes.TYPE_TWO; break;
		}
		return val;
	}

}
