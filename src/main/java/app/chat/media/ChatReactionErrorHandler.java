/*
 * Adapts the ErrorCallback interface to chatActivity's reaction-error routine. It captures the
 * activity, the reaction group holder and the reaction at construction, so onError can pass all
 * three with the error. Both handleError variants pass the error, its data and this handler to
 * ErrorCallbacks.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.model.Reaction;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.ui.conversation.chatActivity;

public final class ChatReactionErrorHandler implements ErrorCallback {

    public final chatActivity activity;
    /**
     * The holder and the reaction are final and fixed per handler, so a new handler is needed for
     * each reaction.
     */
    public final ReactionGroupHolder reactionGroups;
    public final Reaction reaction;

    public ChatReactionErrorHandler(chatActivity activity, ReactionGroupHolder reactionGroups, Reaction reaction) {
        this.activity = activity;
        this.reactionGroups = reactionGroups;
        this.reaction = reaction;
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
        chatActivity.onReactionError(activity, reactionGroups, reaction, error);
    }
}
