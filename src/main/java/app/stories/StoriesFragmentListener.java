package app.stories;

import java.util.ArrayList;

import app.dialog.ChatActionListener;

/**
 * Adds paging, removal and item updates to ChatActionListener.
 */
public interface StoriesFragmentListener extends ChatActionListener {

    boolean isEnabled();

    void onPageChanged(int position);

    void onItemRemoved(int position);

    void setItems(ArrayList items);
}
