/*
 * Exposes the text a component shows through one getter.
 */
package app.about;

public interface Labeled {
	String getText();
}
