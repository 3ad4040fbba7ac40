/*
 * Concrete binding for the comment input layout, with a coordinator root and no variables or
 * observed fields. Its dirty state only records whether a first pass is due. Construction and
 * invalidateAll set it, and executeBindings clears it without touching any view, so all view state
 * comes from the layout itself.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import ir.melvono.baham.tools.EmojiconEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListCommentInputBinding extends CommentInputBinding {
    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    public final CoordinatorLayout coordinator;

    /**
     * Maps view ids to slots 1 to 5; slot 0 is the coordinator root.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;

    public ListCommentInputBinding(DataBindingComponent bindingComponent, View view) {
        // Uses six slots: the root plus the five mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includedLayouts, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Accepts any variable id and discards the value.
        return true;
    }

    public ListCommentInputBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (Button) objArr[5], (EmojiconEditText) objArr[3], (AppCompatImageView) objArr[2], (Toolbar) objArr[1], (AppCompatTextView) objArr[4]);
        // Starting at -1 is overwritten with 1 by invalidateAll at the end of the constructor.
        this.dirtyFlags = -1L;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) objArr[0];
        this.coordinator = coordinatorLayout;
        // Clears the root's binding tag before tagging it with this binding.
        coordinatorLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(2131364209, 1);
        sparseIntArray.put(2131363139, 2);
        sparseIntArray.put(2131362676, 3);
        sparseIntArray.put(2131364419, 4);
        sparseIntArray.put(2131362325, 5);
    }
}
