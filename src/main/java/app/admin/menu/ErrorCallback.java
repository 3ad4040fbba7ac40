/*
 * Hands API errors to a ScoreActionDialog by passing the stored dialog and the error to its static
 * showError.
 */
package app.admin.menu;


public final class ErrorCallback implements app.api.ErrorCallback {
    public final ScoreActionDialog dialog;

    public ErrorCallback(ScoreActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(Throwable error) {
        ScoreActionDialog.showError(dialog, error);
    }
}
