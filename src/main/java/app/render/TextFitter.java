/*
 * Sizes text so strings fit a pixel width, and splits titles into two parts. fitFontSize starts
 * from a density-scaled guess and steps one unit at a time; fitAllSizes keeps the smallest result;
 * splitAtSpace cuts near the middle.
 */
package app.render;

import app.ads.App;
import app.crossword.market.GameCatalog;
import app.ui.Paint2;

public class TextFitter {
    /**
     * Read once when the class loads, so App.platform must be set before this class is first used.
     */
    private static double densityScale = App.platform.getScreenMetrics().xDpi * 2.0f;
    private int limit;

    public TextFitter(int i) {
        this.limit = i;
    }

    /**
     * Returns the largest size up to i2 whose measured width is at most i, and leaves paint2 at
     * that size. Empty or null text, or i2 of 0 or less, returns i2; a non-positive width or i2 of
     * 4 or less returns 4.
     */
    public static int fitFontSize(String str, int i, int i2, Paint2 paint2) {
        if (str == null || str.length() == 0 || i2 <= 0) {
            paint2.setTextSize(i2);
            return i2;
        } else if (i <= 0 || i2 <= 4) {
            paint2.setTextSize(4);
            return 4;
        } else {
            double d2 = (double) i;
            double d3 = densityScale;
            Double.isNaN(d2);
            int min = Math.min(i2, (int) (d2 / d3));
            // i3 holds the direction: 0 untried, -1 stepping down, 1 stepping up. Going up, the
            // first size that is too wide steps back one. Example: fits at 10 and 11 but not at 12
            // gives 11. Size 4 is kept even if the text still overflows.
            int i3 = 0;
            // step the size down or up until it is the largest one that still fits the width
            while (true) {
                paint2.setTextSize(min);
                if (((double) paint2.measureText(str)) > ((double) i)) {
                    if (i3 == 1) {
                        min--;
                        break;
                    } else if (min <= 4) {
                        min = 4;
                        break;
                    } else {
                        min--;
                        i3 = -1;
                    }
                } else if (min >= i2) {
                    min = i2;
                    break;
                } else if (i3 == -1) {
                    break;
                } else {
                    min++;
                    i3 = 1;
                }
            }
            paint2.setTextSize(min);
            return min;
        }
    }

    /**
     * Takes the smallest fitted size so one size fits every string. An empty array returns
     * Integer.MAX_VALUE, and paint2 keeps the size of the last string fitted.
     */
    public static int fitAllSizes(String[] strArr, int i, int i2, Paint2 paint2) {
        int i3 = Integer.MAX_VALUE;
        for (int i4 = 0; i4 < strArr.length; i4++) {
            i3 = Math.min(fitFontSize(strArr[i4], i, i2, paint2), i3);
        }
        return i3;
    }

    /**
     * Returns two parts, or null when no cut exists. Space mode needs a space and drops it;
     * otherwise adjustIndex picks the cut and no character is dropped.
     */
    public static String[] splitAtSpace(String str) {
        boolean isSpaceSeparated = GameCatalog.adManager.shouldConvertTitles();
        if (isSpaceSeparated && str.indexOf(" ") == -1) {
            return null;
        }
        int length = str.length() / 2;
        if (isSpaceSeparated) {
            // look outward from the middle for the nearest space
            int i2 = length;
            int i3 = 0;
            // Probes mid-k, then mid+k+1. For "ab cd ef", mid is 4, which holds 'd', and index 5
            // is the space, giving "ab cd" and "ef".
            while (true) {
                if (i3 > length) {
                    break;
                }
                i2 = length - i3;
                if (str.charAt(i2) == ' ') {
                    break;
                }
                i2 = length + i3 + 1;
                if (str.charAt(i2) == ' ') {
                    break;
                }
                i3++;
            }
            length = i2;
        } else {
            length = GameCatalog.adManager.adjustIndex(str, length);
            if (length == -1) {
                return null;
            }
        }
        return new String[]{str.substring(0, length), str.substring(length + (isSpaceSeparated ? 1 : 0))};
    }

    public void setLimit(int i) {
        this.limit = i;
    }
}
