/*
 * Strategy that reacts to an insets value for a content view and returns true when it acted.
 */
package insets;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public interface InsetsHandler {
    boolean handleInsets(View contentRoot, int insetsType, AtomicInteger offset);
}
