/*
 * Adapts the shared ErrorCallback contract to the second delete-account step. Both handleError
 * variants pass this handler to the ErrorCallbacks helpers, and onError reports the throwable
 * through the step's showDeleteError.
 */
package deleteaccount2;

import ir.melvono.baham.ui.auth.delete.DeleteAccStep2;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Forwards errors to {@link DeleteAccStep2}.
 */
public final class DeleteAccStep2ErrorHandler implements ErrorCallback {
  /**
   * Not null-checked, so a null step fails only when onError runs.
   */
  public final DeleteAccStep2 step;

  public DeleteAccStep2ErrorHandler(DeleteAccStep2 step) {
    this.step = step;
  }

  @Override
  public void handleError(Throwable error, Object extras) {
    ErrorCallbacks.handleError(this, error, extras);
  }

  @Override
  public void handleErrorChecked(Throwable error, Object extras) {
    ErrorCallbacks.handleErrorChecked(this, error, extras);
  }

  @Override
  public final void onError(Throwable error) {
    // Only this step-specific path reaches the step, through showDeleteError.
    step.showDeleteError(error);
  }
}
