/*
 * Wraps a card view in a clickable LinearLayout and forwards clicks on that layout to a
 * ServiceItemHolder. The item is stored by setItem but never read while binding: the only view
 * work happens on a full invalidate, which installs the click listener and the press-scale effect
 * on the root. Clicks then call the item that is current at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.view.click.ClickHandler;
import app.cards.ServiceItemHolder;
import ir.melvono.baham.tools.BahamViewUtils;

public class ServiceCardBinding4 extends ServiceCardBinding3 implements ClickHandler.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_INDICES;

    static {
        INCLUDES = null;
        VIEW_INDICES = new SparseIntArray();
        // Slot 1, the card view, is the only view found by id; slot 0 is the root layout.
        VIEW_INDICES.put(2131363911, 1);
    }

    /**
     * Bit 0x1 means the item was set and 0x2 a full invalidate. The -1 start value is replaced in
     * the constructor.
     */
    public long mDirtyFlags = -1L;
    public final LinearLayout root;
    public final View.OnClickListener clickListener;

    public ServiceCardBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_INDICES));
    }

    public ServiceCardBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ir.melvono.baham.ui.servicetab.ServiceCardView) bindings[1]);

        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickHandler(this, 1);
        // Runs after clickListener is assigned, because the pass it schedules installs that
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x2L;
        }

        requestRebind();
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding observes no fields.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 13 is accepted; any other id returns false with no state change.
        if (13 == variableId) {
            setItem((ServiceItemHolder) variable);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void setItem(@Nullable ServiceItemHolder item) {
        this.item = item;
        synchronized (this) {
            // Bit 0x1 schedules a rebind that changes no views, because executeBindings tests only
            // bit 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // For example, the constructor sets 0x2, so the listener and a 0.99 press scale are
        // applied once. A later setItem sets 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.root.setOnClickListener(this.clickListener);
            BahamViewUtils.setPressScale(this.root, (float) 0.99);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Reads the current item at click time. A click before any item is set does nothing.
        ServiceItemHolder item = this.item;
        // item != null
        boolean itemJavaLangObjectNull = false;

        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {


            item.click();
        }
    }
}
