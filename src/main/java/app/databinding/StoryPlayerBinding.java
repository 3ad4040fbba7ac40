package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerControlView;

import com.facebook.drawee.view.SimpleDraweeView;
import p4.f_2;
import p4.r_2;
import player.VideoModel;

/**
 * A player layout with no bound expressions; the binding only supplies the collected views.
 */
public class StoryPlayerBinding extends VideoPlayerBinding {
    public static final r_2.i_2 includedLayouts = null;
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Starts with all bits set; the first pass in m clears them without touching any view.
     */
    public long dirtyFlags = -1;

    static {
        viewsWithIds.put(2131362869, 1);
        viewsWithIds.put(2131363010, 2);
        viewsWithIds.put(2131362870, 3);
        viewsWithIds.put(2131363001, 4);
        viewsWithIds.put(2131364519, 5);
    }

    @Override
    public void m() {
        synchronized (this) {
            this.dirtyFlags = 0;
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
        if (13 != i) {
            return false;
        }
        setPlayerState((VideoModel) obj);
        return true;
    }

    public StoryPlayerBinding(f_2 bindingComponent, View view) {
        // 6 views are collected, slots 1 to 5 from the ids below plus the root in slot 0.
        this(bindingComponent, view, r_2.H(bindingComponent, view, 6, includedLayouts, viewsWithIds));
    }

    public StoryPlayerBinding(f_2 bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (FrameLayout) objArr[1], (FrameLayout) objArr[3], (AppCompatImageView) objArr[4], (SimpleDraweeView) objArr[2], (CoordinatorLayout) objArr[0], (PlayerControlView) objArr[5]);
        this.coordinator.setTag(null);
        X(view);
        D();
    }

    public void setPlayerState(VideoModel videoModel) {
        // Stores the model without a rebind because no view reads it.
        this.videoModel = videoModel;
    }
}
