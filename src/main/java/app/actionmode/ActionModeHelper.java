/*
 * Single shared entry point for floating action modes. It wraps the caller's
 * TextActionModeCallback in an ActionModeCallbackAdapter and hands it to ActionModeLauncher with
 * TYPE_FLOATING, and it routes finishing through the same launcher.
 */
package app.actionmode;

import android.view.ActionMode;
import android.view.View;

/**
 * Starts floating action modes through {@link ActionModeCallbackAdapter} and finishes them.
 */
public final class ActionModeHelper {
    public static final ActionModeHelper INSTANCE = new ActionModeHelper();

    public final ActionMode startActionMode(
            View view,
            TextActionModeCallback actionModeCallback
    ) {
        return ActionModeLauncher.INSTANCE.start(
                view,
                new ActionModeCallbackAdapter(actionModeCallback),
                ActionMode.TYPE_FLOATING
        );
    }

    public final void finishActionMode(ActionMode actionMode) {
        ActionModeLauncher.INSTANCE.finish(actionMode);
    }
}
