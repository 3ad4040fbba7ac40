package com.microsoft.clarity;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the Clarity analytics SDK entry point (not the SDK). No session is recorded here;
 * it only keeps which views are marked as masked, as the SDK would before capturing a frame.
 */
public final class Clarity {
    private static final Set<View> maskedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private Clarity() {
    }

    public static boolean maskView(View view) {
        if (view == null) return false;
        synchronized (maskedViews) {
            maskedViews.add(view);
        }
        return true;
    }

    public static boolean unmaskView(View view) {
        if (view == null) return false;
        synchronized (maskedViews) {
            maskedViews.remove(view);
        }
        return true;
    }
}
