package stickyheader;

import android.view.View;

/**
 * Supplies the positions, layouts and bindings of sticky headers
 */
public interface ConversationListener {
    boolean isStickyPosition(int position);

    int getHeaderLayout(int headerPosition);

    void bindHeader(View header, int headerPosition);

    /**
     * Maps a row's adapter position to the adapter position of its header.
     */
    int getHeaderPosition(int conversationPosition);
}
