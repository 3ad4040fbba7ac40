package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the old Google Analytics SDK's app tracker (not the SDK): one Tracker for the app. */
public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    public void activityStart(Activity activity) {
        set("&cd", activity.getClass().getSimpleName());
        send(MapBuilder.createAppView().build());
    }

    public void activityStop(Activity activity) {
    }
}
