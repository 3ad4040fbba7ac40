package app.supervision;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import ir.melvono.baham.model.Story;

import app.dialog.ChatActionListener;

/**
 * View side of the comment list; messages are the stories it shows.
 */
public interface CommentListView extends ChatActionListener {
    FragmentActivity getHostActivity();

    void showMessages(ArrayList<Story> messages);

    void showLoading(boolean enable);

    void scrollToMessage(long messageId);
}
