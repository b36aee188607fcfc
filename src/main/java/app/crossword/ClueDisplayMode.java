/*
 * Names six ways of showing clues and builds two option sets that pair a label resource with a
 * numeric value, 1 to 6 in constant order; the default set stops at 5, and only the extended set
 * offers ArrowHideOtherSmart.
 */
package app.crossword;

import app.ads.LanguageIds;
import crossword.io.SelectableOptions;
import crossword.io.NumericOptions;
import app.codes.ExtraCodesC;

public enum ClueDisplayMode {
    Smart, ClueList, PortraitSingleLandscapeList, SingleClueBeneath, OnNeed, ArrowHideOtherSmart;

    /**
     * Both sets are built once, when the enum class initialises.
     */
    public static SelectableOptions defaultOptions = buildOptions(false);
    public static SelectableOptions extendedOptions = buildOptions(true);

    // label resource and option value for each mode
    private static SelectableOptions buildOptions(boolean includeArrowHide)
    {
        NumericOptions optionMap = new NumericOptions();
        optionMap.add(LanguageIds.clueDisplaySmart, 1);
        optionMap.add(ExtraCodesC.clueDisplayList, 2);
        optionMap.add(ExtraCodesC.clueDisplayPortraitSingle, 3);
        optionMap.add(ExtraCodesC.clueDisplaySingleBeneath, 4);
        optionMap.add(ExtraCodesC.clueDisplayOnNeed, 5);
        if (includeArrowHide) {
            optionMap.add(ExtraCodesC.clueDisplayArrowHide, 6);
        }
        return optionMap;
    }

}
