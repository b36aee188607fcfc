package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games' Achievement (play-services-games, not to be had here): the members the app reads.
 */
public interface Achievement {
    String getAchievementId();

    int getType();

    int getState();

    int getCurrentSteps();

    int getTotalSteps();
}
