/*
 * Turns app bar offset callbacks into three states. A state goes to onStateChanged only when it
 * differs from the last one, while the collapse fraction goes to onOffsetProgress on every offset
 * change.
 */
package ir.melvono.baham.interfaces;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so the first callback at offset 0 reports EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (currentState!= State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
        // Progress is |offset| / range; e.g. offset -50 with range 200 gives 0.25 while IDLE, 0
        // when expanded, and at least 1 when collapsed.
        onOffsetProgress(currentState, Math.abs((float)i / (float)appBarLayout.getTotalScrollRange()));
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    public abstract void onOffsetProgress(State state, float offsetProgress);
}
