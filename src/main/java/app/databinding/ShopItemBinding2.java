/*
 * Binds a shop list row to a ServiceItemHolder: the holder's title is written to subtitleText, and
 * a tap on the root calls the holder's click(). Bit 0x1 marks a new item and 0x2 marks a full
 * rebind; setItem and invalidateAll set these bits, and executeBindings consumes them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.R;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.view.click.ClickHandler;
import app.cards.ServiceItemHolder;
import ir.melvono.baham.tools.BahamViewUtils;

public class ShopItemBinding2 extends ShopItemBindingBase implements ClickHandler.ClickListener {

    public final View.OnClickListener clickListener;

    public static final ViewDataBinding.IncludedLayouts includes = null;

    public static final SparseIntArray viewsWithIds;

    static {
        // The views at indices 2, 3 and 4 are found by id rather than by binding tag, and the
        // constructor passes them to the base class along with indices 0 and 1.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.right_icon, 2);
        viewsWithIds.put(R.id.service_icon, 3);
        viewsWithIds.put(R.id.label_text, 4);
    }

    public long dirtyFlags = -1L;

    public ShopItemBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includes, viewsWithIds));
    }

    public ShopItemBinding2(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (TextView) objArr[4],
                (ConstraintLayout) objArr[0], (ImageView) objArr[3],
                (SimpleDraweeView) objArr[2], (TextView) objArr[1]);
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);


        setRootTag(view);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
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
            // Replaces the flags with 0x2, which covers both the listener setup and, through mask
            // 0x3, the title.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 13 is the only id accepted; a value that is not a ServiceItemHolder fails
        // the cast.
        if (13 == variableId) {
            setItem((ServiceItemHolder) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(ServiceItemHolder Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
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
        // Under mask 0x3 the title is rewritten for a new item or a full rebind, and a null item
        // writes null text.
        long dirtyFlagsOrDefault = dirtyFlags & 0x3L;
        java.lang.String itemTitle = null;
        ServiceItemHolder item = this.item;

        if ((dirtyFlagsOrDefault != 0)) {
            if (item != null) {
                itemTitle = item.getTitle();
            }
        }
        // The listener and the 0.99 press scale are set only on a full rebind, not on every item
        // change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.rootLayout.setOnClickListener(this.clickListener);
            BahamViewUtils.setPressScale(this.rootLayout, 0.99F);
        }
        if ((dirtyFlagsOrDefault) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, itemTitle);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        ServiceItemHolder item = this.item;
        boolean itemJavaLangObjectNull = false;



        // Every source id reaches this point. A null item makes the tap do nothing; otherwise
        // click() runs on the item that is bound at the time of the tap.
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {




            item.click();
        }
    }
}
