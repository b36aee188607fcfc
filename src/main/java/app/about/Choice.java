package app.about;

import crossword.io.ItemFilter;

import java.util.ArrayList;

/**
 * The registry of extra settings panels (such as the dictionaries): every SettingsLayout shows, under its settings,
 * the panel of each registered filter that is available.
 */
public class Choice {
    static final ArrayList<ItemFilter> filters = new ArrayList<ItemFilter>();

    public static void addItemFilter(ItemFilter filter) {
        filters.add(filter);
    }
}
