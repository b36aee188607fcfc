package com.havos.androidutil.activity;

import android.app.Activity;
import android.app.Application;

import app.ads.EventTracker;
import platform.LoggingAnalytics;

/**
 * The app's Application: holds the event tracker that the platform layer (AndroidResourceAccessor) logs to. No
 * analytics service is to be had here, so the tracker is the app's own LoggingAnalytics, which needs no set-up.
 */
public class AndroidAnalytics extends Application {
    private final EventTracker eventTracker = new LoggingAnalytics();

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public void initialise(Activity activity) {
    }
}
