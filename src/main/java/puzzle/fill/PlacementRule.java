/*
 * Contract to accept a candidate at a position, apply it, report completion.
 */
package puzzle.fill;

public interface PlacementRule {
    boolean accept(Candidate candidate, int cellPosition, int trackLength, int orientation);

    void apply(Candidate candidate);

    boolean isDone();
}
