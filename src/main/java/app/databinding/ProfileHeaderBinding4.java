/*
 * Drives an empty-state header from a ChatListPresenter. An icon and a text are shown only when
 * their resource values are non-zero, and a divider view is shown while a loading flag is true.
 * Three observable fields are registered in slots 0 to 2. A change in any of them, or a new view
 * model, sets bits in mDirtyFlags that executeBindings reads and clears under the lock. Each block
 * in executeBindings runs only for the bits that can affect its views, so a single field change
 * updates only the views that depend on it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.list.ChatListPresenter;

import ir.melvono.baham.tools.BahamViewUtils;

public class ProfileHeaderBinding4 extends ButtonListLayoutBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 3 to 7 are found by id; slots 0 to 2 by layout tags.
        sViewsWithIds.put(2131363682, 3);
        sViewsWithIds.put(2131363221, 4);
        sViewsWithIds.put(2131362327, 5);
        sViewsWithIds.put(2131362319, 6);
        sViewsWithIds.put(2131362409, 7);
    }
    public final ConstraintLayout rootLayout;

    public ProfileHeaderBinding4(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ProfileHeaderBinding4(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots, one per case in onFieldChange.
        super(bindingComponent, root, 3
            , (Button) bindings[6]
            , (Button) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[7]
            , (LinearLayoutCompat) bindings[4]
            , (View) bindings[3]
            );
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 4 is in every mask in executeBindings, so a full rebind recomputes all three
                // values.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; other ids return false.
        if (2 == variableId) {
            setViewModel((ChatListPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ChatListPresenter ItemViewModel) {
        this.viewModel = ItemViewModel;
        synchronized(this) {
            // Bit 3 is in all three masks, so a new view model re-reads and re-registers all three
            // fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Handlers are matched by slot, not by name: slot 0 holds the empty-icon field, slot 1 the
        // loading field and slot 2 the empty-text field, as registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeItemLabel((androidx.databinding.ObservableField) object, fieldId);
            case 1 :
                return onChangeItemCount((androidx.databinding.ObservableField) object, fieldId);
            case 2 :
                return onChangeItemIcon((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeItemLabel(androidx.databinding.ObservableField ItemLabel, int fieldId) {
        // Only property id 0 marks the bit; other ids return false and no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItemIcon(androidx.databinding.ObservableField ItemIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatListPresenter itemViewModel = viewModel;
        int emptyIconGetValue = 0;
        int emptyIconGetValueViewGONEViewVISIBLE = 0;
        int itemCountGetValueViewVISIBLEViewGONE = 0;
        int emptyTextGetValue = 0;
        int emptyTextGetValueViewGONEViewVISIBLE = 0;

        // 0x1f covers every bit that can be set; the checks below pick which fields to re-read.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is bits 0, 3 and 4. For example, a loading change sets 0x2: 0x2 & 0x19 and 0x2
            // & 0x1c are 0 while 0x2 & 0x1a is 2, so only the divider is updated.
            if ((dirtyFlags & 0x19L) != 0) {
                androidx.databinding.ObservableField itemIcon = null;
                if (itemViewModel != null) {
                    itemIcon = itemViewModel.getEmptyIcon();
                }
                // Registering null clears slot 0, so a field from an earlier view model stops
                // triggering updates.
                updateRegistration(0, itemIcon);
                // A null view model, field or value unboxes to 0, which hides the icon.
                emptyIconGetValue = androidx.databinding.ViewDataBinding.safeUnbox(itemIcon != null ? (Integer) itemIcon.get() : null);
                boolean emptyIconGetValueInt0 = emptyIconGetValue == 0;
                if ((dirtyFlags & 0x19L) != 0) {
                    dirtyFlags |= emptyIconGetValueInt0 ? 0x100L : 0x80L;
                }
                // Any non-zero icon value makes the view VISIBLE; 0 makes it GONE.
                emptyIconGetValueViewGONEViewVISIBLE = emptyIconGetValueInt0 ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.databinding.ObservableField itemCount = null;
                if (itemViewModel != null) {
                    itemCount = itemViewModel.getLoading();
                }
                updateRegistration(1, itemCount);
                // A null anywhere here yields false, hiding the divider.
                boolean itemCountGetValue = androidx.databinding.ViewDataBinding.safeUnbox(itemCount != null ? (Boolean) itemCount.get() : null);
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= itemCountGetValue ? 0x400L : 0x200L;
                }
                itemCountGetValueViewVISIBLEViewGONE = itemCountGetValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.databinding.ObservableField emptyText = null;
                if (itemViewModel != null) {
                    emptyText = itemViewModel.getEmptyText();
                }
                updateRegistration(2, emptyText);
                // The empty text is read as an int resource; 0 hides titleText.
                emptyTextGetValue = androidx.databinding.ViewDataBinding.safeUnbox(emptyText != null ? (Integer) emptyText.get() : null);
                boolean emptyTextGetValueInt0 = emptyTextGetValue == 0;
                if ((dirtyFlags & 0x1cL) != 0) {
                    dirtyFlags |= emptyTextGetValueInt0 ? 0x40L : 0x20L;
                }
                emptyTextGetValueViewGONEViewVISIBLE = emptyTextGetValueInt0 ? View.GONE : View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.iconView.setVisibility(emptyIconGetValueViewGONEViewVISIBLE);
            // setImageResource still receives the value when it is 0 and the view is hidden.
            BahamViewUtils.setImageResource(this.iconView, emptyIconGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.titleText.setVisibility(emptyTextGetValueViewGONEViewVISIBLE);
            // Likewise setTextRes receives 0 when the text is hidden.
            BahamViewUtils.setTextRes(this.titleText, emptyTextGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // dividerView is the one view that follows the loading field.
            this.dividerView.setVisibility(itemCountGetValueViewVISIBLEViewGONE);
        }
    }

    public final boolean onChangeItemCount(androidx.databinding.ObservableField ItemCount, int fieldId) {
        // Marks bit 1 for slot 1, which executeBindings fills with the loading field.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    // bit 0: empty icon, bit 1: loading, bit 2: empty text, bit 3: item view model, bit 4: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}
