/*
 * RowSolver whose methods do nothing: addWord, load, reset, setWords and fill ignore their
 * arguments and change no state. The constructor keeps the puzzle type and Random, drops
 * countLimit, limit and the attempts argument, and fixes attempts at 4, so getAttempts always
 * returns 4.
 */
package puzzle.fill;

import app.crossword2.GridWord;
import app.crossword2.PuzzleType;

import java.util.ArrayList;
import java.util.Random;

public class NoOpSolver implements RowSolver {
    private PuzzleType owner;
    private static final int[] defaultLimits = {100, 80, 60, 40, 20, 0, 0};
    private int attempts;
    private Random random;
    private int count = 0;
    private int size = 9;
    private byte[] buffer = new byte[10];
    private byte[] wideBuffer = new byte[21];

    @Override
    public void addWord(GridWord holder) {

    }

    public NoOpSolver(PuzzleType puzzleType,int countLimit, int limit, int attempts, Random random) {
        owner = puzzleType;
        this.attempts = 4;
        this.random = random;
    }

    @Override
    public void load(byte[] limit, int attempts) {

    }

    @Override
    public void reset() {

    }



    @Override
    public void setWords(ArrayList dict) {

    }

    @Override
    public void fill(byte[] input, int[] offsets, int[] lengths) {

    }

    @Override
    public int getAttempts() {
        return attempts;
    }
}
