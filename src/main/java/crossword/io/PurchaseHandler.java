package crossword.io;

/**
 * Handles the purchase of a pack from the pack views; only null is handed on so far.
 */
public interface PurchaseHandler {
}
