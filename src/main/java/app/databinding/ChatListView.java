/*
 * Binds a profile list row to the married-status input holder of an edit-profile view model.
 * executeBindings reads three LiveData values from that holder and writes them into a text view
 * and an action button. Each observed LiveData sits in a numbered slot, and a change to it arrives
 * in onFieldChange and sets one dirty bit. The next pass refreshes only the views whose mask
 * includes that bit, while setItem and invalidateAll set bits that every mask contains. Taps go
 * through two ClickHandler ids to onClick, which dispatches a profile action to the current model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.profile.action.ProfileAction;
import app.view.click.ClickHandler;
import app.editprofile.EditProfileViewModel;
import in.InputFieldHolder;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatListView extends ActionButtonBinding implements ClickHandler.ClickListener {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray viewsWithIds = null;
    /**
     * Bits 1, 2 and 4 mark LiveData slots 0 to 2, bit 8 marks a new item and bit 16 a full
     * invalidation; starting at -1 keeps hasPendingBindings true until the first pass.
     */
    public long dirtyFlags = -1;
    public final RelativeLayout root;
    public final View.OnClickListener secondClickListener;
    public final View.OnClickListener firstClickListener;

    @Override
    public void executeBindings() {
        long j;
        int i;
        int i2;
        boolean z;
        // Snapshot and clear under the lock, so a change that arrives during this pass sets fresh
        // bits and causes another pass instead of being lost.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EditProfileViewModel listItemModel = this.item;
        // 31 is all five bits; when none is set nothing is read and the defaults below apply.
        if ((31 & j) != 0) {
            InputFieldHolder marriedItem = listItemModel != null ? listItemModel.getMarriedItem() : null;
            // Mask 25 is bits 1, 8 and 16: a slot-0 change, a new item or a full invalidation. For
            // example, with only bit 2 set, 25 & 2 = 0 and the title is left alone.
            if ((25 & j) != 0) {
                LiveData marriedType = marriedItem != null ? marriedItem.getItem() : null;
                // Registering even a null LiveData replaces the observer on slot 0, so the new
                // holder's value is watched instead of the old one.
                updateLiveDataRegistration(0, marriedType);
                MarriedType value = marriedType != null ? (MarriedType) marriedType.getValue() : null;
                if (value != null) {
                    // A missing holder or value leaves 0 here, and that 0 is what
                    // setPositiveCountOrDefault receives along with the resource string.
                    i2 = value.getTitleRes();
                } else {
                    i2 = 0;
                }
            } else {
                i2 = 0;
            }
            // Mask 26 (bits 2, 8 and 16) covers the enabled state; safeUnbox turns a null Boolean
            // into false, so a missing holder disables the button.
            if ((26 & j) != 0) {
                LiveData enabled = marriedItem != null ? marriedItem.getAllowUpdate() : null;
                updateLiveDataRegistration(1, enabled);
                z = ViewDataBinding.safeUnbox(enabled != null ? (Boolean) enabled.getValue() : null);
            } else {
                z = false;
            }
            // Mask 28 (bits 4, 8 and 16) covers the loading state, which is also false when the
            // holder or value is null.
            if ((28 & j) != 0) {
                LiveData loading = marriedItem != null ? marriedItem.isProcessing() : null;
                updateLiveDataRegistration(2, loading);
                i = ViewDataBinding.safeUnbox(loading != null ? (Boolean) loading.getValue() : null) ? 1 : 0;
            } else {
                i = 0;
            }
        } else {
            i2 = 0;
            i = 0;
            z = false;
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers, and
        // not on every item change.
        if ((16 & j) != 0) {
            this.textView.setOnClickListener(this.secondClickListener);
            this.actionButton.setOnClickListener(this.firstClickListener);
        }
        if ((j & 25) != 0) {
            BahamViewUtils.setPositiveCountOrDefault(this.textView, i2, this.textView.getResources().getString(2131953574));
        }
        if ((28 & j) != 0) {
            this.actionButton.setLoading(i != 0);
        }
        if ((j & 26) != 0) {
            this.actionButton.setEnabled(z);
        }
    }

    /**
     * Only field id 0 sets bit 1, which reaches the title through mask 25; other ids return false,
     * so no rebind is requested.
     */
    public final boolean onChangeTitleFlag(MutableLiveData<String> mutableLiveData, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1 holds the allowUpdate LiveData, so bit 2 reaches the button's enabled state through
     * mask 26.
     */
    public final boolean onChangeLoadingFlag(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 holds the isProcessing LiveData, so bit 4 reaches the button's loading state through
     * mask 28.
     */
    public final boolean onChangeEnabledFlag(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Marks every binding dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16;
        }
        requestRebind();
    }

    /**
     * The slot number is the index given to updateLiveDataRegistration in executeBindings; the
     * return value tells the framework whether a rebind is needed.
     */
    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeTitleFlag((MutableLiveData) obj, i2);
            case 1:
                return onChangeLoadingFlag((MutableLiveData) obj, i2);
            case 2:
                return onChangeEnabledFlag((MutableLiveData) obj, i2);
            default:
                return false;
        }
    }

    /**
     * Only variable id 13 is handled, the same id that setItem reports through
     * notifyPropertyChanged; other ids return false.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        if (13 != i) {
            return false;
        }
        setItem((EditProfileViewModel) obj);
        return true;
    }

    /**
     * mapBindings fills three slots from tagged views: 0 is the root layout, 1 the action button
     * and 2 the text view.
     */
    public ChatListView(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includedLayouts, viewsWithIds));
    }

    public ChatListView(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 3 passed up is the number of observable slots that executeBindings registers.
        super(bindingComponent, view, 3, (AppCompatTextView) objArr[2], (ActionButton) objArr[1]);
        this.textView.setTag(null);
        this.actionButton.setTag(null);
        this.root = (RelativeLayout) objArr[0];
        this.root.setTag(null);
        setRootTag(view);
        // Id 2 goes on the text view and id 1 on the action button (see executeBindings), and
        // onClick branches on these ids.
        this.secondClickListener = new ClickHandler(this, 2);
        this.firstClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    /**
     * Id 1 (action button) submits the civil status and id 2 (text view) dispatches the change
     * action; when there is no item, taps do nothing.
     */
    @Override
    public final void onClick(int i, View view) {
        EditProfileViewModel listItemModel;
        if (i != 1) {
            if (i == 2 && (listItemModel = this.item) != null) {
                listItemModel.dispatchAction(ProfileAction.ChangeCivil.INSTANCE);
            }
        } else if (this.item != null) {
            this.item.dispatchAction(ProfileAction.SubmitCivil.INSTANCE);
        }
    }

    /**
     * Bit 8 is in all three value masks, so the next pass registers and reads the new holder's
     * LiveData.
     */
    @Override
    public void setItem(EditProfileViewModel listItemModel) {
        this.item = listItemModel;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
}
