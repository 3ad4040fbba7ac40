package app.supervision;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.dialog.ChatActionListener;

/**
 * View side of the comment list; messages is a raw list whose element type is set by callers.
 */
public interface CommentListView extends ChatActionListener {
    FragmentActivity getHostActivity();

    void showMessages(ArrayList messages);

    void scrollToMessage(long messageId);
}
