/*
 * Base for list entries, each of which supplies its display text through getText.
 */
package crossword.io;

public abstract class Label {

	public Label() {
		super();
	}

	public abstract String getText();

}
