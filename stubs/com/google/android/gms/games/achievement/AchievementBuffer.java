package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games' AchievementBuffer (play-services-games, not to be had here): the members the app reads.
 */
public interface AchievementBuffer {
    int getCount();

    Achievement get(int index);

    void close();
}
