package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for Play Games' entry point (play-services-games, not to be had here). There is no Games client, so there
 * are no achievements or leaderboards: both entry points are null, and the app only reaches them when signed in,
 * which it never is (see social.google.GameActivity).
 */
public final class Games {
    public static final Achievements Achievements = null;
    public static final Leaderboards Leaderboards = null;
}
