/*
 * Concrete binding for a card list layout: a frame root plus a MaterialCardView and a ListView,
 * which are passed up to CardListBinding. No variables or observed fields exist, so the dirty
 * flags only track whether the initial bind pass, which changes no view, has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.material.card.MaterialCardView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MaterialCardListBinding extends CardListBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    public final FrameLayout frameLayout;

    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;

    static {
        // Maps the card and list view ids to slots 1 and 2; slot 0 is the root frame.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(2131363649, 1);
        sparseIntArray.put(2131363650, 2);
    }

    public MaterialCardListBinding(DataBindingComponent bindingComponent, View view) {
        // Uses three slots: the root, the card and the list.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, includedLayouts, viewsWithIds));
    }

    public MaterialCardListBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (MaterialCardView) objArr[1], (ListView) objArr[2]);
        // Starting at -1 is overwritten with 1 by invalidateAll at the end of this constructor.
        this.dirtyFlags = -1L;
        FrameLayout frameLayout = (FrameLayout) objArr[0];
        this.frameLayout = frameLayout;
        frameLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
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
        // With no observed fields, no change is ever reported, so nothing triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Returns true for every id without storing anything.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
