package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.util.components.RLottieImageView;

/**
 * Binding of the list request row (layout layout_animation): one lottie view, bound by tag. The
 * row has no variables; its adapter drives the animation.
 */
public class LayoutAnimationBinding extends ViewDataBinding {

    public final RLottieImageView lottieView;
    private long mDirtyFlags = -1L;

    public LayoutAnimationBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private LayoutAnimationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.lottieView = (RLottieImageView) bindings[1];
        ((View) bindings[0]).setTag(null);
        this.lottieView.setTag(null);
        setRootTag(root);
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
