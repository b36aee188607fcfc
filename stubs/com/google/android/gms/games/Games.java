package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for Play Games' entry point (play-services-games, not to be had here). There is no Games client, so there
 * are no achievements or leaderboards: both entry points are null, and the app only reaches them when signed in,
 * which it never is (see social.google.GameActivity). The library's own Games calls (games/) also find the Games
 * client through b and c (the app's shrunk names) and run on BaseGamesApiMethodImpl.
 */
public final class Games {
    public static final Achievements Achievements = null;
    public static final Leaderboards Leaderboards = null;

    static final Api.ClientKey CLIENT_KEY = new Api.ClientKey();

    /** The Games client of a connected GoogleApiClient. */
    public static t3.j_2 b(GoogleApiClient client) {
        return c(client, true);
    }

    /** The Games client of a connected GoogleApiClient, else null, or a failure where one is required. */
    public static t3.j_2 c(GoogleApiClient client, boolean required) {
        if (client != null && client.isConnected()) {
            return (t3.j_2) client.getClient(CLIENT_KEY);
        }
        if (required) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return null;
    }

    /** A Games call run on the Games client. */
    public abstract static class BaseGamesApiMethodImpl<R extends Result>
            extends BaseImplementation.ApiMethodImpl<R, t3.j_2> {
        public BaseGamesApiMethodImpl(GoogleApiClient client) {
            super(CLIENT_KEY, client);
        }
    }
}
