package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Performance trace (not the SDK): measures the time between start and
 * stop and keeps its attributes. No performance service is configured, so the result goes only
 * to the debug log.
 */
public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0) return;
        Log.d("Trace", name + " took " + (SystemClock.elapsedRealtime() - startedAt) + " ms " + attributes);
        startedAt = -1;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }
}
