/*
 * Holds one locale's progress for a pack choice: locale id, pass threshold, current count, title
 * and code, with required and score kept out of serialization. It maps the locale id to a tag and
 * narrows game options by the current app title and retry count.
 */
package app.packs;

import app.crossword.market.GameCatalog;

public class PackProgress {
    
    public int localeId;
    
    public int passCount;
    
    public int count;
    
    private transient Metric[] cells;
    
    /**
     * Not serialized
     */
    public transient int required;
    /**
     * Not serialized
     */
    public transient int score;
    
    public String title;
    public String code;
    
    public void applyLocaleFilter(Options gameOpts) {
        // Sound stays on only when it is already on and this choice's code equals the current app
        // title.
        gameOpts.soundEnabled = gameOpts.soundEnabled && code.equals(GameCatalog.appTitle);

        // Locale 1 keeps vibration only on retry count 1, and locale 12 only on any other count.
        if (gameOpts.vibrateEnabled && localeId == 1 && GameCatalog.retryCount != 1) {
            gameOpts.vibrateEnabled = false;
        }

        if (gameOpts.vibrateEnabled && localeId == 12 && GameCatalog.retryCount == 1) {
            gameOpts.vibrateEnabled = false;
        }
    }
    
    public String getCode() {
        return code;
    }
    
    public String localeTag() {
        switch (localeId) {
        case 1:
            return "en-US";
        case 12:
            return "en-GB";
        default:
            return code;
        }
    }

    /**
     * A negative cell index checks the whole pack.
     * 
     * @return true if passed
     */
    public boolean isPassed(int cellIndex, int passCount) {
        if (cellIndex < 0) {
            // A whole-pack check needs count to reach both passCount and required, e.g. count 12
            // with passCount 10 and required 15 fails.
            return count >= this.passCount && count >= this.required;
        }
        if (cells == null) {
            return false;
        }
        Metric pkc = cells[cellIndex]; 

        return false;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
