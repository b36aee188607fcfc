/*
 * Reads a song credit from the entry stream: optional album, lead, film, song, video, title and
 * name ids, plus up to seven extra ids, with their presence taken from extraKey bits. describe
 * first asks an extension for an answer, then pairs each present id with a kind code, adjusted by
 * remapCode from the id's category and morph, and hands both lists to render. When that yields
 * nothing usable, it falls back to a formatted list. It reads and writes shared state on
 * ClueContext (label, flagM and the last output word), so the order of calls across entries
 * affects which clue is produced.
 */
package app.catalog;

import app.dictionary.Dictionary;
import java.util.ArrayList;
import java.util.Random;

public class SongCredit extends IndexedEntry {
	private int titleRef;
	private int nameRef;
	private boolean hasAlias;
	private boolean hasNote;
	private boolean useFullName;
	private boolean hasFlags;
	private int	extraIds[];
	private int leadId;
	private int songId;
	private int videoId;
	private int filmId;
	private int albumId;

	/**
	 * An invalid id keeps the given code. Category '-' gives 68 for morph 4 or 6 and 69 otherwise;
	 * '9' gives 70 for morph 1 or 2, 71 for morph 3, and otherwise the input; '/' gives 73. For
	 * example, a lead id with category '9' and morph 3 maps 72 to 71.
	 */
	private int remapCode(Dictionary dict, int id, int code) {
		boolean valid = Thing.isValidId(id);
		if (!valid) return code;
		byte code2 = dict.getStringPool().getCategories()[id];
		byte kind2 = dict.getStringPool().getMorphs()[id];
		if (!valid) return code;			
		if (code2 == '-') code = 
				kind2 == 4 || kind2 == 6 ? 
					68 : 69;
		else if (code2 == '9') code = 
				(kind2 == 1 || kind2 == 2) ? 
					70 : (kind2 == 3) ? 
						71 : code;			
		else if (code2 == '/') code = 73;
		return code;
	}
	
	/**
	 * Used once a label is attached; codes outside 66–75 pass through unchanged.
	 */
	private int shiftCodeUp(int code) {
		switch (code) {
			// shift each code up by 12
			case 66: return 78;
			case 67: return 79;
			case 68: return 80;
			case 69: return 81;
			case 70: return 82;
			case 71: return 83;
			case 72: return 84;
			case 73: return 85;
			case 74: return 86;
			case 75: return 87;
		}	
		return code;
	}	
	
	@Override
	public int computeScore(Thing t, int id, ClueContext ctx) {
		if (albumId == id) return 62;
		if (filmId == id) return 53;
		return 0;
	}	
	
	/**
	 	Builds the clue text for this credit.
	 */
	@Override
	public String describe(Dictionary dict, ClueContext ctx) {
		if (extension != null) {
			String answer = extension.selectFallback(dict, 4, ctx);
			// An extension answer is returned as soon as it exists, or when any of flagI, flagK or
			// flagM is set, even if that answer is null.
			if (answer != null || ctx.flagI || ctx.flagK || ctx.flagM) return answer;
		}		
		String prefix = readPartial(dict, ctx.fallback);
		StringBuilder messageBuffer = new StringBuilder();
		if (prefix != null) messageBuffer.append(prefix).append(", ");
		ArrayList<int[]> musicIds = new ArrayList<>();
		int ids[] = new int[100];
		int count = 0;
		if (leadId != 0) {
			musicIds.add(new int[]{leadId});
			ids[count++] = remapCode(dict, leadId, 72);
		}
		for (int i = 0; i < extraIds.length; i++) {
			musicIds.add(new int[]{extraIds[i]});
			ids[count++]= remapCode(dict, extraIds[i], 72);
		}
		if (songId != 0) {
			musicIds.add(new int[]{songId});
			ids[count++]= remapCode(dict, songId, 74);
		}
		if (videoId != 0) {
			musicIds.add(new int[]{videoId});
			ids[count++]= remapCode(dict, videoId, 75);
		}
		if (albumId != 0) {
			musicIds.add(new int[]{albumId});
			ids[count++]= 66;
		}
		if (filmId != 0) {
			musicIds.add(new int[]{filmId});
			ids[count++]= 67;
		}
		Random rand = ctx.random;
		// In one call out of two, the first pair is swapped with a random later one. With no ids,
		// ids becomes null, and the count checks below keep it from being used.
		if (count > 1 && rand.nextInt(2) == 0) {
			int j = 1+ rand.nextInt(count - 1);
			int swap1[] = musicIds.get(0);
			int mID = ids[0];
			musicIds.set(0, musicIds.get(j));
			ids[0] = ids[j];
			musicIds.set(j, swap1);	
			ids[j] = mID;
		} else if (count == 0) ids = null;
		String lastMessage = ctx.output.getWord(false);
		ctx.label = null;
		// useFullName takes the abbreviation form 4. Otherwise nameRef is preferred over titleRef,
		// and the label is dropped when its words already appear in the last output word.
		if (count > 0 && (useFullName || nameRef != 0 || titleRef != 0)) {
			if (useFullName) ctx.label = dict.getAbbrevForm(4);
			else {
				ctx.label = dict.resolveString((nameRef != 0 ? nameRef: titleRef), -1, true);
				if (ctx.label != null && Thing.containsAnyWord(lastMessage, ctx.label)) {
					ctx.label = null;
				}
			}
			if (ctx.label != null) {
				// A kept label switches every code to its labelled variant, for example 66 to 78.
				for (int i = 0; i < count; i++) ids[i] = shiftCodeUp(ids[i]);
			}
		}
		if (count > 0) {
			String msg = render(this, dict, 8192, ids, musicIds, ctx);
			// A rendered message is used unless flagM is set; in that case flagM is cleared and
			// the code falls through to the list format.
			if (msg != null && !ctx.flagM) return msg;
			ctx.flagM = false;
		}
		ArrayList<String> strings = new ArrayList<>();
		int code;
		// Lengths 8192 and 8191 use the short codes (65/77). Any other limit adds the formatted
		// limit: for example, lineLimit 5000 with a resolved name gives code 88 and the strings
		// [name, formatLimit(5000)].
		boolean longForm = lineLimit != 8192 && lineLimit != 8191;
		if (useFullName) {
			code = longForm ? 88 : 77;
			strings.add(dict.getAbbrevForm(4));
		} else {
			if (nameRef != 0 || titleRef != 0) {
				String dnc = dict.resolveString((nameRef != 0) ? nameRef : titleRef, -1, true);
				if (dnc != null) {
					code = longForm ? 88 : 77;
					strings.add(dnc);
				} else code = longForm ? 76 : 65;
			} else code = longForm ? 76 : 65;
		}
		if (longForm) strings.add(ctx.formatter.formatLimit(lineLimit));
		messageBuffer.append(ctx.formatter.formatList(code, strings, ctx));
		String message = messageBuffer.toString();
		// flagM is set when the fallback message shares words with the last output, which affects
		// the next call through the checks above.
		if (Thing.wordsOverlap(lastMessage, message)) ctx.flagM = true;
		return message;
	}	
	
	public SongCredit() {}

	@Override
	public void dump(Dictionary dict) {
		super.dump(dict);
	}
	
	@Override
	public void readFields(Dictionary dict, int selector) {
		super.readFields(dict, selector);
		// extraKey bits 0–6 mark, in order, album, lead, film, song, video, title and name ids;
		// reads must follow this order.
		if ((extraKey & (1 << 0)) != 0) albumId = readInt24();
		if ((extraKey & (1 << 1)) != 0) leadId = readInt24();
		if ((extraKey & (1 << 2)) != 0) filmId = readInt24();
		if ((extraKey & (1 << 3)) != 0) songId = readInt24();
		if ((extraKey & (1 << 4)) != 0) videoId = readInt24();
		if ((extraKey & (1 << 5)) != 0) titleRef = readInt24();
		if ((extraKey & (1 << 6)) != 0) nameRef = readInt24();
		// Bits 8–10 give 0 to 7 extra ids, read after the single ids.
		int extraCount = (extraKey >> 8) & 7;
		this.extraIds = new int[extraCount];
		for (int i = 0; i < extraCount; i++) this.extraIds[i] = readInt24();
		hasAlias = (this.infoFlags & (1 << 4)) != 0;
		hasNote = (this.infoFlags & (1 << 5)) != 0;
		useFullName = (this.infoFlags & (1 << 6)) != 0;
		// hasFlags is true when any infoFlags bit from 7 upward is set.
		hasFlags = (this.infoFlags & ~0x7f) != 0;
	}
	
	public int getTitleRef() {
		return titleRef;
	}
	
	public int getNameRef() {
		return nameRef;
	}	
	
}
