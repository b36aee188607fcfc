/*
 * Three column choices; defaults offers them as options with the values "1", "2" and "3", the last
 * labeled by a language id.
 */
package app.listview;

import app.ads.LanguageIds;
import crossword.io.NumericOptions;
import crossword.io.SelectableOptions;

public enum ViewMode {
    One, Two, Smart;

    public static final SelectableOptions defaults = createDefaults();

    public static SelectableOptions createDefaults() {
        NumericOptions opts = new NumericOptions();
        opts.add("1", "1");
        opts.add("2", "2");
        opts.add(LanguageIds.smartOption, "3");
        return opts;
    }
}
