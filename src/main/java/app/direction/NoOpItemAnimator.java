package app.direction;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g_2;

/**
 * Item animator with all durations set to zero whose animation hooks never
 * start an animation.
 */
public final class NoOpItemAnimator extends g_2 {

    /**
     * Creates the animator and disables all animation durations.
     */
    public NoOpItemAnimator() {
        // All four durations are zeroed so that any animation the base class still runs finishes
        // at once instead of showing a visible transition.
        w(0L);
        A(0L);
        z(0L);
        x(0L);
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean B(RecyclerView.d0_2 holder) {
        // Returning false tells the RecyclerView no animation was scheduled, so it does not wait
        // for a dispatch before the change is shown.
        return false;
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean C(RecyclerView.d0_2 oldHolder, RecyclerView.d0_2 newHolder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean D(RecyclerView.d0_2 holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean E(RecyclerView.d0_2 holder) {
        return false;
    }
}
