package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the old Google Analytics SDK's tracker (not the SDK). No analytics service is
 * configured: a sent hit, with the fields set before, goes only to the debug log.
 */
public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        Log.d("Tracker", "hit not sent (no analytics service): " + hit);
    }
}
