/*
 * Error callback bound to one SendTicketActivity. handleError and handleErrorChecked hand this
 * object to the shared ErrorCallbacks helpers. onError passes the throwable, together with the
 * stored activity, to the activity's static handleUploadError. The activity is fixed at
 * construction.
 */
package app.tickets;

import ir.melvono.baham.ui.ticket.SendTicketActivity;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class SendTicketErrorHandler implements ErrorCallback {
   public final SendTicketActivity activity;

   public SendTicketErrorHandler(SendTicketActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleError(Throwable error, Object extra) {
      ErrorCallbacks.handleError(this, error, extra);
   }

   @Override
   public void handleErrorChecked(Throwable throwable, Object extra) {
      ErrorCallbacks.handleErrorChecked(this, throwable, extra);
   }

   @Override
   public final void onError(Throwable error) {
      SendTicketActivity.handleUploadError(activity, error);
   }
}
