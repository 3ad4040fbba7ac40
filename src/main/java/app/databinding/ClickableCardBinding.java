/*
 * Binds a ServiceItemHolder to a clickable card. The item's title is written to the subtitleText
 * view, and a tap on the container calls the item's click(). A new item sets bit 0x1 and
 * invalidateAll sets 0x2; executeBindings refreshes the text when either is set, but attaches the
 * listener and press scale only on 0x2. No LiveData is observed, so changes inside the item show
 * only after setItem or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.cards.ServiceItemHolder;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import ir.melvono.baham.tools.BahamViewUtils;
import app.view.click.ClickHandler;

public class ClickableCardBinding extends StatusTextBinding implements ClickHandler.ClickListener {

    public static final IncludedLayouts sIncludes = null;
    /**
     * Gives two views that have ids but no bound values their array slots, 2 and 3, so mapBindings
     * places them there.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    public final View.OnClickListener mCallback;

    // views with ids but no bindings
    static {
        sViewsWithIds.put(2131363247, 2);
        sViewsWithIds.put(2131362547, 3);
    }

    public ClickableCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * The 0 means no observed-field slots, since this layout watches no LiveData.
     */
    public ClickableCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
        );

        container.setTag(null);
        titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new ClickHandler(this, 1);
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
        // Nothing is registered for observation, so no field change can apply here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;

        // Variable id 13 is the only one accepted; setItem notifies the same id.
        if (13 == variableId) {
            setItem((ServiceItemHolder) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View viewCallback) {
        // Only one click source exists, so the source id is not read; a tap before any item is set
        // does nothing.
        ServiceItemHolder item = this.item;
        if (item != null) {
            item.click();
        }
    }

    @Override
    public void setItem(ServiceItemHolder Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String titleText = null;

        ServiceItemHolder item = this.item;
        if ((dirtyFlags & 0x3L) != 0) {

            if (item != null) {
                // read item.title
                titleText = item.getTitle();
            }
        }
        // Bit 0x2 is set only through invalidateAll, so the listener and the 0.99 press scale are
        // applied after construction or a full invalidation, not for each new item.
        if ((dirtyFlags & 0x2L) != 0) {
            container.setOnClickListener(mCallback);
            BahamViewUtils.setPressScale(container, 0.99f);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With no item set, the view's text is set from null.
            TextViewBindingAdapter.setText(this.subtitleText, titleText);
        }
    }

}
