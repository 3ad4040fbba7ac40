/*
 * Binds a PageKey to a row. The row's text shows the key's remaining count formatted into a string
 * resource, and the whole container is hidden once the key reports open. There is no observation
 * and no click handling; values refresh only when setPageKey marks bit 0x1 or invalidateAll marks
 * 0x2, both covered by the 0x3 mask.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.paging.PageKey;

public class ImageCountBinding extends ViewLoadItemBinding {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    // views with ids but no bindings
    static {
        sViewsWithIds.put(2131363765, 2);
        sViewsWithIds.put(2131363766, 3);
    }

    public ImageCountBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ImageCountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root container and slot 1 the title text; slots 2 and 3 come from
        // sViewsWithIds.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[2]
                , (View) bindings[3]
                , (TextView) bindings[1]
        );

        container.setTag(null);
        titleText.setTag(null);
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
            mDirtyFlags = 0x2L;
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

        // Variable id 7 is the only one accepted; setPageKey notifies the same id.
        if (7 == variableId) {
            setPageKey((PageKey) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPageKey(PageKey Item) {
        this.pageKey = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int remindLoadCount = 0;
        String remindLoadCountJavaLangString = null;
        int layoutNameVisibility = 0;
        boolean layoutNameIsOpen = false;

        PageKey item = this.pageKey;
        if ((dirtyFlags & 0x3L) != 0) {

            // With no page key the count stays 0 and open stays false, so the row is shown with a
            // count of "0".
            if (item != null) {
                // read item.remindLoadCount
                remindLoadCount = item.getRemindLoadCount();
                // read item.isOpen()
                layoutNameIsOpen = item.getOpen();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (layoutNameIsOpen) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // Example: a count of 5 becomes "5" and is passed as the only argument to the string
            // resource below. An open key sets visibility to GONE, which also frees the row's
            // space; otherwise the row is VISIBLE.
            remindLoadCountJavaLangString = String.valueOf(remindLoadCount);


            // read item.isOpen() ? View.GONE : View.VISIBLE
            layoutNameVisibility = (layoutNameIsOpen) ? View.GONE : View.VISIBLE;


            // The resource is looked up through titleText's resources, so it follows that view's
            // configuration.
            remindLoadCountJavaLangString = String.format(titleText.getResources().getString(2131954046), remindLoadCountJavaLangString);
        }

        // Visibility and text are always written together, because both come from the same item
        // under the same mask.
        if ((dirtyFlags & 0x3L) != 0) {
            container.setVisibility(layoutNameVisibility);
            TextViewBindingAdapter.setText(titleText, remindLoadCountJavaLangString);
        }
    }

}
