package app.listview;

import app.ads.LanguageIds;
import crossword.io.SelectableOptionList;
import crossword.io.SelectableOptions;

public enum ViewMode {
    One, Two, Smart;

    public static final SelectableOptions defaults = createDefaults();

    public static SelectableOptions createDefaults() {
        SelectableOptionList opts = new SelectableOptionList();
        opts.addOption("1", "1");
        opts.addOption("2", "2");
        opts.addLocalizedOption(LanguageIds.smartOption, "3");
        return opts;
    }
}
