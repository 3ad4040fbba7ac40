package app.stories;

import android.view.View;

import java.util.ArrayList;

/**
 * Every method has an empty body, and createFocusListener always returns null, so callers must
 * accept null.
 */
public abstract class FocusUtils {

    public static void setFlag(StoryInputView.Listener storyViewListener, boolean flag) {
    }

    public static View.OnFocusChangeListener createFocusListener(StoryInputView.Listener storyViewListener) {
        return null;
    }

    public static void applyItems(StoryInputView.Listener storyViewListener, String filePath, ArrayList items) {
    }

    public static void clearBinding(StoryInputView.Listener storyViewListener) {
    }
}
