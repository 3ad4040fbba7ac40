/*
 * Binding for a loading layout that holds a BahamAnimationView and an AppCompatButton inside a
 * root NestedScrollView. The layout has no variables, so the binding only maps views and clears
 * its dirty flag when bindings run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import ir.melvono.baham.R;
import ir.melvono.baham.util.lottie.BahamAnimationView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LottieLoadingBinding extends AnimatedButtonBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Both child views are found by id: loading goes to slot 1 and title to slot 2, which the
        // constructor casts to the animation view and the button.
        sViewsWithIds.put(R.id.loading, 1);
        sViewsWithIds.put(R.id.title, 2);
    }

    // views
    public final NestedScrollView scrollContainer;

    // runtime
    public long mDirtyFlags = -1L;

    public LottieLoadingBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    public LottieLoadingBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , (BahamAnimationView) bindings[1]
                , (AppCompatButton) bindings[2]
        );
        // Slot 0 is the root, found by its binding tag.
        this.scrollContainer = (NestedScrollView) bindings[0];
        this.scrollContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing a value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // There is nothing to bind; clearing the flag ends the pending work.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
