/*
 * Holds a container with two ImageViews and a TextView and binds no data to them. Every view
 * except the root gets its slot from sViewsWithIds, and each binding pass only clears the dirty
 * bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TitleImageBinding extends DualImageBinding {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    // views with ids but no bindings
    static {
        sViewsWithIds.put(2131363021, 1);
        // One id comes from the R class and the others are numeric literals, but all three simply
        // map views to slots 1 to 3.
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(2131363110, 3);
    }

    public TitleImageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public TitleImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts hand the base class the two images from slots 1 and 3, the container from slot
        // 0 and the text from slot 2.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[2]
        );

        container.setTag(null);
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
    public boolean onFieldChange(int extScope, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;

        // This layout takes no variable; the method stores nothing and reports true for any id.
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No view is written; only the pending state is cleared.
            mDirtyFlags = 0;
        }
    }

}
