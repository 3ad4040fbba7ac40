package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import app.api.TextHolder;

import ir.melvono.baham.tools.BahamViewUtils;

/**
 * Binding for a single TextView whose HTML text is set from the item variable.
 */
public class TextBinding2 extends TextSectionBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // No extra ids; the root TextView itself is slot 0, so one slot is requested.
        sViewsWithIds = null;
    }
    public long mDirtyFlags = -1L;
    public TextHolder mItem;

    public TextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, sViewsWithIds));
    }
    public TextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the initial-bind bit and is part of the 0x3 mask in executeBindings(), so the first
                // pass sets the text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Variable id 3 is the item.
            if (3 == variableId) {
                setItem((TextHolder) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(TextHolder Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x1 marks an item change. notifyPropertyChanged(3) notifies observers of variable 3, then a rebind is
            // scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setItem() during the pass triggers another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextHolder item = mItem;
        // Runs on the initial bind (0x2) or after setItem() (0x1) and shows the item's text as
        // HTML; with no item or no text the view is cleared.
        if ((dirtyFlags & 0x3L) != 0) {
            BahamViewUtils.setHtmlText(this.textView, item != null && item.getText() != null ? item.getText() : "");
        }
    }
}
