package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

/**
 * Stand-in for Play Games' AchievementBuffer (play-services-games, not to be had here): the achievements of a
 * DataHolder's rows, read from the columns Play Games writes, with getCount and close from the served data buffer.
 */
public class AchievementBuffer extends AbstractDataBuffer<Achievement> {
    public AchievementBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public Achievement get(int index) {
        DataHolder rows = mDataHolder;
        int window = rows.getWindowIndex(index);
        return new Achievement() {
            public String getAchievementId() {
                return rows.getString("external_achievement_id", index, window);
            }

            public int getType() {
                return rows.getInteger("type", index, window);
            }

            public int getState() {
                return rows.getInteger("state", index, window);
            }

            public int getCurrentSteps() {
                return rows.getInteger("current_steps", index, window);
            }

            public int getTotalSteps() {
                return rows.getInteger("total_steps", index, window);
            }
        };
    }
}
