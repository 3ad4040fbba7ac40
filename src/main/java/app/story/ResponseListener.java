/*
 * Callback contract that receives either an error message or a batch of stories.
 */
package app.story;

import java.util.ArrayList;

import app.dialog.ChatActionListener;

public interface ResponseListener extends ChatActionListener {
    void showError(String message);

    void showStories(ArrayList stories, boolean reset);
}
