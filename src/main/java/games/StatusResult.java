/*
 * Failure result for BaseGamesTask: it reports the given status and no achievements.
 */
package games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

final class StatusResult implements Achievements.LoadAchievementsResult {
    private final Status status;

    StatusResult(BaseGamesTask baseGamesTask, Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final AchievementBuffer getAchievements() {
        // Each call builds a fresh buffer over an empty DataHolder with status code 14. The buffer
        // holds no data, and release does nothing.
        return new AchievementBuffer(DataHolder.empty(14));
    }

    @Override
    public final void release() {
    }
}
