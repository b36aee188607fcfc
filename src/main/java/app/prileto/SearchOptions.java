package app.prileto;

import app.ads.App;
import app.codes.ExtraCodesQ;
import app.crossword.market.GameCatalog;
import app.extras.ExtraCodesF;
import app.language.LanguageManager;
import app.listview.PuzzleType;
import app.listview.SearchCriteria;
import app.listview.SortedLabelIndex;
import app.listview.WordCategory;

import crossword.io.BaseSettings;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;

/**
 * Search options backed by the application preferences
 *
 */
public class SearchOptions {
    /** Reference to complete index */
    private SortedLabelIndex source;
    /** Search criteria */
    private SearchCriteria options = new SearchCriteria();
    /** Reference to application preferences */
    protected KeyValueStore prefs;
    /** User-friendly summary of search criteria */
    private String summary;

    /**
     * Create a search options collection
     */
    public SearchOptions() {
        // Preferences are read here, but label IDs are resolved only when an index is attached.
        prefs = PrefsManager.getInstance().getPrefs();
        loadPreferences();
    }

    /**
     * Format a word frequency rank string
     * @param rank The rank to format
     * @return The formatted rank
     */
    private String formatRank(int rank) {
        // Turns a threshold into a short count. For example, 2500 gives "2" + ".5" + "K" = "2.5K",
        // and 3000 gives "3K"; the result replaces the "%,d" placeholder. rank must be a valid
        // index into the thresholds, and updateSummary skips rank 10, which means no limit.
        String templ = App.platform.getString(ExtraCodesF.RANK_FORMAT);
        String suffix;
        int[] thresholds = LanguageManager.getInstance().getLanguage().getThresholds();
        suffix = (thresholds[rank] % 1000 == 0) ? "" : ".5";
        String str = templ.replace("%,d", Integer.toString(thresholds[rank] / 1000) + suffix + "K");
        return str;
    }

    /**
     * Update the summary string
     */
    public void updateSummary() {
        // Without an attached index the previous summary is left as it was.
        if(source == null){
            return;
        }
        // Each label is shown only while its category is enabled, so this branch can give an empty
        // string rather than null. Parts are separated by two spaces.
        if (options.professionLabel != null || options.nationalityLabel != null || 
                options.placeTypeLabel != null) {
            StringBuffer buffer = new StringBuffer();
            if (options.standardEnabled && options.rank != 10) {
                buffer.append(formatRank(options.rank));
            }
            if (options.nationalityLabel != null && options.peopleEnabled) {
                if (buffer.length() != 0) {
                    buffer.append("  ");
                }
                buffer.append(App.platform.getString(ExtraCodesQ.NATIONALITY));
                buffer.append(": ");
                buffer.append(options.nationalityLabel);
            }
            if (options.professionLabel != null && options.peopleEnabled) {
                if (buffer.length() != 0) {
                    buffer.append("  ");
                }
                buffer.append(App.platform.getString(ExtraCodesQ.PROFESSION));
                buffer.append(": ");
                buffer.append(options.professionLabel);
            }
            String str = options.placeTypeLabel;
            if (str != null && options.placesEnabled) {
                if (buffer.length() != 0) {
                    buffer.append("  ");
                }
                buffer.append(App.platform.getString(ExtraCodesQ.PLACE_TYPE));
                buffer.append(": ");
                buffer.append(options.placeTypeLabel);
            }
            summary = buffer.toString();
        } else if (options.standardEnabled && options.rank != 10) {
            summary = formatRank(options.rank);
        } else {
            summary = null;
        }
    }

    /**
     * Get the summary of the search criteria
     * @return Summary, or null if no source is attached
     */
    public String getSummary() {
        // A summary computed earlier stays hidden until an index is attached.
        if(source == null){
            return null;
        }
        return summary;
    }

    /**
     * @return the searchOptions
     */
    public final SearchCriteria getOptions() {
        return options;
    }

     /**
     * @return Minimum word rank or 10 if not yet specified
     */
    public final int getRank() {
        return options.rank;
    }

    /**
     * @return Word selection mode
     */
    public final PuzzleType getMode() {
        return options.type;
    }

    /**
     * Whether other categories should be included
     * @return True if other categories should be included
     */
    public final boolean isOtherEnabled() {
        return options.otherEnabled;
    }

    /**
     * Whether people included
     * @return True for people included
     */
    public final boolean isPeopleEnabled() {
        return options.peopleEnabled;
    }

    /**
     * Whether places included
     * @return True for places included
     */
    public final boolean isPlacesEnabled() {
        return options.placesEnabled;
    }

    /**
     * Whether rare words are included
     * @return True for rare words included
     */
    public final boolean isRareEnabled() {
        return options.rareEnabled;
    }

    /**
     * Whether standard words are included
     * @return True for standard words included, false otherwise
     */
    public final boolean isStandardEnabled() {
        return options.standardEnabled;
    }

    /**
     * Set the source of data
     * @param input Input data for search
     */
    public void attach(SortedLabelIndex input) {
        // IDs are first resolved from the labels already loaded; reloadPreferences then picks up
        // any changed labels and resolves them again.
        source = input;
        // Resolve filter labels to ID numbers
        resolveIds();
        reloadPreferences();
    }

    /**
     * Resolve options to IDs and sizes
     */
    public void resolveIds() {
        // Resolve options to IDs and sizes
        if (options.professionLabel != null) {
            // Precondition: source is attached whenever a label is non-null. A missing label maps
            // to ID -1, meaning no filter on that field.
            options.tagId = source.sizeOf(options.professionLabel);
        } else {
            options.tagId = -1;
        }
        if (options.nationalityLabel != null) {
            options.tagId2 = source.widthOf(options.nationalityLabel);
        } else {
            options.tagId2 = -1;
        }
        if (options.placeTypeLabel != null) {
            options.categoryId = source.weightOf(options.placeTypeLabel);
        } else {
            options.categoryId = -1;
        }
    }

    /**
     * Set whether or not other categories should be included
     * @param included True if other categories should be included
     */
    public final void setOtherEnabled(boolean included) {
        options.otherEnabled = included;
        // The key is keyPrefix + category name + ".enabled", the same key loadPreferences reads;
        // the setters below follow this pattern.
        prefs.putBoolean(BaseSettings.keyPrefix + WordCategory.OTHER.name() + ".enabled", included);

    }

    /**
     * Set whether or not people included
     * @param included True for people included
     */
    public final void setPeopleEnabled(boolean included) {
        options.peopleEnabled = included;
        prefs.putBoolean(BaseSettings.keyPrefix + 
                WordCategory.PEOPLE.name() + ".enabled", included);
    }

    /**
     * Set whether or not places included
     * @param included True for places included
     */
    public final void setPlacesEnabled(boolean included) {
        options.placesEnabled = included;
        prefs.putBoolean(BaseSettings.keyPrefix + 
                WordCategory.PLACES.name() + ".enabled", included);
    }

    /**
     * Set whether or not rare words are included
     * @param included True for rare words included
     */
    public final void setRareEnabled(boolean included) {
        options.rareEnabled = included;
        prefs.putBoolean(BaseSettings.keyPrefix + 
                WordCategory.RARE.name() + ".enabled", included);
    }

    /**
     * Set whether or not standard words are included
     * @param included True for standard words included, false otherwise
     */
    public final void setStandardEnabled(boolean included) {
        options.standardEnabled = included;
        prefs.putBoolean(BaseSettings.keyPrefix + 
                WordCategory.STANDARD.name() + ".enabled", included);
    }

    /**
     * Set minimum word rank
     * @param newRank   New rank index
     * @param write     True to persist change
     */
    public final void setRank(int newRank, boolean write) {
        // Stored as a string and read back with getParsedInt. With write false only the in-memory
        // value changes, as reloadPreferences does after reading the stored one.
        options.rank = newRank;
        if(write){
            prefs.putString(BaseSettings.keyPrefix + 
                "preferences.standardWordRank", Integer.toString(newRank));
        }
    }

    /**
     * Set word selection mode
     * @param value     New mode index
     * @param write     True to persist change
     */
    public final void setMode(PuzzleType value, boolean write) {
        options.type = value;
        if (write) {
            // The ordinal is stored, so reordering PuzzleType changes what saved values mean.
            prefs.putInt(BaseSettings.keyPrefix + 
                    WordCategory.WORD_SEARCH_MODE.name() + ".selectedItem", value.ordinal());
        }
    }

    /**
     * Load user preferences
     */
    public void loadPreferences() {
        // Update initial search options
        String path = BaseSettings.keyPrefix;
        // The stored ordinal indexes PuzzleType.values() directly, so a value outside the enum's
        // range throws.
        options.type = PuzzleType.values()
                [prefs.getInt(path + WordCategory.WORD_SEARCH_MODE.name() + 
                ".selectedItem", PuzzleType.CROSSWORD.ordinal())];
        // 10 is the "any rank" value, the same one SettingsPanel offers and writes on reset.
        options.rank = prefs.getParsedInt(path + 
                "preferences.standardWordRank", 10);
        options.standardEnabled = prefs.getBoolean(path + 
                WordCategory.STANDARD.name() + ".enabled", true);
        options.peopleEnabled = prefs.getBoolean(path + 
                WordCategory.PEOPLE.name() + ".enabled", true);
        options.placesEnabled = prefs.getBoolean(path + 
                WordCategory.PLACES.name() + ".enabled", true);
        options.otherEnabled = prefs.getBoolean(path + 
                WordCategory.OTHER.name() + ".enabled", true);
        // Rare words are the only category off by default.
        options.rareEnabled = prefs.getBoolean(path + 
                WordCategory.RARE.name() + ".enabled", false);
        // Get saved profession and nationality choice
        options.professionLabel = prefs.getString(path + 
                "preferences.selectedLocalProfession", "");
        // An empty stored string means no filter. It becomes null because every other check tests
        // for null.
        if (options.professionLabel.length() == 0) {
            options.professionLabel = null;
        }
        options.nationalityLabel = prefs.getString(path + 
                "preferences.selectedLocalNationality", "");
        if (options.nationalityLabel.length() == 0) {
            options.nationalityLabel = null;
        }
        options.placeTypeLabel = prefs.getString(path + 
                "preferences.selectedLocalPlaceType", "");
        if (options.placeTypeLabel.length() == 0) {
            options.placeTypeLabel = null;
        }
        // 99 is the "all languages" value offered and written by SettingsPanel.
        options.languageId = prefs.getParsedInt(path + 
                "preferences.selectedLanguage", 99);
        boolean value = prefs.getBoolean(path + 
                "preferences.knownMultiWordOnly", false);
            // Always restricted unless the selected game is of type 1
        options.knownMultiWordOnly = value || 
                GameCatalog.getSelectedGame().appId != 1;
    }

    /**
     * Reload search options from the preferences
     */
    public void reloadPreferences() {
        String path = BaseSettings.keyPrefix;
        // For any game other than appId 1 the stored filters are ignored and fixed defaults are
        // forced. With all labels null, resolveIds only sets the IDs to -1 and never touches
        // source.
        if (GameCatalog.getSelectedGame().appId != 1) {
            options.rank = 10;
            options.professionLabel = null;
            options.nationalityLabel = null;
            options.placeTypeLabel = null;
            options.languageId = 99;
            options.knownMultiWordOnly = true;
            resolveIds();
            return;
        }
        // Check for changes to preferences
        if (options.rank != prefs.getParsedInt(path + 
                "preferences.standardWordRank", 10)) {
            setRank(prefs.getParsedInt(path + 
                    "preferences.standardWordRank", 10), false);
        }
        String str = prefs.getString(path + 
                "preferences.selectedLocalProfession", "");
        if (str.length() == 0) {
            str = null;
        }
        // Both branches assign the stored value, so the label always ends equal to it, with empty
        // mapped to null. The same holds for the two labels below.
        if (options.professionLabel == null && str != null || 
            options.professionLabel != null && str == null) {
            options.professionLabel = str;
        } else if (options.professionLabel != null && 
                str != null && !options.professionLabel.equals(str)) {
            options.professionLabel = str;
        }
        str = prefs.getString(path + 
                "preferences.selectedLocalNationality", "");
        if (str.length() == 0) {
            str = null;
        }
        if (options.nationalityLabel == null && str != null || 
            options.nationalityLabel != null && str == null) {
            options.nationalityLabel = str;
        } else if (options.nationalityLabel != null && 
                str != null && !options.nationalityLabel.equals(str)) {
            options.nationalityLabel = str;
        }
        str = prefs.getString(path + 
                "preferences.selectedLocalPlaceType", "");
        if (str.length() == 0) {
            str = null;
        }
        if (options.placeTypeLabel == null && str != null || 
            options.placeTypeLabel != null && str == null) {
            options.placeTypeLabel = str;
        } else if (options.placeTypeLabel != null && 
                str != null && !options.placeTypeLabel.equals(str)) {
            options.placeTypeLabel = str;
        }
        if (options.languageId != prefs.getParsedInt(path + 
                "preferences.selectedLanguage", 99)) {
            options.languageId = prefs.getParsedInt(path + 
                   "preferences.selectedLanguage", 99);
        }
        // Not forced to true as in loadPreferences, because this point is reached only for appId
        // 1.
        options.knownMultiWordOnly = prefs.getBoolean(path + 
                "preferences.knownMultiWordOnly", false);
        // Resolve filter labels to ID numbers
        resolveIds();
    }

}
