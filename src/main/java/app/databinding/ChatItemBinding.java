/*
 * Shows one story entry: a round avatar and a user name from a StoryMediaItem, styled by whether
 * the item is seen, with taps and long-presses routed back to the item. setViewModel marks bit 0
 * and requests a rebind; executeBindings then reads the item's fields and applies text, tag,
 * colour, background and avatar image. Click and long-press handlers are created once in the
 * constructor and attached only on a full rebind, so changing the item does not rewire them. The
 * handlers read the current item when they fire, so they follow later setViewModel calls without
 * being replaced.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import app.view.click.ChangeListenerImpl;
import app.view.click.ClickHandler;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;

import story.StoryMediaItem;

public class ChatItemBinding extends DraweeItemBinding implements ClickHandler.ClickListener, ChangeListenerImpl.RefreshCallback {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only slot 3 is found by id; slots 0 to 2 come from layout tags.
        sViewsWithIds.put(2131364024, 3);
    }
    public final ConstraintLayout rootLayout;
    public final View.OnClickListener mCallback1;
    public final kotlin.jvm.functions.Function0 mCallback2;
    public final View.OnClickListener mCallback3;


    public ChatItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ChatItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable slots are registered, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[1]
            , (EmojiconTextViewLink) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // Each handler is built with this binding and its own id; onClick accepts only ids 1 and
        // 3.
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ChangeListenerImpl(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 13 sets the item; other ids return false.
        if (13 == variableId) {
            setViewModel((StoryMediaItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(StoryMediaItem Presenter) {
        this.viewModel = Presenter;
        synchronized(this) {
            // Bit 0 alone falls inside the 0x3 data mask but not the 0x2 listener mask, so a new
            // item refreshes the views without reattaching handlers.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoryMediaItem presenter = viewModel;
        String presenterUserName = null;
        boolean presenterIsSeen = false;
        int presenterIsSeenTextViewSetTextColorRes2131101135TextViewSetTextColorRes2131101131 = 0;
        boolean presenterIsThumbnailEnabled = false;
        Drawable presenterIsSeenAvatarViewAndroidDrawableBlueBorderCircleWhiteGrayBorderCircle = null;
        String presenterGetThumbnailUrl = null;

        // Mask 0x3 covers a new item or a full rebind, and either one recomputes every displayed
        // value.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no item, the name and URL stay null and seen stays false, so the unseen
                // colour and border are used.
                if (presenter != null) {
                    presenterUserName = presenter.getUserName();
                    presenterIsThumbnailEnabled = presenter.getThumbnailEnabled();
                    presenterIsSeen = presenter.getSeen();
                    presenterGetThumbnailUrl = presenter.getThumbnailUrl();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(presenterIsSeen) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }
                // The seen flag picks one of two colour resources, resolved through nameText, and
                // below one of two avatar background drawables.
                presenterIsSeenTextViewSetTextColorRes2131101135TextViewSetTextColorRes2131101131 = androidx.databinding.ViewDataBinding.getColorFromResource(this.nameText, presenterIsSeen ? 2131101131 : 2131101135);
                Context avatarContext = this.avatarView.getContext();
                presenterIsSeenAvatarViewAndroidDrawableBlueBorderCircleWhiteGrayBorderCircle = androidx.appcompat.content.res.AppCompatResources.getDrawable(avatarContext, presenterIsSeen ? 2131231742 : 2131231741);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.rootLayout.setTag(presenterUserName);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.avatarView, presenterIsSeenAvatarViewAndroidDrawableBlueBorderCircleWhiteGrayBorderCircle);
            // Hands the thumbnail URL, user name, the size 53.0F and the thumbnail flag together
            // to BahamViewUtils for the avatar image.
            BahamViewUtils.setLetterAvatarOrImage(this.avatarView, presenterGetThumbnailUrl, presenterUserName, 53.0F, presenterIsThumbnailEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, presenterUserName);
            this.nameText.setTextColor(presenterIsSeenTextViewSetTextColorRes2131101135TextViewSetTextColorRes2131101131);
        }
        // Only the full-rebind bit attaches handlers: once after construction, since invalidateAll
        // sets it, and again on any later invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            this.avatarView.setOnClickListener(mCallback1);
            // The long-press uses mCallback2, and the touch effect is turned on for the avatar
            // only.
            BahamViewUtils.setOnLongClickAction(this.avatarView, mCallback2);
            BahamViewUtils.setTouchEffect(this.avatarView, true);
            this.nameText.setOnClickListener(mCallback3);
        }
    }
    // callback ids 1 and 3 are the avatar and name clicks
    @Override
    public final void onClick(int callbackArg_0, View callbackArg_1) {
        if (callbackArg_0 != 1 && callbackArg_0 != 3) {
            return;
        }
        StoryMediaItem presenter = viewModel;
        // Both click ids lead to the same action; a tap before any item is set does nothing.
        if (presenter != null) {
            presenter.showLikes();
        }
    }
    /**
     * Long-press path: shows the current item's viewers, ignores the callback id and returns null
     * instead of a Unit value.
     */
    @Override
    public final kotlin.Unit create(int callbackArg_0) {
        StoryMediaItem presenter = viewModel;
        if (presenter != null) {
            presenter.showViewers();
        }
        return null;
    }
    // bit 0: presenter, bit 1: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}
