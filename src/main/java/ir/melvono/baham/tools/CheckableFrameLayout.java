/*
 * Keeps one checked flag and rebuilds the drawable state only when the flag changes.
 * onCreateDrawableState then adds state_checked while the flag is set, so selectors follow
 * setChecked and toggle.
 */
package ir.melvono.baham.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A frame that can be checked; its drawable state carries state_checked so backgrounds and
 * children can show the selection.
 */
public class CheckableFrameLayout extends FrameLayout implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls that pass the current value are skipped, so they do not cause a needless drawable
        // refresh.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One spare slot is requested so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE);
        return state;
    }
}
