/*
 * Binds a ServiceListItem to a layout whose only bound view is a rounded avatar image under a
 * ConstraintLayout root. setServiceItem stores the item and marks bit 1, and invalidateAll marks
 * bit 2. On either bit, executeBindings passes the item's image to the avatar. Both views are
 * found by binding tag, so no id table is needed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.model.ServiceListItem;
import ir.melvono.baham.tools.avatar.RoundedImageView;

public class ServiceItemBinding2 extends ServiceItemBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    // views
    public final ConstraintLayout rootLayout;

    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    public ServiceItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // The array has two slots: the root at 0 and the avatar at 1.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    public ServiceItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] obj) {
        super(bindingComponent, view, 0
                , (RoundedImageView) obj[1]
        );
        // Clears the tag the library used to find the avatar during mapping.
        this.avatarImage.setTag(null);
        this.rootLayout = (ConstraintLayout) obj[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) return false;
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int increasedInt, Object observableObj, int BR) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 6 is the only one accepted.
        if (6 == variableId) {
            setServiceItem((ServiceListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setServiceItem(ServiceListItem ServiceItem) {
        this.mServiceItem = ServiceItem;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long increased_DIRTY;
        synchronized (this) {
            increased_DIRTY = this.mDirtyFlags;
            mDirtyFlags = 0;
        }

        ir.melvono.baham.model.ServiceListItem variableItem = mServiceItem;
        String variableItemImage = null;

        // Mask 3 combines the item bit and the invalidate-all bit. Example: a setServiceItem after
        // the first pass leaves the flags at 1, and since 1 & 3 is 1, the image is set again.
        if ((increased_DIRTY & 3L) != 0L) {
            if (variableItem != null) {
                // A null item leaves the image null, and null is still passed to setImage.
                variableItemImage = variableItem.getImage();
            }
            avatarImage.setImage(variableItemImage);
        }
    }
}
