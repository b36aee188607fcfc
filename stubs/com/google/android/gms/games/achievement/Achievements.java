package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Play Games' Achievements API (play-services-games, not to be had here): the members the app calls.
 */
public interface Achievements {
    Intent getAchievementsIntent(GoogleApiClient client);

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    void increment(GoogleApiClient client, String id, int numSteps);

    void unlock(GoogleApiClient client, String id);

    interface LoadAchievementsResult extends Releasable, Result {
        AchievementBuffer getAchievements();
    }
}
