/*
 * Error callback for the ticket list refresh that holds no activity. handleError and
 * handleErrorChecked defer to the shared ErrorCallbacks helpers, and onError passes only the
 * throwable to TicketManagerActivity.ignoreError.
 */
package app.tickets;

import ir.melvono.baham.ui.ticket.TicketManagerActivity;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class TicketListErrorHandler implements ErrorCallback {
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
      // Errors of the list refresh are ignored.
      TicketManagerActivity.ignoreError(error);
   }
}
