/*
 * Mutable state shared through one clue-building pass. describe methods read the dictionary,
 * formatter, random source, position and level from it. They write back the clue hash in shortR,
 * the turn count, flags J, M and Z, and the grid word's clue level through output.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.crossword2.GridWord;
import app.crossword2.ShortTriple;
import puzzle.fill.WordPlacer;
import java.util.ArrayList;
import java.util.Random;
import app.crossword2.GridStyle;

public class ClueContext {
	public Dictionary dictionary;
	public FormatTables formatter;
	public GridStyle credits;
	public WordPlacer queryService;
	public String label;


	public int position;
	public int offset;
	public int width;
	public int turns;
	public double weightX;
	public short shortQ;
	public short shortR;
	public int level;

	public int seed;
	public Random random;

	public int fallback = -1;

	public GridWord output;

	public boolean flagI;
	public boolean flagJ;
	public boolean flagK;
	public boolean flagL;
	public boolean flagM;

	public boolean flagZ;
	public int count;       // passed to StringForm.formatPerson
	public boolean hasDetail;
	public boolean hasExtra;
	public ArrayList listO;
	public ArrayList listP;
	public short shortS;
	public ShortTriple options;
	public int total;
}
