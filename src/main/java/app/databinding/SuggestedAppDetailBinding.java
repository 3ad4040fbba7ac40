/*
 * Holds the views of a detail layout made of two cards, two guidelines and three groups, each with
 * a ConstraintLayout, a ShapeableImageView and a TextView. The views are handed to
 * ItemUserBinding, and the root ConstraintLayout is kept here. A ServiceItemHolder can be stored
 * through setVariable with id 13, but executeBindings only clears the dirty flags, so this class
 * pushes no values to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.cards.ServiceItemHolder;

public class SuggestedAppDetailBinding extends ItemUserBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Thirteen ids fill slots 1 to 13 of the fourteen-slot array, and the constructor relies
        // on these exact slots. For example, slots 1 and 10 must be CardViews and slots 5 and 9
        // must be Guidelines.
        sViewsWithIds.put(2131362859, 1);
        sViewsWithIds.put(2131363187, 2);
        sViewsWithIds.put(2131363190, 3);
        sViewsWithIds.put(2131363184, 4);
        sViewsWithIds.put(2131362917, 5);
        sViewsWithIds.put(2131363186, 6);
        sViewsWithIds.put(2131363189, 7);
        sViewsWithIds.put(2131363183, 8);
        sViewsWithIds.put(2131362916, 9);
        sViewsWithIds.put(2131362860, 10);
        sViewsWithIds.put(2131363185, 11);
        sViewsWithIds.put(2131363188, 12);
        sViewsWithIds.put(2131363182, 13);
    }

    public final ConstraintLayout rootLayout;
    public long mDirtyFlags;

    public SuggestedAppDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public SuggestedAppDetailBinding(DataBindingComponent bindingComponent, View root,
                                     Object[] bindings) {
        // Views are passed grouped by type, and within each group the slots run from high to low
        // (13, 8 and 4 for the TextViews). A change must keep the casts and the superclass
        // parameter order in step.
        super(bindingComponent, root, 0
                , (CardView) bindings[1]
                , (CardView) bindings[10]
                , (Guideline) bindings[9]
                , (Guideline) bindings[5]
                , (TextView) bindings[13]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (ConstraintLayout) bindings[11]
                , (ConstraintLayout) bindings[6]
                , (ConstraintLayout) bindings[2]
                , (ShapeableImageView) bindings[12]
                , (ShapeableImageView) bindings[7]
                , (ShapeableImageView) bindings[3]
        );
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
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
            // 2 is the only bit this class ever sets, and it simply marks one pending pass.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 13:
                // Only id 13 is handled, and a value that is not a ServiceItemHolder throws
                // ClassCastException.
                setViewModel((ServiceItemHolder) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ServiceItemHolder viewModel) {
        // This is an assignment only: without a dirty bit or requestRebind, a new holder does not
        // schedule a pass.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
