package ir.melvono.baham.interfaces;

import java.util.ArrayList;

import ir.melvono.baham.smack.BahamChatState;

/**
 * Answers of the XMPP connection to a screen's request (block list, last activity, block
 * results, connection and chat state); a screen overrides the ones it waits for.
 */
public interface ConnectionCallback {
    default void onListReceived(ArrayList<String> result) {
    }

    default void onError(Exception e) {
    }

    default void onTimeReceived(long time) {
    }

    default void onComplete() {
    }

    default void onResult(boolean result) {
    }

    default void onConnectionChanged(boolean connected) {
    }

    default void onChatStateChanged(BahamChatState newState) {
    }
}
