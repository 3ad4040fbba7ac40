/*
 * Holds the views of an animated-button layout and binds no variables. The LinearLayoutCompat root
 * is kept here, and a BahamAnimationView, two TextViews and an AppCompatButton are passed to
 * AnimationButtonBinding. invalidateAll marks a pending pass and executeBindings only resets the
 * flags, so the views keep whatever the layout or other code gives them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.R;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public class LottieButtonBinding extends AnimationButtonBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Two ids come from R and two are literal numbers. Together they fill slots 1 to 4 of the
        // five-slot array, while slot 0, the root, is found by its tag.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(2131362543, 3);
        sViewsWithIds.put(2131362032, 4);
    }

    public final LinearLayoutCompat rootLayout;
    public long mDirtyFlags;

    public LottieButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public LottieButtonBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // Arguments go in slot order 4, 3, 1, 2. If the map above changes without these casts
        // changing too, the constructor throws ClassCastException or wires the views to the wrong
        // fields.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[4]
                , (TextView) bindings[3]
                , (BahamAnimationView) bindings[1]
                , (TextView) bindings[2]
        );
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id without storing anything, because this layout has no bound values.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
