package app.admin.menu;

import app.api.ErrorListener;

/**
 * Forwards errors from an API call back to the score dialog that started it.
 */
public final class ErrorCallback implements ErrorListener {
    public final ScoreActionDialog dialog;

    public ErrorCallback(ScoreActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(Throwable error) {
        ScoreActionDialog.showError(dialog, error);
    }
}
