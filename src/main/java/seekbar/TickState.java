/*
 * Mutable holder of values tied to a TickSeekBar; only the seek bar is set by the constructor, and
 * every other field keeps its Java default until assigned.
 */
package seekbar;

import ir.melvono.baham.tools.tickseekbar.TickSeekBar;

public class TickState {
    public TickSeekBar seekBar;
    public boolean enabled;
    public int tickCount;
    public int precision;
    public float position;
    public String label;

    public TickState(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
