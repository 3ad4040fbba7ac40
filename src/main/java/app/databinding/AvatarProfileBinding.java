/*
 * Holds the views of an avatar profile layout and binds no data: it observes nothing and reads no
 * variables. Four views are found through the id map and passed to the superclass, and the root
 * ConstraintLayout is kept here. The dirty flags only report a pending pass until the first
 * executeBindings clears them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.tools.avatar.RoundedImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AvatarProfileBinding extends AvatarBinding {

    public long mDirtyFlags = -1L; public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    public static final SparseIntArray sViewsWithIds =
            new SparseIntArray();

    static {
        // Each entry pairs a view id with its slot in the array mapBindings fills; slots 1 to 4
        // match the casts in the constructor, and slot 0 is the root.
        sViewsWithIds.put(
                2131363106,
                1);
        sViewsWithIds.put(
                2131363118,
                2);
        sViewsWithIds.put(
                2131363171,
                3);
        sViewsWithIds.put(
                2131364136,
                4);
    }

    public final ConstraintLayout rootLayout;

    public AvatarProfileBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 5, sIncludes, sViewsWithIds));
    }

    public AvatarProfileBinding(@NonNull DataBindingComponent bindings, View root, Object[] bindingComponents) {
        // Zero local fields are reserved, since nothing here is observed.
        super(bindings, root, 0, (ImageView) bindingComponents[1], (RoundedImageView) bindingComponents[2], (TextView) bindingComponents[3], (AppCompatTextView) bindingComponents[4]);

        this.rootLayout = (ConstraintLayout) bindingComponents[0];
        this.rootLayout.setTag(null);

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
            // Bit 1 only marks a pass as pending; nothing reads it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    } @Override public boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        return variableSet;
    }


    /**
     * There are no expressions to evaluate, so a pass only clears the flags.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        }


}
