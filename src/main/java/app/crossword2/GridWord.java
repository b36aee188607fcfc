/*
 * Represents one word slot of a puzzle grid, with its position, orientation, answer text, clue and
 * the letter state of its cells, and persists it in two ways. save and load use named keys in a
 * KeyValueStore under a prefix built from the host's game prefix and the word's index. write, read
 * and readState use a sequential DataBuffer whose field order depends on the puzzle type and
 * SaveScope, so each reader must consume exactly what the matching writer emitted. Given and wrong
 * letters are loaded as '0'/'1' strings; applyGivenLetters and applyWrongLetters copy them onto
 * cells, which must already be set. Sorting uses compareForOrder, which depends on the puzzle
 * type.
 */
package app.crossword2;

import app.language.AlphabetKey;
import app.language.TextConverter;
import app.packs.SaveScope;
import crossword.io.DataBuffer;
import crossword.io.KeyValueStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class GridWord implements Comparable, Serializable {
   	public int wordType;
   	public int wordKind;
   	public int length;
   	/**
   	 * Not persisted; save clears it, and toString shows it in place of word when it is set.
   	 */
   	public transient byte[] wordBytes;
   	public int wordIndex;
   	public String clue;
   	public String clueText;
   	public transient String shortClue;
   	public transient int lastIndex;
       public String wikiLink;
       public String wikiLinkInfo = "";
       public boolean given;
       public boolean reserved;
       /**
        * save stores the index of this word and of placedAt, or -1 when unset; load and readState
        * restore only the index fields, not these references.
        */
       public transient GridWord placedOn;
       public transient int placedOnIndex;
       
       public transient GridWord placedAt;
       public transient int placedAtIndex;
       public transient boolean markedAsWrong;
       
       public transient boolean done;
       public transient boolean dirty;
       public transient boolean hidden;
       public transient boolean changed;
       public transient boolean selected;
       public transient boolean solved;
       public transient boolean locked;
       public boolean validated;
       public WordStatus status = WordStatus.VALID;
       /**
        * Holds one '0' or '1' per cell as loaded; load turns an empty stored string into null, and
        * applyGivenLetters marks each '1' cell.
        */
       public transient String givenLetters; /* Which letters were given to the user. */
       public transient String wrongLetters; /* Which letters were incorrectly typed by user */
       public transient GridWord linkedWord;
       public Orientation orientation;
       public boolean reversed; 
       public transient short flagsA;
       public transient short flagsB;
       public transient short flagsC;
	public GridSquare[] cells;
    public int clueLevel = -1;
    public int score;
    public int clueNumber;
    public int row;
    public int column;
    public int answerLevel;
    /**
     * Kept in step with word by setWord, using the language's upper-case conversion; getWord(true)
     * returns it.
     */
    private String normalizedWord;
    public int arrowClueX = -1;   
    public int arrowClueY = -1;
    /**
     * Persisted as comma-joined text, so {3,5} is stored as "3,5" and parsed back with split and
     * parseInt.
     */
    public int [] wordLengths;
    /**
     * Builds the key prefix in save and load and is what placedAt/placedOn references are saved
     * as; load and read set it.
     */
    public transient int index;
    public boolean partialNameInClue;  //this is saved in persistent data
    public int wordIndexInMultiWord = -1;  
    /**
     * Taken from the puzzle's language in the constructor; being transient, it is null after Java
     * deserialization, and setLetters then falls back to Character.toLowerCase.
     */
    private transient TextConverter charMapper;
    /**
     * Shared by all instances: crossword write and read include the partialNameInClue boolean only
     * while this is true, so both sides must see the same value.
     */
    public static boolean partialNamesEnabled;
    /**
     * Filled by parseItalics with alternating start and end positions of italic runs in the
     * stripped clueText.
     */
    public int[] italicOffsets;
    private String word;
    public PuzzleGrid puzzle;

    public GridWord(PuzzleGrid puzzle) {
    	this.puzzle = puzzle;
    	this.charMapper = puzzle.getLanguage();
    }

    /**
     * Assign the answer only through here so that word and normalizedWord cannot drift apart.
     */
    public void setWord(String text) {
    	this.word = text;
    	this.normalizedWord = charMapper.toUpperString(text);
    }
    
    /**
     * Writes one char per cell, '1' for a letter given to the user, else '0'; four cells with only
     * the second given give "0100". With no given cell an empty string is written, which readers
     * treat as none.
     */
    private void writeGivenLetters(DataBuffer out) {
    	boolean found = false;
        for (int i = 0; i < cells.length; i++) {  
   			if (cells[i].isGivenToUser()) {
   				found = true;
   				break;
   			}
        }
        if (found) {
	    	char[] toSave = new char[cells.length];
	        for (int isq = 0; isq < cells.length; isq++) {  
	        	toSave[isq] = cells[isq].isGivenToUser() ? '1' : '0';
	        }
	        String textToSave = new String(toSave);
	    	out.writeString(textToSave);
        } else {
        	out.writeString(new String(""));  //indicates empty string rather than null
        }
    }


    /**
     * Same encoding as writeGivenLetters, but marking highlighted cells, which are read back as
     * wrong letters.
     */
    private void writeWrongLetters(DataBuffer out) {
    	boolean found = false;
        for (int i = 0; i < cells.length; i++) {  
   			if (cells[i].isHighlighted()) {
   				found = true;
   				break;
   			}
        }
        if (found) {
	    	char[] toSave = new char[cells.length];
	        for (int isq = 0; isq < cells.length; isq++) {  
	        	toSave[isq] = cells[isq].isHighlighted() ? '1' : '0';
	        }
	        String textToSave = new String(toSave);
	    	out.writeString(textToSave);
        } else {
        	out.writeString(new String(""));  //indicates empty string rather than null
        }
    }

    
    /**
     * Writes the first char of each cell's user letter, or a space for an empty cell, so three
     * cells with the middle one empty give "C T"; setLetters skips the spaces when reading back.
     * With no filled cell an empty string is written.
     */
    private void writeFilledLetters(DataBuffer out) {
    	boolean found = false;
        for (int i = 0; i < cells.length; i++) {  
   			if (cells[i].getUserLetterString() != null) {
   				found = true;
   				break;
   			}
        }
        if (found) {
	    	char[] toSave = new char[cells.length];
	        for (int isq = 0; isq < cells.length; isq++) {  
	        	if (cells[isq].getUserLetterString() != null)
	        		toSave[isq] = cells[isq].getUserLetterString().charAt(0);
	        	else 
	        		toSave[isq] = ' ';  //blank square
	        }
	        String textToSave = new String(toSave);
	    	out.writeString(textToSave);
        } else {
        	out.writeString(new String(""));  //indicates empty string rather than null
        }
    }

    /**
     * Number puzzles, word puzzles and jigsaws order shorter words first and break ties by answer
     * text; crosswords order by orientation, then by clue number; any other type orders by answer
     * text.
     */
    public int compareForOrder(GridWord b) {
    	GridWord thisWord = this; 
		PuzzleType type = thisWord.puzzle.getType();
		if (type == PuzzleType.NUMBER_PUZZLE || type == PuzzleType.WORD_PUZZLE || type == PuzzleType.JIGSAW) {
			int comp = 0;
			if ((thisWord.cells.length > b.cells.length))
				comp = 1;
			else if ((thisWord.cells.length < b.cells.length))
				comp = -1;
			else
				return word.compareTo(b.word);
			return comp;
		} else if (type == PuzzleType.CROSSWORD) {
	    	// Within one orientation the lower clue number comes first.
	    	if (thisWord.orientation == b.orientation)
	    		return (thisWord.clueNumber < b.clueNumber) ? -1 : 1; 
	    	// A horizontal word sorts before a word of any other orientation.
	    	return (thisWord.orientation == Orientation.HORIZONTAL) ? -1 : 1;
		} 
		return word.compareTo(b.word);
    }
    
    /** Counts the cells whose letter was not given to the user. */
    public int countNonGiven() {
    	int noSpaceCount = 0;
		for (int isq = 0; isq < cells.length; isq++) {
			if (!cells[isq].isGivenToUser()) {
				noSpaceCount ++;
			}
		}
		return noSpaceCount;
    }
    
    /**
     * Returns the word either normalized or as in the puzzle.
     */
    public String getWord(boolean normalized) {
    	return normalized ? normalizedWord : word;
    }

	@Override
	public int compareTo(Object o) {
		// The argument must be a GridWord; anything else makes the cast throw ClassCastException.
		return compareForOrder((GridWord)o);
	}

	/**
	 * The keys written depend on the type and load reads the same key names back, so both must
	 * change together. When commit is false the caller is left to commit, which lets many words be
	 * stored in one batch.
	 */
	public void save(KeyValueStore store, PuzzleType type, boolean commit) {
		// Refreshes length from cells, so cells must be set before saving.
		length = cells.length;
		wordBytes = null;
		String prefix = puzzle.getHost().gamePrefix + "gridWord." + index;
    	store.putInt(prefix + ".x", column);
    	store.putInt(prefix + ".y", row);
    	store.putInt(prefix + ".orientation", orientation.ordinal());
    	store.putInt(prefix + ".wordIndex", wordIndex);
    	if (type != PuzzleType.NUMBER_PUZZLE) {
    		// A null link is replaced by an empty string, changing the field as well as the stored
    		// value.
    		if (wikiLink == null)
    			wikiLink = "";
    		store.putString(prefix + ".wikiLink", wikiLink);
    		store.putString(prefix + ".wikiLinkInfo", wikiLinkInfo);
    	}
		if (type == PuzzleType.CODEWORD || type == PuzzleType.JIGSAW) {
			store.putString(prefix + ".word", word);
		} else if (type == PuzzleType.CROSSWORD) {
    		store.putString(prefix + ".word", word);
    		// The key name differs from the field name; load reads the same ".thingType" key.
    		store.putInt(prefix + ".thingType", wordType);
    		store.putInt(prefix + ".kind", wordKind);
    		store.putString(prefix + ".clue", clue);
    		store.putInt(prefix + ".clueNumber", clueNumber);
    		store.putInt(prefix + ".arrowGridClueX", arrowClueX);
    		store.putInt(prefix + ".arrowGridClueY", arrowClueY);
    		store.putInt(prefix + ".wordIndexInMultiWord", wordIndexInMultiWord);
       		store.putBoolean(prefix + ".validated", validated);
    		this.saveGivenLetters(store, index, prefix);
    		this.saveWrongLetters(store, index, prefix);
    		if (wordLengths != null) {
    			StringBuffer w = new StringBuffer();
    			for (int i=0; i<wordLengths.length; i++) {
    				if (i != 0)
    					w.append(",");
    				w.append(wordLengths[i]);
    			}
        		store.putString(prefix + ".wordLengths", w.toString());
    		} else {
        		store.putString(prefix + ".wordLengths", "");
    		}
    	}  else if (type == PuzzleType.WORD_PUZZLE || type == PuzzleType.NUMBER_PUZZLE) {
    		store.putString(prefix + ".word", word);
    		store.putInt(prefix + ".placedAt", (placedAt != null) ? placedAt.index : -1);
    		store.putInt(prefix + ".placedOn", (placedOn != null) ? placedOn.index : -1);
    		store.putBoolean(prefix + ".markedAsWrong", markedAsWrong);
    		store.putBoolean(prefix + ".validated", validated);
    		this.saveGivenLetters(store, index, prefix);
    	} else {
   			// Types not named above store no answer text, only the length and the done, given and
   			// reversed flags.
   			store.putInt(prefix + ".length", cells.length);
   			store.putBoolean(prefix + ".done", done);
   			store.putBoolean(prefix + ".given", given);
   			store.putBoolean(prefix + ".reversed", reversed);
		}
		if (commit)
			store.commit();
	}

    
	/**
	 * Stores just the player's progress: given letters, wrong letters and the validated flag.
	 */
	public void saveLetterState(KeyValueStore store,  boolean commit) {
		String prefix = puzzle.getHost().gamePrefix + "gridWord." + index;
		this.saveGivenLetters(store, index, prefix);
		this.saveWrongLetters(store, index, prefix);
		store.putBoolean(prefix + ".validated", validated);
		if (commit)
			store.commit();
	}

	/**
	 * Same '0'/'1' encoding as writeGivenLetters, stored under ".givenLetters", with an empty
	 * string when no cell is given.
	 */
	public void saveGivenLetters(KeyValueStore store, int i, String prefix) {
    	boolean found = false;
		GridWord word = this;
        for (int isq = 0; isq < cells.length; isq++) {  
   			if (cells[isq].isGivenToUser()) {
   				found = true;
   				break;
   			}
        }
        if (found) {
	    	char[] toSave = new char[cells.length];
	        for (int isq = 0; isq < cells.length; isq++) {  
	        	toSave[isq] = word.cells[isq].isGivenToUser() ? '1' : '0';
	        }
	        String textToSave = new String(toSave);
    		store.putString(prefix + ".givenLetters", textToSave);
        } else {
        	store.putString(prefix + ".givenLetters", "");
    	}
	}
	/**
	 * Same encoding for highlighted cells under ".wrongLetters".
	 */
	public void saveWrongLetters(KeyValueStore store, int i, String prefix) {
    	boolean found = false;
		GridWord word = this;
        for (int isq = 0; isq < cells.length; isq++) {  
   			if (cells[isq].isHighlighted()) {
   				found = true;
   				break;
   			}
        }
        if (found) {
	    	char[] toSave = new char[cells.length];
	        for (int isq = 0; isq < cells.length; isq++) {  
	        	toSave[isq] = word.cells[isq].isHighlighted() ? '1' : '0';
	        }
	        String textToSave = new String(toSave);
    		store.putString(prefix + ".wrongLetters", textToSave);
        } else {
        	store.putString(prefix + ".wrongLetters", "");
    	}
	}
	
	/**
	 * Layout fields are skipped when mode is STATE and progress fields are skipped when mode is
	 * GAME; any other scope writes both.
	 */
	public void write(DataBuffer out, PuzzleType puzzleType, SaveScope mode) {
		length = cells.length;
		if (mode != SaveScope.STATE) {
			// Column, row and orientation are cast to byte, so only their low 8 bits are kept;
			// read takes them back with readByte.
			out.writeByte((byte)column);
			out.writeByte((byte)row);
			out.writeByte((byte)orientation.ordinal());
			out.writeInt(wordIndex);
	    	if (puzzleType != PuzzleType.NUMBER_PUZZLE) {
	    		out.writeString(wikiLink);
	    		out.writeString(wikiLinkInfo);
	    	}
		}
		if (puzzleType == PuzzleType.CODEWORD || puzzleType == PuzzleType.JIGSAW) {
			if (mode != SaveScope.STATE) {
				out.writeString(word);
			}
		} else if (puzzleType == PuzzleType.CROSSWORD) {
   			if (mode != SaveScope.STATE) {
	    		out.writeString(word);
	    		out.writeByte((byte)wordType);
	    		out.writeByte((byte)wordKind);
	    		// A missing clue is written as an empty string.
	    		out.writeString(clue != null ? clue : "");
	    		out.writeByte((byte)clueNumber);
	    		out.writeByte((byte)arrowClueX);
	    		out.writeByte((byte)arrowClueY);
	    		out.writeByte((byte)wordIndexInMultiWord);
	    		if (partialNamesEnabled) {
	    			out.writeBoolean(partialNameInClue);
	    		}
   			}
   			// readState reads this block in the same order: validated, solved, given, wrong and
   			// filled letters.
   			if (mode != SaveScope.GAME) {
	    		out.writeBoolean(validated);
       			out.writeBoolean(solved);
       			this.writeGivenLetters(out);
       			this.writeWrongLetters(out);
       			this.writeFilledLetters(out);
   			}
   			if (mode != SaveScope.STATE) {
	    		// A boolean flag tells read whether a wordLengths string follows.
	    		if (wordLengths != null) {
	    			out.writeBoolean(true);
	    			StringBuffer w = new StringBuffer();
	    			for (int i=0; i<wordLengths.length; i++) {
	    				if (i != 0)
	    					w.append(",");
	    				w.append(wordLengths[i]);
	    			}
	        		out.writeString(w.toString());
	    		} else {
	    			out.writeBoolean(false);
	    		}
   			}
    	} else {
    		if (puzzleType == PuzzleType.WORD_PUZZLE || puzzleType == PuzzleType.NUMBER_PUZZLE) {
    			if (mode != SaveScope.STATE) {
    				out.writeString(word);
    			}
    			if (mode != SaveScope.GAME) {
		    		// Placement is written as the linked words' indices cast to byte, -1 when
		    		// unlinked.
		    		out.writeByte((byte)(placedAt != null ? placedAt.index : -1));
		    		out.writeByte((byte)(placedOn != null ? placedOn.index : -1));
		    		out.writeBoolean(markedAsWrong);
    			}
	    		out.writeBoolean(validated);
	    		this.writeGivenLetters(out);
    		} else {
    			// Other types keep only the length and direction as layout, and the done and given
    			// flags as progress.
    			if (mode != SaveScope.STATE) {
    				out.writeByte((byte)cells.length);
    				out.writeBoolean(reversed);
    			}
    			if (mode != SaveScope.GAME) {
    				out.writeBoolean(done);
    				out.writeBoolean(given);
    			}
    		}
		}
		//Trailing fields: a null string and two zero ints
		out.writeString(null);
		// read and readState consume exactly these three trailing values, so a change here must be
		// made there too.
		out.writeInt(0);
		out.writeInt(0);
	}
	
	//Strips <I>...</I> tags from the clue text and records the italic offsets
    public void parseItalics() {
        if (clueText == null) {
        	return;
        }
        // Only upper-case tags are matched, since indexOf compares case-sensitively.
        int index = clueText.indexOf("<I>");
        if (index == -1) {
        	return;
        }
        ArrayList<Integer> offsets = new ArrayList<Integer>(20);
        StringBuilder newText = new StringBuilder();
        int countedChars = 0;
        int numItalic = 0;        
        int start = 0;
        while (index != -1) {
            // Tags are taken as alternating opens and closes: after an open only "</I>" is
            // searched for, so a second "<I>" inside a run stays in the text.
            boolean open = numItalic % 2 == 0;
            numItalic += 1;
            // Subtracting the tag characters already removed gives the position in the stripped
            // text. For "a <I>bc</I> d" the open tag at 2 gives offset 2 and the close tag at 7
            // gives 7 - 3 = 4, yielding "a bc d" with the italic run from 2 to 4.
            offsets.add(index - countedChars);
            countedChars += open ? 3 : 4;
            if (index - start > 0) {
                newText.append(clueText, start, index);
            }
            int skip = open ? 3 : 4;
            start = index + skip;
            if (open) {
            	index = clueText.indexOf("</I>", start);
            } else {
            	index = clueText.indexOf("<I>", start);
            }
        }
        newText.append(clueText, start, clueText.length());
        // The result is applied only when every open tag has a close; an unclosed "<I>" leaves
        // clueText and italicOffsets unchanged.
        if (numItalic % 2 == 0) 
        {
            italicOffsets = new int[numItalic];
            for (int i=0; i<numItalic; i++) 
            { 
                italicOffsets[i] = offsets.get(i);
            }
            clueText = newText.toString();
        }
    }

	@Override
	public String toString() {
		return "GridWord [x=" + column + ", y=" + row + ", word="
				+ (wordBytes != null ? new String(wordBytes) : word == null ? "null" : word)
				+ ", wordIndex=" + wordIndex + ", orientation=" + orientation
				+ ", wordType=" + wordType + ", wordKind=" + wordKind
				+ ", wordLengths=" + Arrays.toString(wordLengths)
				+ ", wordIndexInMultiWord=" + wordIndexInMultiWord
				+ ", partialNameInClue=" + partialNameInClue + "]";
	}

	/**
	 * Reads the keys save wrote for index i and the same type; the orientation key must exist,
	 * because its -1 default is not a valid ordinal and indexing values() with it throws.
	 */
	public void load(KeyValueStore store, int i, PuzzleType type) {
		String prefix = puzzle.getHost().gamePrefix + "gridWord." + i;
		this.index = i;
		column = store.getInt(prefix + ".x", -1);
		row = store.getInt(prefix + ".y", -1);
		orientation = Orientation.values()[store.getInt(prefix + ".orientation", -1)];
		wordIndex = store.getInt(prefix + ".wordIndex", -1);
		
    	if (type != PuzzleType.NUMBER_PUZZLE) {
    		wikiLink = store.getString(prefix + ".wikiLink", "");
    		wikiLinkInfo = store.getString(prefix + ".wikiLinkInfo", "");
    	}
		if (type == PuzzleType.CODEWORD || type == PuzzleType.JIGSAW) {
			setWord(store.getString(prefix + ".word", null));
			// The ".word" key must exist, since length is taken from the loaded word.
			length = word.length();
		} else if (type == PuzzleType.CROSSWORD) {
    		setWord(store.getString(prefix + ".word", null));
    		length = word.length();
    		clue = store.getString(prefix + ".clue", null);
    		// clue keeps the raw stored text, while clueText is the copy from which parseItalics
    		// later strips the tags.
    		clueText = clue;
    		clueNumber = store.getInt(prefix + ".clueNumber", -1);
    		arrowClueX = store.getInt(prefix + ".arrowGridClueX", -1);
    		arrowClueY = store.getInt(prefix + ".arrowGridClueY", -1);
    		validated = store.getBoolean(prefix + ".validated", false);
    		wordIndexInMultiWord = store.getInt(prefix + ".wordIndexInMultiWord", -1);
    		wordType = store.getInt(prefix + ".thingType", -1);
    		wordKind = store.getInt(prefix + ".kind", 'b');
    		this.givenLetters = store.getString(prefix + ".givenLetters", null);
    		// An empty stored string means no given letters, kept as null.
    		if (givenLetters != null && givenLetters.length() == 0)
    			givenLetters = null;
    		this.wrongLetters = store.getString(prefix + ".wrongLetters", null);
    		if (wrongLetters != null && wrongLetters.length() == 0)
    			wrongLetters = null;
    		String wordLens = store.getString(prefix + ".wordLengths", null);
    		// An empty or absent value leaves wordLengths as it was.
    		if (wordLens != null && wordLens.length() > 0) {
    			String[] x = wordLens.split(",");
    			wordLengths = new int[x.length];
    			for (int ix = 0; ix < x.length; ++ix) {
    				wordLengths[ix] = Integer.parseInt(x[ix]);
    			}
    		}
       		parseItalics();
    	} else if (type == PuzzleType.WORD_PUZZLE || type == PuzzleType.NUMBER_PUZZLE) {
    		setWord(store.getString(prefix + ".word", null));
    		length = word.length();
    		// Only the indices are restored; the placedAt and placedOn references are not set
    		// here.
    		placedAtIndex = store.getInt(prefix + ".placedAt", -1);
    		placedOnIndex = store.getInt(prefix + ".placedOn", -1);
    		validated = store.getBoolean(prefix + ".validated", false);
    		this.givenLetters = store.getString(prefix + ".givenLetters", null);
    		markedAsWrong = store.getBoolean(prefix + ".markedAsWrong", false);
    		// The ".givenLetters" key must exist for these types; save always writes it, as an
    		// empty string when no cell is given.
    		if (givenLetters.length() == 0)
    			givenLetters = null;
		} else {
			length = store.getInt(prefix + ".length", -1);
			done = store.getBoolean(prefix + ".done", false);
			given = store.getBoolean(prefix + ".given", false);
			reversed = store.getBoolean(prefix + ".reversed", false);
		}
	}

	/**
	 * Mirrors the layout part of write in the same order, so the type, and partialNamesEnabled for
	 * crosswords, must match what the data was written with.
	 */
	public void read(DataBuffer in, int indexIn, PuzzleType type) {
		this.index = indexIn;
		column = in.readByte();
		row = in.readByte();
		orientation = Orientation.values()[in.readByte()];
		wordIndex = in.readInt();
    	if (type != PuzzleType.NUMBER_PUZZLE) {
    		wikiLink = in.readString();
    		wikiLinkInfo = in.readString();
    	}
		if (type == PuzzleType.CODEWORD || type == PuzzleType.JIGSAW) {
			setWord(in.readString());
			length = word.length();
		} else if (type == PuzzleType.CROSSWORD) {
    		setWord(in.readString());
    		length = word.length();
    		wordType = in.readByte();
    		wordKind = in.readByte();
    		clue = in.readString();
    		clueText = clue;
    		clueNumber = in.readByte();
    		arrowClueX = in.readByte();
    		arrowClueY = in.readByte();
    		wordIndexInMultiWord = in.readByte();
    		if (partialNamesEnabled) {
    			partialNameInClue = in.readBoolean();
    		}
    		// Reads the flag write emits ahead of the optional comma-joined lengths.
    		boolean hasWordLengths = in.readBoolean();
    		if (hasWordLengths) {
    			String wordLens = in.readString();
    			if (wordLens != null && wordLens.length() > 0) {
    				String[] x = wordLens.split(",");
    				wordLengths = new int[x.length];
    				for (int ix = 0; ix < x.length; ++ix) {
    					wordLengths[ix] = Integer.parseInt(x[ix]);
    				}
    			}
    		}
       		parseItalics();
    	} else if (type == PuzzleType.WORD_PUZZLE || type == PuzzleType.NUMBER_PUZZLE) {
    		setWord(in.readString());
    		length = word.length();
    		// The binary layout carries no placement, so both indices reset to -1.
    		placedAtIndex = -1;
    		placedOnIndex = -1;
    		validated = in.readBoolean();
    		this.givenLetters = in.readString();
    		if (givenLetters.length() == 0)
    			givenLetters = null;
		} else {
			// Other types read the length byte and reversed flag that write emits.
			length = in.readByte();
			reversed = in.readBoolean();
		}
		//Skip the trailing fields
		in.readString();
		in.readInt();
		in.readInt();
	}
	
	/**
	 * Marks cell i as given for each '1' at position i and never clears a mark; the string must be
	 * no longer than cells, so "0100" marks only the second cell.
	 */
	public void applyGivenLetters() {
		if (this.givenLetters != null && givenLetters.length() > 0) {
			GridWord word = this;
			for (int i=0; i<givenLetters.length(); i++) {
				if (givenLetters.charAt(i) == '1') {
					word.cells[i].setGivenToUser(true);
				}
			}	
		}
	}

	/**
	 * Same as applyGivenLetters, but sets the highlight on each '1' cell.
	 */
	public void applyWrongLetters() {
		if (this.wrongLetters != null && wrongLetters.length() > 0) {
			GridWord word = this;
			for (int i=0; i<wrongLetters.length(); i++) {
				if (wrongLetters.charAt(i) == '1') {
					word.cells[i].setHighlighted(true);
				}
			}	
		}
	}
	
	/**
	 * Reads the progress block that write emits for the same type, in the same order; for
	 * crosswords the letters are applied to cells at once, so cells must be set.
	 */
	public void readState(DataBuffer in, PuzzleType puzzleType, AlphabetKey alphabet) {
		if (puzzleType == PuzzleType.CROSSWORD) {
			validated = in.readBoolean();
			solved = in.readBoolean();
			givenLetters = in.readString();
			applyGivenLetters();
			wrongLetters = in.readString();
			applyWrongLetters();
			setLetters(in.readString(), alphabet);
		} else if (puzzleType == PuzzleType.WORD_PUZZLE || puzzleType == PuzzleType.NUMBER_PUZZLE) {
    		// Indices come back from signed bytes, so the -1 written for an unlinked word reads as
    		// -1.
    		placedAtIndex = in.readByte();
    		placedOnIndex = in.readByte();
    		markedAsWrong = in.readBoolean();
    		validated = in.readBoolean();
    		this.givenLetters = in.readString();
    		if (givenLetters.length() == 0)
    			givenLetters = null;
		} else if (puzzleType == PuzzleType.WORD_SEARCH) {
			done = in.readBoolean();
			given = in.readBoolean();
		}
		//Skip the trailing fields
		in.readString();
		in.readInt();
		in.readInt();
	}

	/**
	 * For each non-space character, finds the alphabet position of its lower-case form and stores
	 * both on the matching cell; spaces leave a cell untouched, so "C T" sets only cells 0 and 2.
	 */
	public void setLetters(String checkedWord, AlphabetKey alphabet) {
		if (checkedWord != null && checkedWord.length() > 0) {
			for (int i=0; i<checkedWord.length(); i++) {
				char c = checkedWord.charAt(i);			
				if (c != ' ') {
					int index = alphabet.indexOf(
							charMapper != null ? charMapper.toLowerChar(c) : Character.toLowerCase(c));
					cells[i].setUserLetter(index, c);
				}
			}
		}
	}
}
