package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.melvono.baham.model.StoryMedia;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import p4.f_2;
import p4.r_2;
import q4.e_2;

/**
 * Binds a story media item's avatar and title from a StoryMedia.
 */
public class StoryMediaItemBinding extends StoryMediaBinding {
    public static final r_2.i_2 includedLayouts = null;
    public static final SparseIntArray viewsWithIds = null;
    public final RoundedImageView avatarImage;
    public long dirtyFlags = -1;
    public final FrameLayout frame;
    public final TextView titleView;

    @Override
    public void m() {
        String str;
        String str2;
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StoryMedia storyMedia = this.media;
        // A null media clears both avatar and title rather than skipping the update, since the
        // setter below still runs.
        if ((j & 3) == 0 || storyMedia == null) {
            str = null;
            str2 = null;
        } else {
            str2 = storyMedia.getTitle();
            str = storyMedia.getUserPic();
        }
        if ((j & 3) != 0) {
            // The title doubles as the avatar's placeholder character source.
            this.avatarImage.setDrawableCharacter(str2);
            this.avatarImage.setImage(str);
            e_2.c(this.titleView, str2);
        }
    }

    @Override
    public boolean A() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void D() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        N();
    }

    @Override
    public boolean I(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean Y(int i, Object obj) {
        // This binding accepts variable id 6, not 13 as the other bindings do.
        if (6 != i) {
            return false;
        }
        setMedia((StoryMedia) obj);
        return true;
    }

    public StoryMediaItemBinding(f_2 bindingComponent, View view) {
        // 3 views are collected: frame, avatar and title.
        this(bindingComponent, view, r_2.H(bindingComponent, view, 3, includedLayouts, viewsWithIds));
    }

    public StoryMediaItemBinding(f_2 bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0);
        this.frame = (FrameLayout) objArr[0];
        this.frame.setTag(null);
        this.avatarImage = (RoundedImageView) objArr[1];
        this.avatarImage.setTag(null);
        this.titleView = (TextView) objArr[2];
        this.titleView.setTag(null);
        X(view);
        D();
    }

    @Override
    public void setMedia(StoryMedia storyMedia) {
        this.media = storyMedia;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        f(6);
        super.N();
    }
}
