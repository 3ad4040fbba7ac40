/*
 * Holds typed references to the views of a comment row: frame, date text, content layout, reaction
 * group, sticker, emoji text, reply text, avatar and user name. It also has a CommentUi slot that
 * subclasses fill through setComment. The constructor only stores the views it is given.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.avatar.StickerView;
import ir.melvono.baham.tools.avatar.UserAvatarView;
import ir.melvono.baham.tools.avatar.UserNameView;
import ir.melvono.baham.ui.comment.domin.model.CommentUi;
import ir.melvono.baham.tools.EmojiconTextView;

public abstract class CommentItemBinding2 extends ViewDataBinding {
    public final FrameLayout frame;

    public final TextView dateText;

    public final ConstraintLayout contentLayout;

    public final ReactionGroupHolder reactions;

    public final StickerView sticker;

    public final EmojiconTextView emojiText;

    public final UserNameView userName;

    public final UserAvatarView avatar;

    public final TextView replyText;

    /**
     * Not set by this class; it stays null until setComment or a caller assigns it.
     */
    public CommentUi comment;

    /**
     * Parameter order differs from field order: replyText comes before avatar and userName.
     * dateText and replyText share the TextView type, so swapping them compiles but binds the
     * wrong view.
     */
    public CommentItemBinding2(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frame,
                               TextView dateText, ConstraintLayout contentLayout, ReactionGroupHolder reactions,
                               StickerView sticker, EmojiconTextView emojiText, TextView replyText,
                               UserAvatarView avatar, UserNameView userName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
        this.dateText = dateText;
        this.contentLayout = contentLayout;
        this.reactions = reactions;
        this.sticker = sticker;
        this.emojiText = emojiText;
        this.replyText = replyText;
        this.avatar = avatar;
        this.userName = userName;
    }

    /**
     * Abstract; each subclass decides how the comment reaches the views.
     */
    public abstract void setComment(CommentUi comment);
}
