/*
 * Maps an eight-view card layout onto the fields of its base class: the ConstraintLayout root is
 * slot 0 and slots 1 to 7 are found through the ids in sViewsWithIds. It declares no variables and
 * observes no data, so each rebind only clears the dirty flag and writes no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileCardBinding2 extends RowCardBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their index in the bindings array
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362406, 1);
        sViewsWithIds.put(2131363044, 2);
        sViewsWithIds.put(2131363040, 3);
        sViewsWithIds.put(2131364299, 4);
        sViewsWithIds.put(2131362171, 5);
        sViewsWithIds.put(2131364304, 6);
        sViewsWithIds.put(2131364295, 7);
    }

    /**
     * Begins with all bits set; invalidateAll() in the constructor replaces that with 0x1, which
     * stays until executeBindings() runs.
     */
    public long mDirtyFlags = -1L;

    public ProfileCardBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ProfileCardBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[5]
            , (View) bindings[1]
            , (ImageView) bindings[3]
            , (SimpleDraweeView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            );
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable id is reported as set, though nothing is stored or bound.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is all a rebind does here; no view is written.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
