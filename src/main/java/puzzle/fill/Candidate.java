/*
 * Plain holder of byte data, position, direction, validity, score and rank.
 */
package puzzle.fill;

public class Candidate {
    public byte[] data;
    public int x;
    public int y;
    public int direction;
    public boolean valid;
    public int score;
    public int rank;
}
