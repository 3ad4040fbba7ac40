/*
 * Declares what a story viewer must provide: playback state and player reset, moving between
 * stories by index or by next and previous, like, mute, share, comments, profile and deletion
 * actions, and feedback through messages, errors, toasts, a progress indicator and an empty state.
 * canEdit takes the Story in question, so the answer can differ from one story to another.
 */
package story2;

import androidx.fragment.app.FragmentActivity;

import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Story;

public interface StoryView {
    public void dismissDialog();

    public FragmentActivity getActivity();

    public boolean isPlaying();

    public void hideKeyboard();

    public void resetPlayer();

    public void setCurrentIndex(int index);

    public void setLikeEnabled(boolean enabled);

    public void showMessage(String msg);

    public void onResume2();

    public void showEmptyState();

    public boolean canEdit(Story story);

    public void onDelete();

    public void onNext();

    public void onPrevious();

    public void onStoryEnded();

    public void setControlsVisible(boolean visible, boolean playing);

    public void setMuted(boolean muted);

    public void onShare();

    public void showComments();

    public void onBack();

    public void openProfile();

    public void onRefresh();

    public void showError(String msg);

    public void setProgressVisible(boolean visible);

    public void showToast(int messageId, ToastType type);
}
