package app.tickets;

import ir.melvono.baham.ui.ticket.TicketMessageActivity;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

/**
 * Routes reply errors to the ticket message activity; other callbacks use the shared handlers.
 */
public final class MessageReplyErrorHandler implements ErrorCallback {
   public final TicketMessageActivity activity;

   public MessageReplyErrorHandler(TicketMessageActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleFailure(Throwable error, Object extra) {
      ErrorCallbacks.handleFailure(this, error, extra);
   }

   @Override
   public void handleNonFatal(Throwable throwable, Object extra) {
      ErrorCallbacks.handleNonFatal(this, throwable, extra);
   }

   @Override
   public final void onError(Throwable error) {
      // Uses the reply hook, kept separate from the load and send hooks.
      TicketMessageActivity.onReplyError(activity, error);
   }
}
