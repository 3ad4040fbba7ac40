/*
 * Concrete LottieCheckableBinding that maps a FrameLayout root and one LottieCheckableView, then
 * tracks a single pending-rebind bit. It binds no variables: setVariable takes any id without
 * storing the value, and executeBindings only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.R;

import ir.melvono.baham.tools.waveSeekbar.LottieCheckableView;

public class CheckableViewBindingImpl extends LottieCheckableBinding {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;

    public static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = null;
        VIEWS_WITH_IDS = new SparseIntArray();
        // R.id.title fills slot 1, which the constructor casts to LottieCheckableView; slot 0 is
        // the root FrameLayout.
        VIEWS_WITH_IDS.put(R.id.title, 1);
    }

    public long dirtyFlags = -1L;

    public CheckableViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and the single keyed view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    public CheckableViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0, (FrameLayout) views[0], (LottieCheckableView) views[1]);
        // container is the slot 0 FrameLayout passed to super; its tag is cleared before
        // setRootTag ties the root to this binding.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 keeps hasPendingBindings true until executeBindings runs.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and discards the value.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
