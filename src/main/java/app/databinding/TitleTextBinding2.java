/*
 * Writes a TitleTextItem's title into the root TextView whenever setItem stores a new item (bit
 * 0x1) or a full rebind runs (bit 0x2). setVariable accepts only variable id 3. No field is
 * observed, so a change inside the item shows only after setItem is called again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import base.TitleTextItem;

/**
 * Binds a single TextView to the title of a TitleTextItem.
 */
public class TitleTextBinding2 extends TitleTextBindingBase {

    public static final ViewDataBinding.IncludedLayouts includes = null;

    public static final SparseIntArray viewsWithIds;

    static {
        // Null because the only view is the root, which mapBindings finds by its binding tag.
        viewsWithIds = null;
    }

    public final TextView titleView;
    /**
     * -1 marks everything as pending until the constructor's invalidateAll sets 0x2.
     */
    public long dirtyFlags = -1L;

    public TitleTextBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, includes, viewsWithIds));
    }

    public TitleTextBinding2(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0);

        this.titleView = (TextView) objArr[0];
        this.titleView.setTag(null);


        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setItem((TitleTextItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(TitleTextItem TitleTextItem) {
        // The item is stored before the bit is set, so the scheduled rebind reads the new value.
        this.item = TitleTextItem;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Either bit triggers the write, and a null item sets the text to null.
        long dirtyFlagsOrDefault = dirtyFlags & 0x3L;
        java.lang.String titleItemTitle = null;
        TitleTextItem titleItem = this.item;

        if ((dirtyFlagsOrDefault != 0)) {
            if (titleItem != null) {
                titleItemTitle = titleItem.getTitle();
            }
        }
        if ((dirtyFlagsOrDefault) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleItemTitle);
        }
    }
}
