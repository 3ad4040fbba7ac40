/*
 * Static methods taking a PollViewFactory.StoryViewListener. The void methods have empty bodies
 * and createFocusListener returns null, so any caller attaching its result must handle a null
 * listener.
 */
package app.stories;

import android.view.View;

import java.util.ArrayList;

public abstract class FocusUtils {

    public static void setFlag(PollViewFactory.StoryViewListener storyViewListener, boolean flag) {
    }

    public static View.OnFocusChangeListener createFocusListener(PollViewFactory.StoryViewListener storyViewListener) {
        return null;
    }

    public static void applyItems(PollViewFactory.StoryViewListener storyViewListener, String filePath, ArrayList items) {
    }

    public static void clearBinding(PollViewFactory.StoryViewListener storyViewListener) {
    }
}
