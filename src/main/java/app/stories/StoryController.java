/*
 * Contract for a story controller covering expansion, deletion, reset, refresh and access to its
 * EmojiPopup.
 */
package app.stories;

import ir.melvono.baham.util.emoji.popup.EmojiPopup;

public interface StoryController {

    void setExpanded(boolean expanded);

    void onStoryDeleted(long storyId);

    boolean isShowing();

    void onReset();

    EmojiPopup getPopup();

    void refreshData();
}
