/*
 * Binds one chat-row model to a list item that shows a letter avatar, an optional badge icon, a
 * cover image with a video marker, an unread text and a name, and passes taps on the content
 * layout to the model. setItem stores the model, sets bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings copies and clears the flags under the lock, reads each
 * model field once and pushes the values to the views. The click listener is attached only on a
 * full rebind, and onClick reads whichever item is current at tap time.
 */
package jh;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.lottie.BahamAnimationView;

import app.chat.list.ChatRowModel;
import app.view.click.ClickHandler;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import ir.melvono.baham.tools.BahamViewUtils;

public class AnimatedItemBindingImpl extends app.databinding.MediaItemBinding implements ClickHandler.ClickListener {
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    /**
     * Maps layout view ids to their slots in the bindings array; slots 6 to 14 are views that have
     * an id but no binding expression, and slots 0 to 5 are the tagged views.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(2131363059, 6);
        VIEW_IDS.put(2131363129, 7);
        VIEW_IDS.put(2131362147, 8);
        VIEW_IDS.put(2131363243, 9);
        VIEW_IDS.put(2131363074, 10);
        VIEW_IDS.put(2131364454, 11);
        VIEW_IDS.put(2131364291, 12);
        VIEW_IDS.put(ir.melvono.baham.R.id.img_mute, 13);
        VIEW_IDS.put(ir.melvono.baham.R.id.img_check, 14);
    }

    /**
     * Bit 1 means a new item and bit 2 a full rebind. Bits 4 to 128 are only ORed into the local
     * copy in executeBindings and are never read back.
     */
    public long dirtyFlags = -1L;
    public final View.OnClickListener clickListener;

    public AnimatedItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is the slot count, one more than the highest index used in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public AnimatedItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SimpleDraweeView) bindings[1], (BahamAnimationView) bindings[8], (ImageView) bindings[5], (SimpleDraweeView) bindings[6], (View) bindings[7], (ImageView) bindings[10], (RelativeLayout) bindings[9], (SimpleDraweeView) bindings[3], (ConstraintLayout) bindings[0], (EmojiconTextView) bindings[12], (TextView) bindings[4], (TextView) bindings[2], (EmojiconTextView) bindings[11], (ImageView) bindings[13], (ImageView) bindings[14]);
        // Clears the binding tags that mapBindings used to find these bound views.
        thumbnail.setTag(null);
        iconImage.setTag(null);
        this.coverImage.setTag(null);
        this.contentLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        setRootTag(root);
        // Source id 1 comes back to onClick. The listener is created before invalidateAll so it
        // exists when the first pass attaches it.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR: a pending bit 1 is covered anyway, because mask 3
            // rewrites every bound view.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 13 is the only variable id this layout accepts; any other id returns false so the caller
        // knows nothing was set.
        if (13 == variableId) {
            setItem((ChatRowModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(ChatRowModel ViewModel) {
        this.item = ViewModel;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing under the lock means a setItem or invalidateAll that arrives during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ChatRowModel viewModel = this.item;
        String imageUrl = null;
        boolean isPrivate = false;
        String unreadText;
        String name;
        int avatarRes;
        int unreadVisibility;
        int thumbnailVisibility;
        boolean isVideo;
        int badgeVisibility;

        // With no model every text becomes null, the badge is GONE because avatarRes is 0, and the
        // unread text is INVISIBLE.
        if ((dirtyFlags & 3L) != 0L) {
            String thumbnail = null;
            boolean hasUnread;
            if (viewModel != null) {
                isPrivate = viewModel.isPrivate();
                hasUnread = viewModel.getHasUnread();
                unreadText = viewModel.getUnreadText();
                avatarRes = viewModel.getAvatarRes();
                thumbnail = viewModel.getThumbnail();
                imageUrl = viewModel.getImageUrl();
                isVideo = viewModel.isVideo();
                name = viewModel.getName();
            } else {
                name = null;
                unreadText = null;
                hasUnread = false;
                avatarRes = 0;
                isVideo = false;
            }

            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= hasUnread ? 4L : 8L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= avatarRes != 0 ? 128L : 64L;
            }

            boolean thumbnailEmpty;
            // Only an empty string hides the cover. A null thumbnail leaves thumbnailEmpty false,
            // so the cover view stays VISIBLE.
            if (thumbnail != null) {
                thumbnailEmpty = thumbnail.isEmpty();
            } else {
                thumbnailEmpty = false;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= thumbnailEmpty ? 32L : 16L;
            }

            // INVISIBLE rather than GONE keeps the unread text's space in the layout when nothing
            // is unread.
            unreadVisibility = hasUnread ? View.VISIBLE : View.INVISIBLE;
            badgeVisibility = avatarRes != 0 ? View.VISIBLE : View.GONE;
            thumbnailVisibility = thumbnailEmpty ? View.GONE : View.VISIBLE;
        } else {
            name = null;
            unreadText = null;
            badgeVisibility = 0;
            thumbnailVisibility = 0;
            isVideo = false;
            avatarRes = 0;
            unreadVisibility = 0;
        }

        if ((dirtyFlags & 3L) != 0L) {
            // 18f is passed through unchanged as the size argument of setLetterAvatar, together with
            // the private flag.
            BahamViewUtils.setLetterAvatar(this.thumbnail, imageUrl, name, 18f, isPrivate);
            this.iconImage.setVisibility(badgeVisibility);
            BahamViewUtils.setImageResource(this.iconImage, avatarRes);
            this.coverImage.setVisibility(thumbnailVisibility);
            BahamViewUtils.setVideoIndicator(this.coverImage, isVideo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, unreadText);
            this.subtitleText.setVisibility(unreadVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, name);
        }
        // Only a full rebind (bit 2) attaches the listener; an item change alone leaves the
        // existing one in place.
        if ((dirtyFlags & 2L) != 0L) {
            this.contentLayout.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Reading the field at tap time means a reused row calls the model bound now; with a null
        // item the tap does nothing.
        ChatRowModel viewModel = this.item;

        if (viewModel != null) {
            viewModel.onItemClick();
        }
    }

}
