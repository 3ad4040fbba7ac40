/*
 * Binds a TitledItem to a title view and an action button. The item's title fills titleView, and a
 * Boolean LiveData from getLoading() drives the button's loading state. A tap on either view calls
 * load() on the item. Setters and LiveData callbacks only OR bits into mDirtyFlags and request a
 * rebind; executeBindings later takes those bits, clears them and updates only the views they
 * select. Bit 0x1 marks a LiveData change, 0x2 a new item and 0x4 a full invalidation, which is
 * also the only case that attaches the click listeners.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import ir.melvono.baham.tools.button.ActionButton;
import app.view.click.ClickHandler;
import ui.menu.TitledItem;

public class ActionButtonBinding4 extends ActionTextBinding implements ClickHandler.ClickListener {
    
    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x4 before
     * any binding pass runs.
     */
    public long mDirtyFlags = -1L;
    
    public final ConstraintLayout mRootLayout;
    
    public final View.OnClickListener mOnClickListener1;
    public final View.OnClickListener mOnClickListener2;
    
    public ActionButtonBinding4(DataBindingComponent bindingComponent, View root) {
        // mapBindings gathers the layout's views into a three-slot array: slot 0 is the root, 1
        // the title view and 2 the action button, matching the casts in the other constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    
    public ActionButtonBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot in the base class, used for the loading LiveData
        // at index 0.
        super(bindingComponent, root, 1
                , (ActionButton) bindings[2]
                , (AppCompatTextView) bindings[1]
        );
        
        mRootLayout = (ConstraintLayout) bindings[0];
        mRootLayout.setTag(null);
        actionButton.setTag(null);
        titleView.setTag(null);
        setRootTag(root);
        // listeners
        mOnClickListener1 = new ClickHandler(this, 1);
        // The source ids given here are what onClick switches on: 1 comes from the title view and
        // 2 from the button.
        mOnClickListener2 = new ClickHandler(this, 2);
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
            // Assigns rather than ORs, since 0x4 already covers everything: the masks 0x7 and 0x6
            // in executeBindings both include it, so the next pass rereads the title and loading
            // state and also attaches the listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    
    @Override
    public boolean onFieldChange(int extScope, Object object, int fieldId) {
        // Only slot 0 is ever registered, in executeBindings, so any other scope is reported as
        // not handled.
        switch (extScope) {
            case 0:
                return onChangeEnabled((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        
        // Id 6 is the only variable this layout takes, the same id setItem passes to
        // notifyPropertyChanged; other ids return false so the caller knows nothing was stored.
        if (6 == variableId) {
            setItem((TitledItem) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    @Override
    public final void onClick(int sourceId, View viewCallback) {
        // Both sources act the same way, and a click that arrives before any item is set does
        // nothing.
        switch (sourceId) {
            case 1: {
                {
                    TitledItem viewModel = this.item;
                    if (viewModel != null) {
                        viewModel.load();
                    }
                }
                break;
            }
            case 2: {
                {
                    TitledItem viewModel = this.item;
                    if (viewModel != null) {
                        viewModel.load();
                    }
                }
                break;
            }
        }
    }
    
    @Override
    public void setItem(TitledItem ViewModel) {
        // The item is stored before bit 0x2 is set, so the next pass both rereads the title and
        // moves the slot 0 observer to this item's loading LiveData.
        this.item = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    
    public final boolean onChangeEnabled(MutableLiveData<Boolean> Enabled, int fieldId) {
        // Field id 0 is the LiveData's own value change; only that marks bit 0x1, which reruns
        // setLoading but leaves the title text alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change arriving while views are being
            // updated sets fresh bits for another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String titleText = null;
        boolean enabledLoading = false;
        Boolean enabled = null;
        
        TitledItem viewModel = this.item;
        if ((dirtyFlags & 0x7L) != 0) {
            
            if ((dirtyFlags & 0x6L) != 0) {
                
                if (viewModel != null) {
                    // read viewModel.title
                    titleText = viewModel.getTitle();
                }
            }
            // read viewModel.enabled
            LiveData<Boolean> Enabled = null;
            if (viewModel != null) {
                Enabled = viewModel.getLoading();
            }
            
            // Replaces whatever slot 0 observed before; passing null when there is no item drops
            // the old observation so a previous item can no longer trigger rebinds.
            updateLiveDataRegistration(0, Enabled);
            // read viewModel.enabled.getValue()
            if (Enabled != null) {
                enabled = Enabled.getValue();
            }
            
            // safeUnbox turns a null value, or a missing item, into false, so the button leaves
            // its loading state. Example: with only bit 0x1 set, the title branch is skipped and
            // only setLoading runs with the fresh value.
            enabledLoading = ViewDataBinding.safeUnbox(enabled);
        }
        
        if ((dirtyFlags & 0x4L) != 0) {
            
            this.actionButton.setOnClickListener(mOnClickListener2);
            this.titleView.setOnClickListener(mOnClickListener1);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.actionButton.setLoading(enabledLoading);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
        }
    }

}
