/*
 * Binds a swipe-refresh screen whose views carry no binding expressions. executeBindings only
 * clears the dirty flags, and onFieldChange ignores every change because no slot is observed. The
 * view model passed through setVariable is only stored in a field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import app.messages.MessageListViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LottieRefreshBinding extends SwipeRefreshBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to their slot in the array that mapBindings fills, so slots 1 to 3 are found
     * by id rather than by tag.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        viewsWithIds.put(2131363741, 1);
        viewsWithIds.put(2131362820, 2);
        viewsWithIds.put(2131362710, 3);
    }

    /**
     * With no expressions to evaluate, the pass only clears the flags so that hasPendingBindings
     * turns false.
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
     * Accepts only variable id 13; other ids return false.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        if (13 != i) {
            return false;
        }
        setRefreshState((MessageListViewModel) obj);
        return true;
    }

    public LottieRefreshBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, includedLayouts, viewsWithIds));
    }

    /**
     * Slot 0 is the coordinator root, 1 the swipe layout, 2 the relative layout and 3 the frame
     * layout; the 0 passed up means no observable slots.
     */
    public LottieRefreshBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (FrameLayout) objArr[3], (RelativeLayout) objArr[2], (CoordinatorLayout) objArr[0], (LottieSwipeRefreshLayout) objArr[1]);
        this.coordinator.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Stores the model without setting dirty bits or requesting a rebind, since executeBindings
     * reads nothing from it.
     */
    public void setRefreshState(MessageListViewModel refreshViewModel) {
        this.refreshViewModel = refreshViewModel;
    }
}
