/*
 * Binds a video player screen whose views carry no binding expressions. Five views are found by id
 * through viewsWithIds and the coordinator root by tag. executeBindings only clears the dirty
 * flags, and no field is observed. The screen state given through setVariable is stored without
 * triggering a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerControlView;

import com.facebook.drawee.view.SimpleDraweeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.base2.ScreenStateBase;

public class StoryPlayerBinding extends VideoPlayerBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps five view ids to slots 1 to 5 of the array that mapBindings fills.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        viewsWithIds.put(2131362869, 1);
        viewsWithIds.put(2131363010, 2);
        viewsWithIds.put(2131362870, 3);
        viewsWithIds.put(2131363001, 4);
        viewsWithIds.put(2131364519, 5);
    }

    /**
     * Nothing is read, so the pass only clears the flags and hasPendingBindings turns false.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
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

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    /**
     * Only variable id 13 is handled; other ids return false.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        if (13 != i) {
            return false;
        }
        setPlayerState((ScreenStateBase) obj);
        return true;
    }

    public StoryPlayerBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includedLayouts, viewsWithIds));
    }

    public StoryPlayerBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Slot 0 is the coordinator root, 1 and 3 are frame layouts, 2 the drawee image, 4 the
        // image view and 5 the player controls; the 0 passed up means no observable slots.
        super(bindingComponent, view, 0, (FrameLayout) objArr[1], (FrameLayout) objArr[3], (AppCompatImageView) objArr[4], (SimpleDraweeView) objArr[2], (CoordinatorLayout) objArr[0], (PlayerControlView) objArr[5]);
        this.coordinator.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Only stores the model; no dirty bit is set because no expression reads it.
     */
    public void setPlayerState(ScreenStateBase videoModel) {
        this.videoModel = videoModel;
    }
}
