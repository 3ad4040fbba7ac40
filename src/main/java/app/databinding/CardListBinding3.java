/*
 * Holds the views of a card-and-list layout under a FrameLayout root and binds no data.
 * mapBindings fills three slots: the root at 0 and, through the id map, a CardView at 1 and a
 * ListView at 2, which go to the superclass. The dirty flags only report a pending pass until
 * executeBindings clears them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CardListBinding3 extends CardListBinding2 {

    public long mDirtyFlags = -1L; public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    public static final SparseIntArray sViewsWithIds =
            new SparseIntArray();

    static {
        // The two ids fill slots 1 and 2; changing a slot number here means changing the matching
        // cast in the constructor.
        sViewsWithIds.put(
                2131363649,
                1);
        sViewsWithIds.put(
                2131363650,
                2);
    }

    public final FrameLayout rootLayout;

    public CardListBinding3(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
    }

    public CardListBinding3(@NonNull DataBindingComponent bindings, View root, Object[] bindingComponents) {
        super(bindings, root, 0, (CardView) bindingComponents[1], (ListView) bindingComponents[2]);

        this.rootLayout = (FrameLayout) bindingComponents[0];
        // Clearing the root's tag after lookup leaves the tag free for other use.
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
