/*
 * Holds one list row: position index, width, sort key, label, text, optional primary and secondary
 * texts and a selected flag, ordered by sort key ignoring case.
 */
package app.listview;

import java.io.Serializable;

public class ListItem implements Comparable, Serializable {
    private String label, text, sortKey, secondaryText, primaryText;
    private int index, width;
    private boolean selected;

    public ListItem(final int index, final int width, final String name, final String label, final String text, final boolean selected) {
        this.index = index;
        this.width = width;
        sortKey = name;
        this.label = label;
        this.text = text;
        this.selected = selected;
    }

    /**
     * Case-insensitive, so "abc" and "ABC" compare equal.
     */
    public int compareName(final ListItem listItem) {
        return sortKey.compareToIgnoreCase(listItem.sortKey);
    }

    public String getLabel() {
        return label;
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * Raw Comparable: anything other than a ListItem throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return compareName((ListItem) other);
    }

    public String getText() {
        return text;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    /**
     * Both texts stay null until setTexts is called.
     */
    public String getPrimaryText() {
        return primaryText;
    }

    public int getIndex() {
        return index;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setTexts(final String text1, final String text2) {
        this.primaryText = text1;
        this.secondaryText = text2;
    }

    /**
     * Short form: width 1, the name as both text and sort key, a null label and not selected.
     */
    public ListItem(final int index, final String name) {
        this.index = index;
        width = 1;
        text = name;
        sortKey = name;
    }
}
