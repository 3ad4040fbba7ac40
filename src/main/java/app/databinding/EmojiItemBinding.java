/*
 * Binds a StoryMediaItem to a story viewer row. The avatar shows the item's image or letter
 * avatar, timeText's color depends on whether the item was seen, and the root is tagged with the
 * user name. A tap on the avatar or on timeText calls showLikes(), while a long press on the
 * avatar goes through a Function0 wrapper to showViewers(). Nothing is observed, so values are
 * reread only when setItem marks bit 0x1 or invalidateAll marks 0x2. Listener and touch setup run
 * only on 0x2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import app.view.click.ChangeListenerImpl;
import app.view.click.ClickHandler;
import kotlin.Unit;
import story.StoryMediaItem;

public class EmojiItemBinding extends AvatarBinding2 implements ChangeListenerImpl.RefreshCallback, ClickHandler.ClickListener {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    public final ConstraintLayout mRootLayout;

    /**
     * Kotlin function passed to setOnLongClickAction; invoking it lands in create.
     */
    public final kotlin.jvm.functions.Function0 mOnAvatarClick;
    public final View.OnClickListener mOnClickListener1;
    public final View.OnClickListener mOnClickListener2;

    // views with ids but no bindings
    static {
        // Slots 3 and 4 receive the progress bar and the emoji text view, which have ids but no
        // bound values.
        sViewsWithIds.put(2131364013, 3);
        sViewsWithIds.put(2131364024, 4);
    }

    public EmojiItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public EmojiItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[1]
                , (CircularProgressBar) bindings[3]
                , (EmojiconTextViewLink) bindings[4]
                , (TextView) bindings[2]
        );

        mRootLayout = (ConstraintLayout) bindings[0];
        mRootLayout.setTag(null);
        avatarView.setTag(null);
        timeText.setTag(null);
        setRootTag(root);
        // listeners
        mOnAvatarClick = new ChangeListenerImpl(this, 2);
        // The source ids tell onClick which view was tapped: 3 is attached to timeText and 1 to
        // the avatar.
        mOnClickListener1 = new ClickHandler(this, 3);
        mOnClickListener2 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int extScope, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;

        if (13 == variableId) {
            setItem((StoryMediaItem) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The single ChangeListenerImpl source lands here, so sourceId is not checked. It returns null as
     * the Unit result.
     */
    @Override
    public final Unit create(int sourceId) {
        StoryMediaItem item = this.item;
        if (item != null) {
            item.showViewers();
        }
        return null;
    }

    @Override
    public final void onClick(int sourceId, View viewCallback) {
        // Both sources call showLikes; any other id, or a missing item, does nothing.
        switch (sourceId) {
            case 1: {
                {
                    StoryMediaItem item = this.item;
                    if (item != null) {
                        item.showLikes();
                    }
                }
                break;
            }
            case 3: {
                {
                    StoryMediaItem item = this.item;
                    if (item != null) {
                        item.showLikes();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void setItem(StoryMediaItem Item) {
        // The item is stored before bit 0x1 is set, and executeBindings reads this.item when it
        // runs, so the pass uses the latest item.
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String userName = null;
        boolean itemSeen = false;
        String thumbnailUrl = null;
        boolean thumbnailEnabled = false;

        int nameTextColor = 0;
        StoryMediaItem item = this.item;
        // With no item, seen stays false, so the color comes from the resource used for the unseen
        // case, and the avatar gets a null URL and name.
        if ((dirtyFlags & 0x3L) != 0) {

            if (item != null) {
                // read item.userName
                userName = item.getUserName();
                // read item.seen
                itemSeen = item.getSeen();
                // read item.thumbnailEnabled
                thumbnailEnabled = item.getThumbnailEnabled();
                // read item.thumbnailUrl
                thumbnailUrl = item.getThumbnailUrl();

            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemSeen) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // The color is resolved through timeText from one of two color resources, chosen by
            // the seen flag.
            nameTextColor = ViewDataBinding.getColorFromResource(timeText,
                    (itemSeen) ? 2131101131 : 2131101135);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Replaces the null tag set in the constructor with the current user name.
            mRootLayout.setTag(userName);
            // 53f is passed straight to setLetterAvatarOrImage along with the URL, the name and the
            // thumbnail flag.
            BahamViewUtils.setLetterAvatarOrImage(avatarView, thumbnailUrl, userName, 53f, thumbnailEnabled);
            timeText.setTextColor(nameTextColor);
        }
        // Runs only on a full invalidation, so the click, long-press and touch-effect setup is not
        // repeated for each new item.
        if ((dirtyFlags & 0x2L) != 0) {
            avatarView.setOnClickListener(mOnClickListener2);
            BahamViewUtils.setOnLongClickAction(avatarView, mOnAvatarClick);
            BahamViewUtils.setTouchEffect(avatarView, true);
            timeText.setOnClickListener(mOnClickListener1);
        }
    }

}
