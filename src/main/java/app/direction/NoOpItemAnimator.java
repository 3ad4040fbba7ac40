package app.direction;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator with all durations set to zero whose animation hooks never
 * start an animation.
 */
public final class NoOpItemAnimator extends DefaultItemAnimator {

    /**
     * Creates the animator and disables all animation durations.
     */
    public NoOpItemAnimator() {
        // All four durations are zeroed so that any animation the base class still runs finishes
        // at once instead of showing a visible transition.
        setAddDuration(0L);
        setChangeDuration(0L);
        setMoveDuration(0L);
        setRemoveDuration(0L);
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The finish is dispatched at once, so the RecyclerView lets the holder be recycled again;
        // returning false tells it no animation was scheduled.
        dispatchAddFinished(holder);
        return false;
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) dispatchChangeFinished(newHolder, false);
        return false;
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    /**
     * Starts no animation.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchRemoveFinished(holder);
        return false;
    }
}
