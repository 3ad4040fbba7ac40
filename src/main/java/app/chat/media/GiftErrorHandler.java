/*
 * Adapts the ErrorCallback interface to ConversationAdapter's gift-error routine. The adapter and
 * the gift pocket are captured at construction, so onError reports a failure with both of them.
 * Both handleError variants pass the error, its data and this handler to ErrorCallbacks.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.model.GiftPocketModel;
import ir.melvono.baham.ui.conversation.ConversationAdapter;

public final class GiftErrorHandler implements ErrorCallback {

    public final ConversationAdapter conversation;
    /**
     * Fixed for the handler's lifetime, so each gift pocket needs its own handler.
     */
    public final GiftPocketModel giftPocket;

    public GiftErrorHandler(ConversationAdapter conversation, GiftPocketModel giftPocket) {
        this.conversation = conversation;
        this.giftPocket = giftPocket;
    }

    @Override
    public void handleError(Throwable error, Object data) {
        ErrorCallbacks.handleError(this, error, data);
    }

    @Override
    public void handleErrorChecked(Throwable error, Object data) {
        ErrorCallbacks.handleErrorChecked(this, error, data);
    }

    @Override
    public final void onError(Throwable error) {
        ConversationAdapter.onGiftError(conversation, giftPocket, error);
    }
}
