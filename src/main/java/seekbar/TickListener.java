/*
 * Callback contract for a tick seek bar: one method delivers a TickState, and the other two report
 * the start and end of a touch.
 */
package seekbar;

import ir.melvono.baham.tools.tickseekbar.TickSeekBar;

public interface TickListener {
    void onStateReady(TickState state);

    void onTouchStart(TickSeekBar seekBar);

    void onTouchEnd(TickSeekBar seekBar);
}
