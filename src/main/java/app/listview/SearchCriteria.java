/*
 * Serializable search filter whose fields start at the values that isFiltered and isDefault treat
 * as unfiltered.
 */
package app.listview;

import app.crossword.market.GameCatalog;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

    public boolean standardEnabled;
    public boolean peopleEnabled;
    public boolean placesEnabled;
    public boolean rareEnabled;
    public String placeTypeLabel;
    public boolean knownMultiWordOnly;
    public String nationalityLabel;
    public int rank = 10;
    public int tagId = -1;
    public int tagId2 = -1;
    public int categoryId = -1;
    public boolean containedOnly;
    public int languageId = 99;
    public PuzzleType type = PuzzleType.CROSSWORD;
    public String professionLabel;
    public boolean otherEnabled;

    public boolean isFiltered() {
        // True when the rank differs from 10, the language from 99, any label is set, or
        // known-multi-word-only is on. Tag ids, category id and containedOnly are not checked.
        return this.rank != 10 || this.professionLabel != null || this.nationalityLabel != null || this.placeTypeLabel != null || this.languageId != 99 || this.knownMultiWordOnly;
    }

    public boolean isDefault() {
        boolean allOn = this.standardEnabled && this.peopleEnabled && this.placesEnabled && this.otherEnabled;
        // Requires the four enabled flags to be on. For appId 1 it also requires rare words off
        // and no filters. For example, appId 1 with all on but rareEnabled true gives false.
        if (!allOn || GameCatalog.getSelectedGame().appId != 1) {
            return allOn;
        }
        return !this.rareEnabled && !isFiltered();
    }
}
