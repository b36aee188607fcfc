package app.listview;

import app.crossword.market.GameCatalog;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

    public boolean allowStandard;
    public boolean allowPeople;
    public boolean allowPlaces;
    public boolean allowRare;
    public String endsWith;
    public boolean hinted;
    public String containsText;
    public int length = 10;
    public int maxScore;
    public int minScore;
    public int scoreStep;
    public boolean partialMatch;
    public int rank;
    public PuzzleType type = PuzzleType.CROSSWORD;
    public String startsWith;
    public boolean standardOnly;

    public boolean isFiltered() {
        return this.length != 10 || this.startsWith != null || this.containsText != null || this.endsWith != null || this.rank != 99 || this.hinted;
    }

    public boolean needsExtraSearch() {
        boolean complexType = !this.allowPeople || !this.allowPlaces || !this.allowRare || !this.allowStandard;
        if (complexType || GameCatalog.getSelectedGame().appId != 1) {
            return complexType;
        }
        if (this.standardOnly) {
            return this.length != 10 || this.endsWith != null || this.containsText != null || this.startsWith != null || this.rank != 99 || this.hinted;
        }
        return true;
    }
}
