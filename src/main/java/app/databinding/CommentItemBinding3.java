/*
 * Binds one comment row from a CommentUi. setComment stores the comment and sets dirty bit 0x1,
 * and invalidateAll, which the constructor calls, sets bit 0x2. Each executeBindings pass copies
 * and clears those bits, then writes the date, sticker, text, owner id and reply-dependent avatar
 * margin into the mapped views. mDirtyFlags is shared with the setters under a lock on this
 * object, so a change made during a pass is picked up by the next pass. No observable fields are
 * registered, so updates arrive only through setComment or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.avatar.StickerView;
import ir.melvono.baham.tools.avatar.UserAvatarView;
import ir.melvono.baham.tools.avatar.UserNameView;
import ir.melvono.baham.ui.comment.domin.model.CommentUi;
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs;
import ir.melvono.baham.tools.EmojiconTextView;

public class CommentItemBinding3 extends CommentItemBinding2 {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Passed to mapBindings with a slot count of 9. The three ids put below land in slots 6, 7 and
     * 8, which the constructor casts to FrameLayout, ReactionGroupHolder and TextView; slots 0 to
     * 5 are filled from layout tags.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131362475, 6);
        sViewsWithIds.put(2131363726, 7);
        sViewsWithIds.put(2131364360, 8);
    }

    /**
     * Bit 0x1 means the comment changed and bit 0x2 means a full rebind. executeBindings refreshes
     * every bound view when either bit is set, that is when flags & 0x3 is nonzero.
     */
    public long mDirtyFlags;

    public CommentItemBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public CommentItemBinding3(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // Arguments follow the superclass order rather than slot order: slot 6 goes first and slot
        // 0 third. Each cast must still match the view the layout has in that slot, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[6]
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (ReactionGroupHolder) bindings[7]
                , (StickerView) bindings[4]
                , (EmojiconTextView) bindings[5]
                , (TextView) bindings[8]
                , (UserAvatarView) bindings[1]
                , (UserNameView) bindings[2]
        );
        // This all-ones value lasts only until invalidateAll below replaces it with 2, which makes
        // the first pass treat every view as dirty.
        this.mDirtyFlags = -1L;
        this.dateText.setTag(null);
        this.contentLayout.setTag(null);
        this.sticker.setTag(null);
        this.emojiText.setTag(null);
        this.avatar.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value is overwritten rather than ORed, because bit 0x2 on its own already makes
            // executeBindings refresh every view.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing in this class calls updateRegistration, so no observable
        // ever reports a change here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Id 6 is the only variable accepted, and a non-CommentUi value throws
            // ClassCastException. Any other id returns false to mark it as not handled.
            case 6:
                setComment((CommentUi) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setComment(@Nullable CommentUi comment) {
        this.comment = comment;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock. A setComment that arrives
            // mid-pass sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CommentUi comment = this.comment;
        int stickerViewVisibleGone = 0;
        int contentViewVisibleGone = 0;
        boolean commentHasText = false;
        boolean commentIsReply = false;
        String commentSticker = null;
        TextWithAttrs commentTextWithAttrs = null;
        long commentUserId = 0;
        String commentDate = null;
        float avatarViewMarginDimension = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            if ((dirtyFlags & 0x3L) != 0) {

                    // A null comment leaves every value at its default: no text and not a reply.
                    // The sticker is then shown with a null source, emojiText is hidden, both user
                    // ids become 0 and the non-reply margin is applied.
                    if (comment != null) {
                        commentSticker = comment.getSticker();
                        commentHasText = comment.isTextComment();
                        commentIsReply = comment.getParentId() != null;
                        commentTextWithAttrs = comment.getText();
                        commentUserId = comment.getOwnerId();
                        commentDate = comment.getDate();
                    }

                if ((dirtyFlags & 0x3L) != 0) {
                    if(commentHasText) {
                            dirtyFlags |= 0xa0L;
                    }
                    else {
                            dirtyFlags |= 0x50L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(commentIsReply) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                    // the sticker is shown only when the comment has no text
                    stickerViewVisibleGone = commentHasText ? View.GONE : View.VISIBLE;
                    // Example: a reply with text gives sticker GONE, emojiText VISIBLE and the
                    // first dimension resource as the avatar's right margin. A top-level sticker
                    // comment gives sticker VISIBLE, emojiText GONE and the second dimension.
                    contentViewVisibleGone = commentHasText ? View.VISIBLE : View.GONE;

                    // avatar margin dimension depends on comment.isReply()
                    avatarViewMarginDimension = avatar.getResources().getDimension(commentIsReply ? 2131165424 : 2131165871);
            }
        }
        // showSticker and setTextWithAttr both run on every pass, even for the view that is
        // hidden, so neither one keeps content from the previous comment.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.dateText, commentDate);
            this.sticker.setVisibility(stickerViewVisibleGone);
            this.sticker.showSticker(commentSticker);
            this.emojiText.setTextWithAttr(commentTextWithAttrs);
            this.emojiText.setVisibility(contentViewVisibleGone);
            BahamViewUtils.setRightMargin(this.avatar, avatarViewMarginDimension);
            // The same owner id goes to both the avatar and the name view, so they always show the
            // same user.
            this.avatar.setUserId(commentUserId);
            this.userName.setUserId(commentUserId);
        }
    }
}
