/*
 * Bridges a TextActionModeCallback to the platform's ActionMode.Callback2 for floating text action
 * modes. The four lifecycle calls pass straight through to the delegate with their return values.
 * The content-rect request converts the delegate's bounds into the integer Rect that the framework
 * reads.
 */
package app.actionmode;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import q1.g_2;

/**
 * Adapts a {@link TextActionModeCallback} to an {@link ActionMode.Callback2}.
 */
public final class ActionModeCallbackAdapter extends ActionMode.Callback2 implements ActionMode.Callback {
    public final TextActionModeCallback delegate;

    public ActionModeCallbackAdapter(TextActionModeCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return delegate.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return delegate.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return delegate.onPrepareActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        delegate.onDestroyActionMode(mode);
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        // The delegate picks the bounds from the mode and the view. Its four values go to Rect.set
        // in left, top, right, bottom order, each rounded to the nearest int, so 10.5 becomes 11
        // and 10.4 becomes 10.
        g_2 menuAnchor = delegate.getContentRect(mode, view);
        outRect.set(
                Math.round(menuAnchor.h()),
                Math.round(menuAnchor.k()),
                Math.round(menuAnchor.i()),
                Math.round(menuAnchor.e())
        );
    }
}
