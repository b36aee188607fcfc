/*
 * Holds a quiz pack loaded from one catalog record, with progress slots (choices) that each carry
 * a locale code, pass count, required count and title. loadFrom fills the level ids and slots.
 * getChoice, getSummary and getTimeLimit pick the slot for GameCatalog.appTitle and retryCount
 * through findChoice. compareItems orders packs by completion, sold state, unlocked levels from
 * the shared static unlockedLevels, score and then title.
 */
package app.packs;

import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.LocaleTable;
import app.crossword.market.TextUtils;
import messages.ProductDetails;

public class QuizPack extends ChoiceItem {
    /**
     * Indexed directly by level id, so every id in levelIds must be below its length; while null,
     * no pack counts as unlocked.
     */
    public static boolean[] unlockedLevels;
    public static String imageDir = "quiz/packimages";
    private int[] levelIds;

    private boolean untimed;

    public QuizPack() {
        super();
        setStatus(2);
    }

    /**
     * Assumes findChoice finds a slot; steps up with its passCount, e.g. 35 gives 60 and anything
     * from 80 up gives 160.
     */
    private int getPointLimit() {
        PackProgress progress = findChoice(GameCatalog.appTitle, GameCatalog.retryCount);
        int cpt = progress.passCount;
        if (cpt < 20) {
            return 30;
        }
        if (cpt < 30) {
            return 40;
        }
        if (cpt < 40) {
            return 60;
        }
        if (cpt < 50) {
            return 80;
        }
        if (cpt < 60) {
            return 100;
        }
        if (cpt < 70) {
            return 120;
        }
        if (cpt < 80) {
            return 140;
        }
        return 160;
    }

    /**
     * True as soon as any one of the pack's level ids is set in unlockedLevels.
     */
    private boolean isUnlocked(QuizPack pack) {
        if (unlockedLevels == null) {
            return false;
        }
        int[] levels = pack.getLevelIds();
        for (int k = 0; k < levels.length; k++) {
            if (unlockedLevels[levels[k]]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareItems(ProductDetails pd) {
        String key = GameCatalog.appTitle;

        // Throws ClassCastException unless the other item is also a QuizPack.
        QuizPack other = (QuizPack) pd;

        PackProgress p1 = this.choices[indexOfChoice(key, 0)];
        PackProgress p2 = other.choices[other.indexOfChoice(key, 0)];

        // A pack is done only when count reaches both passCount and required.
        boolean done1 = (p1.count >= p1.passCount) && (p1.count >= p1.required);
        boolean done2 = (p2.count >= p2.passCount) && (p2.count >= p2.required);

        // Negative sorts this pack first: unfinished before done, sold before unsold, locked
        // before unlocked, then higher score first.
        if (done1 && !done2) {
            return 1;
        }
        if (!done1 && done2) {
            return -1;
        }
        if (this.isSold() && !other.isSold()) {
            return -1;
        }
        if (!this.isSold() && other.isSold()) {
            return 1;
        }
        boolean unlocked1 = isUnlocked(this);
        boolean unlocked2 = isUnlocked(other);

        if (unlocked1 && !unlocked2) {
            return 1;
        }
        if (!unlocked1 && unlocked2) {
            return -1;
        }

        int score1 = this.getChoiceValue(key, 0);
        int score2 = other.getChoiceValue(key, 0);
        if (score1 != score2) {
            // Reached only when the scores differ, e.g. 5 against 3 gives -1, so the higher score
            // comes first.
            return score1 >= score2 ? -1 : 1;
        }
        return p1.title.compareTo(p2.title);
    }

    @Override
    public PackProgress getChoice(int progNumber) {
        PackProgress slot = findChoice(GameCatalog.appTitle, GameCatalog.retryCount);
        return slot;
    }
    
    @Override
    public int offsetFrom(int currentLocale) {
        return -1;
    }

    @Override
    public int getNumber() {
        return 1;
    }

    public int getTimeLimit() {
        // Zero stands for no limit; otherwise a passCount of 25 gives 40, or 120 when the selected
        // game has joinEnabled.
        if (untimed) {
            return 0;
        }
        int limit = getPointLimit();
        AppInfo gameInfo = GameCatalog.getSelectedGame();
        if (gameInfo.joinEnabled) {
            return 3 * limit;
        }
        return limit;
    }

    public int[] getLevelIds() {
        return levelIds;
    }
    
    @Override
    public String getSummary() {
        PackProgress onScreen = findChoice(GameCatalog.appTitle, GameCatalog.retryCount);
        if (onScreen == null) {
            // Falls back to the first slot's title when no slot matches.
            return choices[0].title;
        } else {
            return onScreen.title;
        }
    }
    
    /**
     * Modes 2 and 3 add both a directory tag and a file suffix; other modes use neither, e.g. a
     * non-QZ pack in mode 3 gives quiz/packimagesLQ/pack_003_lq.jpg.
     */
    public String getImagePath(int sizeMode) {
        StringBuilder sb=new StringBuilder(imageDir);
        if (sizeMode == 2) {
            sb.append("MQ");
        } else if (sizeMode==3) {
            sb.append("LQ");
        }
        sb.append("/pack_");
        if (getAppAbbreviation().equals("QZ")) {
            sb.append(TextUtils.padNumber(getProductNumber(),3));
        } else {
            sb.append("003");
        }
        if (sizeMode == 2) {
            sb.append("_mq");
        } else if (sizeMode==3) {
            sb.append("_lq");
        }        
        sb.append(".jpg");
        return sb.toString();
    }

    @Override
    public int compareTo(Object o) {
        return compareItems((ProductDetails)o);
    }

    @Override
    public void loadFrom(AppInfo ai, String[] line, String[] record, int field) {
        setAppColor(ai.appleId);
        setAppAbbreviation(ai.domainName);
        setLanguage("*");
        setCountry("*");

        this.answerCount = Integer.parseInt(record[field++]);

        String[] levels = record[field++].split(",");

        levelIds = new int[levels.length];

        for (int i = 0; i < levelIds.length; i++) {
            levelIds[i] = Integer.parseInt(levels[i]);
        }

        // The remaining fields split in half: pass counts first, then titles in the same slot
        // order, so 6 fields give 3 slots and an odd last field is dropped.
        choices = new PackProgress[(record.length - field) / 2];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new PackProgress();
            // The header row supplies each slot's locale code at the same position as its pass
            // count.
            choices[i].code = line[field];
            choices[i].localeId = LocaleTable.languageIdOf(choices[i].code);
            choices[i].passCount = Integer.parseInt(record[field++]);
            // Score and required both start equal to the pass count.
            choices[i].setScore(choices[i].passCount);
            choices[i].required = choices[i].passCount;
        }
        for (int i = 0; i < choices.length; i++) {
            choices[i].title = record[field++];
        }
    }
    
    @Override
    public String toString() {
        return "QuizPack [getExtraName()=" + getExtendedName() + ", getPackDisplayNum()=" + getProductNumber() + "]";
    }
}
