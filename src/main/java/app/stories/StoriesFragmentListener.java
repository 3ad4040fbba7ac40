package app.stories;

import java.util.ArrayList;

import ir.melvono.baham.model.StoryMedia;

import app.dialog.ChatActionListener;

/**
 * Adds the empty view, the progress and loaded stories to ChatActionListener.
 */
public interface StoriesFragmentListener extends ChatActionListener {

    boolean isAdded();

    void setNavVisibility(int visibility);

    void setProgressVisibility(int visibility);

    void addStories(ArrayList<StoryMedia> stories);
}
