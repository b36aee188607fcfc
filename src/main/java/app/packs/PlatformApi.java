/*
 * Declares the host-platform calls the pack code relies on: version, ratings, online and ready
 * state, the pack list, messages, image fetching, title, reset, counters and metric flags.
 */
package app.packs;

import app.ui2.ImageWidget;
import app.ui2.Widget;
import java.util.ArrayList;

public interface PlatformApi
{
    String getVersion();

    void setRating(int slot, int score);

    boolean isOnline();

    void setPacks(ArrayList packs);

    void refresh();

    void showMessage(String text, int severity);

    boolean isReady();

    ImageWidget fetch(Widget image);

    void setTitle(String title);

    void reset();

    void reportCounter(int id, int amount);

    void setFlag(int metric, boolean enabled);
}
