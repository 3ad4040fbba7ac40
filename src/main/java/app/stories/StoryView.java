/*
 * View-side contract for a story screen, extending ChatActionListener. It has calls to show or
 * hide the screen and to report loading and pending-change state. Items can be moved, selected,
 * removed or updated by position or story id. It also switches story type and tab, scrolls, loads
 * more, and shows progress or messages. Finally, it exposes its host FragmentActivity and title.
 * It declares no state of its own, so each implementer decides how every call affects the screen.
 */
package app.stories;

import androidx.fragment.app.FragmentActivity;

import ir.melvono.baham.enums.StoryType;
import ir.melvono.baham.model.DragObjectPosition;
import ir.melvono.baham.model.StoryAttrs;

import java.util.ArrayList;

import app.coroutine.function.Callback;

import app.dialog.ChatActionListener;

public interface StoryView extends ChatActionListener {

    void setVisible(boolean visible);

    boolean isLoading();

    void moveItem(int position, float x, float y);

    void onStoryDeleted(long storyId);

    void showStoryType(StoryType type);

    void setStoryType(StoryType storyType);

    boolean isAdded();

    void setPosition(int position);

    void addComment(long storyId, int selectedIndex, String text);

    void showProgress();

    boolean confirmAction(boolean removeComment, boolean addComment);

    void showStoryAttrs(StoryAttrs attrs);

    void setEnabledState(boolean enabled);

    void refreshView();

    void dismiss();

    void scrollToTop();

    void loadMore();

    void onBack();

    void showMessage(String message);

    void resetState();

    void removeItems(long[] storyIds);

    void onDragChanged(DragObjectPosition dragState);

    void setTab(int tabIndex);

    void animateScroll(float x, int y, boolean animate);

    boolean hasPendingChanges();

    void setItemSelected(int position, boolean selected);

    void updateMedia(long storyId, String mediaType, String mediaUrl);

    void setListener(boolean showToolbar, Callback callback);

    void setCounter(int count);

    FragmentActivity getHostActivity();

    void hideKeyboard();

    void setStories(ArrayList stories);

    CharSequence getTitle();
}
