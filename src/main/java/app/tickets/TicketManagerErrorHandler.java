package app.tickets;

import ir.melvono.baham.ui.ticket.TicketManagerActivity;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

/**
 * Error callback bound to one TicketManagerActivity. handleError and handleErrorChecked hand this
 * object to the shared ErrorCallbacks helpers. onError passes the throwable, together with the
 * stored activity, to the activity's static handleFailure. The activity is fixed at construction.
 */
public final class TicketManagerErrorHandler implements ErrorCallback {
   public final TicketManagerActivity activity;

   public TicketManagerErrorHandler(TicketManagerActivity activity) {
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
      TicketManagerActivity.handleFailure(activity, error);
   }
}
