/*
 * Fills a shop row from one ItemCyriLorUi. setItem stores the item, sets dirty bit 0x1 and asks
 * for a rebind; executeBindings later copies and clears the flags under the object's lock, reads
 * every getter once, derives texts and visibilities, and writes them into views inherited from
 * ShopItemBinding. Nothing is observed, so a changed item only reaches the views through another
 * setItem or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi;

/**
 * Binds one ItemCyriLorUi into the shop row views. Bit 0x1 of mDirtyFlags marks a new item
 * and bit 0x2 marks a full invalidate.
 */
public class LayoutItemCyriLorBinding extends ShopItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the views in slots 8 and 9 are located through this map; mapBindings fills ten
        // slots in total.
        sViewsWithIds.put(2131362577, 8);
        sViewsWithIds.put(2131364348, 9);
    }

    public LayoutItemCyriLorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public LayoutItemCyriLorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[8]
            , (ir.melvono.baham.tools.avatar.RoundedImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.avatarImage.setTag(null);
        this.nameView.setTag(null);
        this.rootLayout.setTag(null);
        this.levelView.setTag(null);
        this.priceView.setTag(null);
        this.soldView.setTag(null);
        this.ratingView.setTag(null);
        this.badgeView.setTag(null);
        setRootTag(root);
        // Forces a first full pass: invalidateAll sets bit 0x2, so executeBindings writes every
        // view even while item is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1, which does no harm because
                // executeBindings tests both bits through mask 0x3.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is the only one accepted; a value of another type fails the cast with
        // ClassCastException, while null passes and clears the item.
        if (6 == variableId) {
            setItem((ItemCyriLorUi) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable ItemCyriLorUi Item) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setItem arriving mid-pass sets a fresh bit
        // and requests another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemLabel = null;
        java.lang.String itemTitle = null;
        ItemCyriLorUi item = this.item;
        java.lang.String itemDayDurationText = null;
        int itemDayDuration = 0;
        long itemPriceMoney = 0;
        java.lang.String itemDiscount = null;
        long itemPriceCoin = 0;
        java.lang.String itemIcon = null;
        boolean itemDiscountNull = false;
        boolean itemLabelNull = false;
        boolean itemTitleNull = false;
        int itemLabelVisibility = 0;
        int itemDiscountVisibility = 0;
        int itemTitleVisibility = 0;
        boolean itemDiscountEmpty = false;
        boolean itemLabelEmpty = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item every string stays null and every number 0, so name, price and
                // badge end up hidden and the level text is formatted with 0.
                if (item != null) {
                    // read item.label
                    itemLabel = item.getLabel();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.dayDuration
                    itemDayDuration = item.getDayDuration();
                    // read item.discount
                    itemDiscount = item.getDiscount();
                    // read item.priceMoney
                    itemPriceMoney = item.getPriceMoney();
                    // read item.priceCoin
                    itemPriceCoin = item.getPriceCoin();
                    // read item.icon
                    itemIcon = item.getIcon();
                }


                itemLabelNull = itemLabel == null;
                itemTitleNull = itemTitle == null;
                itemDiscountNull = itemDiscount == null;
            // The bits ORed in here live only in the local copy; of them, 0x4 (discount non-null)
            // and 0x100 (label non-null) gate the emptiness checks below.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemLabelNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemTitleNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemDiscountNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // Only null hides the badge: an empty but non-null title keeps it VISIBLE with no
                // text.
                itemTitleVisibility = ((itemTitleNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // Example: dayDuration 30 becomes the string "30", passed as the single format
                // argument to the string resource read through levelView.
                itemDayDurationText = java.lang.String.format(this.levelView.getResources().getString(2131952919), java.lang.String.valueOf(itemDayDuration));
        }
        // the emptiness checks only run when the value was found to be non-null
        if ((dirtyFlags & 0x4L) != 0 && itemDiscount != null) {
                itemDiscountEmpty = itemDiscount.isEmpty();
        }
        if ((dirtyFlags & 0x100L) != 0 && itemLabel != null) {
                itemLabelEmpty = itemLabel.isEmpty();
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // Null counts as empty. Example: discount null or "" gives GONE and "10%" gives
                // VISIBLE; label null or "" gives INVISIBLE.
                if (itemDiscountNull) {
                        itemDiscountEmpty = true;
                }
                if (itemLabelNull) {
                        itemLabelEmpty = true;
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemDiscountEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemLabelEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                itemDiscountVisibility = ((itemDiscountEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // INVISIBLE, unlike the GONE used for discount and title, keeps the name view's
                // space in the layout.
                itemLabelVisibility = ((itemLabelEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }

        // All ten writes happen together whenever bit 0x1 or 0x2 was set; there is no per-field
        // update.
        if ((dirtyFlags & 0x3L) != 0) {
            this.avatarImage.setSrc(itemIcon);
            TextViewBindingAdapter.setText(this.nameView, itemLabel);
            this.nameView.setVisibility(itemLabelVisibility);
            TextViewBindingAdapter.setText(this.levelView, itemDayDurationText);
            this.priceView.setVisibility(itemDiscountVisibility);
            TextViewBindingAdapter.setText(this.priceView, itemDiscount);
            // priceMoney goes to soldView with a string resource as the last label, and priceCoin
            // goes to ratingView with no labels.
            BahamViewUtils.setCountWithLabels(this.soldView, itemPriceMoney, null, this.soldView.getResources().getString(2131954288));
            BahamViewUtils.setCountWithLabels(this.ratingView, itemPriceCoin, null, null);
            TextViewBindingAdapter.setText(this.badgeView, itemTitle);
            this.badgeView.setVisibility(itemTitleVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
