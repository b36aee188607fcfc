/*
 * Builds the preference pages for the crossword-help screens and resets their filter values. A
 * FilterSection puts together one settings group: a rank choice built from the current language's
 * thresholds, then profession, nationality and place-type selectors and a language choice when a
 * label index is given, and always a known-multi-word toggle. All of these settings write to the
 * same preference keys that resetPreferences restores. The general page (BaseSection) is created
 * with the panel and returned by getSettingsPage. languageCode and labels are filled in only when
 * createSection builds a FilterSection.
 */
package app.prileto;

import app.ads.App;
import app.ads.LanguageIds;
import app.codes.ExtraCodesQ;
import app.extras.ExtraCodesF;
import app.language.TextConverter;
import app.language.LanguageManager;
import app.listview.PreferencesScreen;
import app.listview.SortedLabelIndex;

import crossword.io.BaseSettings;
import crossword.io.NumericOptions;
import crossword.io.SettingsGroup;
import crossword.io.SettingsPage;
import crossword.io.SettingsValue;
import crossword.io.StringOptions;
import crossword.io.ToggleSettingsItem;

/**
 * Settings panel for crossword help
 *
 */

public class SettingsPanel extends PreferencesScreen {
    /** Labels corresponding to preset languages */
    private String[] labels;
    /** Current language code */
    private String languageCode;
    /**
     * Built when the panel is created, so getSettingsPage always returns the general page rather
     * than a filter page.
     */
    private SettingsPage section = new BaseSection();

    /**
     * Create a settings panel
     * @param title Title for the panel
     */
    public SettingsPanel(String title) {
        super(title);
    }

    /**
     * Restores each filter key to its "no filter" value: "10" matches the any-rank option, an
     * empty string means no label is selected, and "99" matches the all-languages option. It does
     * not commit, so each caller commits afterward.
     */
    private void resetPreferences() {
        PrefsStore.putString(BaseSettings.keyPrefix+ "preferences.standardWordRank", "10");
        PrefsStore.putString(BaseSettings.keyPrefix+ "preferences.selectedLocalProfession", "");
        PrefsStore.putString(BaseSettings.keyPrefix+ "preferences.selectedLocalNationality", "");
        PrefsStore.putString(BaseSettings.keyPrefix+ "preferences.selectedLocalPlaceType", "");
        PrefsStore.putString(BaseSettings.keyPrefix + "preferences.selectedLanguage", "99");
    }

    /**
     * Create a filtering section
     */
    public SettingsPage createSection(SortedLabelIndex nodes) {
        // Each call builds a new section, which resets languageCode and, when nodes is not null,
        // rebuilds labels.
        return new FilterSection(nodes);
    }

    /**
     * @return the labels
     */
    public String[] getLabels() {
        // Stays null until a FilterSection has been built with a non-null index, because only
        // buildLanguageOption allocates it.
        return labels;
    }

    public final String getLanguageCode() {
        return languageCode;
    }

    /**
     * The reset values are committed before the panel is marked changed, so anything that reacts
     * to the change reads the defaults.
     */
    public void refresh() {
        resetPreferences();
        PrefsStore.commit();
        setChanged(true);
    }

    /**
     * @return the section
     */
    @Override
    public SettingsPage getSettingsPage() {
        return section;
    }

    @Override
    public void onReset() {
        // Runs the base reset first and then writes and commits the filter defaults; unlike
        // refresh, it does not call setChanged.
        super.onReset();
        resetPreferences();
        PrefsStore.commit();
    }


    /**
     * Section of settings for filtering options
     */
    public class FilterSection extends SettingsPage {
        /** Setting for known multi-word only */
        private SettingsValue knownMultiWordOption;
        /** Setting for language to restrict to */
        private SettingsValue languageOption;
        /** Setting for selected local profession */
        private SettingsValue professionOption;
        /** Setting for selected local nationality */
        private SettingsValue nationalityOption;
        /** Setting for selected place type */
        private SettingsValue placeTypeOption;

        /**
         * Create a filtering section
         */
        public FilterSection(SortedLabelIndex nodes) {
            // Read from the market LanguageManager, not from the language manager that supplies
            // the rank thresholds below.
            languageCode = app.crossword.market.LanguageManager.getInstance().getCurrentLanguage();
            SettingsGroup group = new SettingsGroup(0);
            //  Minimum word rank followed by language preference including 
            // option for all languages
            NumericOptions rankOptions = new NumericOptions();
            String templ = App.platform.getString(ExtraCodesF.RANK_FORMAT);
            String suffix;
            int[] thresholds = LanguageManager.getInstance().getLanguage().getThresholds();
            // The last threshold gets no option. Labels show whole thousands, adding ".5" when the
            // value is not a multiple of 1000; for example, 3000 becomes "3K" and 2500 becomes
            // "2.5K".
            for (int i = 0; i < thresholds.length - 1; i++) {
                suffix = (thresholds[i] % 1000 == 0) ? "" : ".5";
                String str = templ.replace("%,d", Integer.toString(thresholds[i] / 1000) + suffix + "K");
                rankOptions.add(str, i);
            }
            // Value 10 is the no-limit rank, the same value that resetPreferences writes.
            rankOptions.add(ExtraCodesF.ANY_RANK, 10);
            SettingsValue minWordSetting = new SettingsValue(LanguageIds.STANDARD_WORD_RANK, 
                    BaseSettings.keyPrefix + "preferences.standardWordRank", rankOptions);
            group.addItem(minWordSetting);
            // With no index, the group holds only the rank setting and the multi-word toggle, and
            // languageOption stays unassigned.
            if (nodes != null) {
                // Selectors for profession, nationality, and place-type filtering
                if (nodes.getLabelNames() != null) {
                    StringOptions options = new StringOptions();
                    professionOption = new SettingsValue(ExtraCodesQ.PROFESSION,
                            BaseSettings.keyPrefix + "preferences.selectedLocalProfession", options);
                    // The selector's choices are set through its option type after the setting has
                    // been created.
                    StringOptions temp = (StringOptions) professionOption.getType();
                    temp.setOptions(nodes.getLabelNames());
                    group.addItem(professionOption);
                }
                if (nodes.entryNames != null) {
                    StringOptions options = new StringOptions();
                    nationalityOption = new SettingsValue(ExtraCodesQ.NATIONALITY,
                            BaseSettings.keyPrefix + "preferences.selectedLocalNationality", options);
                    group.addItem(nationalityOption);
                    StringOptions temp = (StringOptions) nationalityOption.getType();
                    temp.setOptions(nodes.entryNames);
                }
                if (nodes.keys != null) {
                    StringOptions options = new StringOptions();
                    placeTypeOption = new SettingsValue(ExtraCodesQ.PLACE_TYPE,
                           BaseSettings.keyPrefix + "preferences.selectedLocalPlaceType", options);
                    StringOptions temp = (StringOptions) placeTypeOption.getType();
                    temp.setOptions(nodes.keys);
                    group.addItem(placeTypeOption);
                }
                // buildLanguageOption has to run first because it is what assigns languageOption.
                buildLanguageOption(nodes.title);
                group.addItem(languageOption);
            }
                 // Known multi-word only option
            knownMultiWordOption = new SettingsValue(ExtraCodesF.KNOWN_MULTI_WORD_ONLY,
                    BaseSettings.keyPrefix + "preferences.knownMultiWordOnly", new ToggleSettingsItem());
            group.addItem(knownMultiWordOption);
            addGroup(group);
        }

        /**
         * Values map as follows: 99 means all languages, 0 means the index's own language, and the
         * others use the fixed rank numbers. For language "fr", the choices are All (99), French
         * (0), English (3), German (4), Italian (6), Latin (7) and Spanish (8). labels still gets
         * all six names, including the one that is skipped.
         */
        private void buildLanguageOption(String language) {
            NumericOptions langOptions = new NumericOptions();
                // English, French, German, Italian, Latin, Spanish
            String[] codes = new String[]{"en", "fr", "de", "it", "la", "es"};
            int[] ids = new int[]{LanguageIds.ENGLISH, LanguageIds.FRENCH, LanguageIds.GERMAN,
                LanguageIds.ITALIAN, LanguageIds.LATIN, LanguageIds.SPANISH};
            int[] ranks = new int[]{3, 5, 4, 6, 7, 8};
            labels = new String[codes.length];
                // Option for all languages
            String value = Integer.toString(99);
            langOptions.add(App.platform.getString(LanguageIds.ALL_LANGUAGES), value);
                // Current language
            TextConverter current = LanguageManager.getInstance().findLanguage(language);
            String temp = App.platform.getString(current.getLanguageId());
            String name = temp.substring(1);
            value = Integer.toString(0);
            // The first letter is capitalized with the current language's own case rules, and the
            // same is done for each label below.
            langOptions.add(current.toUpperChar(temp.charAt(0)) + name, value);
            for (int i = 0; i < ids.length; i++) {
                labels[i] = App.platform.getString(ids[i]);
                name = labels[i].substring(1);
                char first = current.toUpperChar(labels[i].charAt(0));
                labels[i] = first + name;
                if (!codes[i].equals(language)) {
                    value = Integer.toString(ranks[i]);
                    langOptions.add(labels[i], value);
                }
            }
                // Language selection
            languageOption = new SettingsValue(LanguageIds.LANGUAGE, 
                    BaseSettings.keyPrefix + "preferences.selectedLanguage", langOptions);
        }

    }

    /**
     * Settings section for standard settings
     */
    public class BaseSection extends SettingsPage {
        /**
         * Create a settings section
         */
        public BaseSection() {
            // Marks this page as advanced before its general group and privacy items are added.
            setAdvancedPage(this, true);
            SettingsGroup group = new SettingsGroup(LanguageIds.GENERAL);
            addOldStyleUiItem(group);
            addGroup(group);
            addPrivacyItems(this);
        }
    }

}
