package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games' Leaderboards API (play-services-games, not to be had here): the members the app calls.
 */
public interface Leaderboards {
    Intent getAllLeaderboardsIntent(GoogleApiClient client);

    void submitScore(GoogleApiClient client, String leaderboardId, long score);
}
