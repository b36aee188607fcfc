/*
 * Builds result widgets, compares two items and switches dictionary by code.
 */
package app.listview;

import app.ui2.Widget;

public interface WordSource {
    Widget createResult(Widget parent, Object item);

    boolean matches(Object first, Object second);

    void switchDictionary(String code);
}
