/*
 * Declares what a story page can ask of its pager: delete a story by id, close, pass on touches
 * and their release, page on, handle back, report errors, lock input, add stories, toggle nav and
 * progress views, and share the emoji popup.
 */
package app.stories;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import ir.melvono.baham.model.StoryMedia;
import ir.melvono.baham.util.emoji.popup.EmojiPopup;

/**
 * What a story page asks of the stories pager that holds it.
 */
public interface StoriesFragmentActions {

    void deleteStory(long storyId);

    void onClose();

    void dispatchTouch(View v, MotionEvent event);

    void onReleased();

    void goToNextPage();

    boolean onBackPressed();

    void onStoriesError();

    void setInputLocked(boolean locked);

    boolean isInputLocked();

    void addStories(ArrayList<StoryMedia> stories);

    void setNavVisibility(int visibility);

    void setProgressVisibility(int visibility);

    EmojiPopup getEmojiPopup();
}
