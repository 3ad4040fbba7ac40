/*
 * Holds a thirteen-view layout that has no bound variables. Twelve views are found through the
 * view ids in VIEWS_BY_ID and handed to the ProfileHeaderBinding constructor, and the root
 * ConstraintLayout in slot 0 is kept here. No values are pushed to any view. invalidateAll sets
 * bit 0x1, so hasPendingBindings reports true until executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import ir.melvono.baham.R;

public class DialogButtonsBinding extends ProfileHeaderBinding {

    public static final IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_BY_ID;
    static  {
        VIEWS_BY_ID = new SparseIntArray();
        // Each id maps to a slot in the bindings array. Slots 1–12 come from this table, and slot
        // 0 is the tagged root.
        VIEWS_BY_ID.put(R.id.btnClose, 1);
        VIEWS_BY_ID.put(R.id.imageTags, 2);
        VIEWS_BY_ID.put(R.id.imageForward, 3);
        VIEWS_BY_ID.put(R.id.btnMoreImage, 4);
        VIEWS_BY_ID.put(R.id.likeCountLayout, 5);
        VIEWS_BY_ID.put(R.id.likeCount, 6);
        VIEWS_BY_ID.put(R.id.commentCount, 7);
        VIEWS_BY_ID.put(R.id.date, 8);
        VIEWS_BY_ID.put(R.id.btncomments, 9);
        VIEWS_BY_ID.put(R.id.btnLike, 10);
        VIEWS_BY_ID.put(R.id.btnViewVote, 11);
        VIEWS_BY_ID.put(R.id.btnVote, 12);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long dirtyFlags = -1L;
    public DialogButtonsBinding(DataBindingComponent bindingComponent,
                                @NonNull View root) {
        // 13 slots means the twelve id-mapped views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13,
                INCLUDES, VIEWS_BY_ID));
    }
    public DialogButtonsBinding(DataBindingComponent bindingComponent,
                                 @NonNull View root, @NonNull  Object[] bindings) {
        // The casts follow the superclass parameter order, so slot 12 comes first and slot 2 comes
        // last.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatButton) bindings[12]
                , (androidx.appcompat.widget.AppCompatButton) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root was found by tag, so it is the only view whose tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for every id without storing anything, so no variable is ever rejected.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clears the flag, since there is nothing to bind. Without this,
            // hasPendingBindings would stay true.
            this.dirtyFlags = 0;
        }
    }
}
