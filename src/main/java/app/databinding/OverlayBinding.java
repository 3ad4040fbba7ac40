/*
 * Abstract binding base holding a dim view, left and right panels, and a ProfileHandler slot that
 * nothing here reads or writes.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.nearby.adapter.ProfileHandler;
import androidx.databinding.ViewDataBinding;

public abstract class OverlayBinding extends ViewDataBinding{
    public ProfileHandler mModel;

    @NonNull
    public final RelativeLayout leftPanel;

    @NonNull
    public final View dimView;

    @NonNull
    public final RelativeLayout rightPanel;
    public OverlayBinding(Object component, View root, int localFieldCount,
        View dimView, RelativeLayout leftPanel, RelativeLayout rightPanel) {
        super(component, root, localFieldCount);
        this.dimView = dimView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }
}
