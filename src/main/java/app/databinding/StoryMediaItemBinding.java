/*
 * Binds one story media entry to a row with a rounded avatar and a title. The title feeds both the
 * avatar's drawable character and the text view, and the user picture goes to the avatar image. No
 * slot is observed, so only setMedia (bit 1) and invalidateAll (bit 2) cause a refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.melvono.baham.model.StoryMedia;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class StoryMediaItemBinding extends StoryMediaBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray viewsWithIds = null;
    public final RoundedImageView avatarImage;
    /**
     * Bit 1 marks a new media object and bit 2 a full invalidation; -1 keeps hasPendingBindings
     * true until the first pass.
     */
    public long dirtyFlags = -1;
    public final FrameLayout frame;
    public final TextView titleView;

    @Override
    public void executeBindings() {
        String str;
        String str2;
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StoryMedia storyMedia = this.media;
        // Mask 3 is both bits. With no dirty bit, or with a null media, both values stay null;
        // when a bit is set, the views are still written, so all three receive null.
        if ((j & 3) == 0 || storyMedia == null) {
            str = null;
            str2 = null;
        } else {
            str2 = storyMedia.getTitle();
            str = storyMedia.getUserPic();
        }
        if ((j & 3) != 0) {
            this.avatarImage.setDrawableCharacter(str2);
            this.avatarImage.setImage(str);
            TextViewBindingAdapter.setText(this.titleView, str2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Returns false because the binding observes no fields.
     */
    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    /**
     * Only variable id 6 is handled, the id that setMedia notifies.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        if (6 != i) {
            return false;
        }
        setMedia((StoryMedia) obj);
        return true;
    }

    public StoryMediaItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includedLayouts, viewsWithIds));
    }

    /**
     * Three slots are found by tag: 0 is the root frame, 1 the avatar and 2 the title; the 0
     * passed up means no observable slots.
     */
    public StoryMediaItemBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0);
        this.frame = (FrameLayout) objArr[0];
        this.frame.setTag(null);
        this.avatarImage = (RoundedImageView) objArr[1];
        this.avatarImage.setTag(null);
        this.titleView = (TextView) objArr[2];
        this.titleView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setMedia(StoryMedia storyMedia) {
        this.media = storyMedia;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
}
