/*
 * Contract to rank candidates, hold a rank and score at offsets.
 */
package puzzle.fill;

public interface Ranker {
    int rank(Candidate candidate);

    void setRank(int rank);
    int getRank();
    int scoreAt(Candidate candidate, int offset);
}
