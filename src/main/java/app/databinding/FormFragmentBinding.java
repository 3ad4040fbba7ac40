/*
 * Binds a form screen to a StatusViewModel: one LiveData drives the loading state of the action
 * button, and another decides whether the second section is shown. setViewModel marks bit 4, each
 * observed LiveData marks its own bit (1 or 2) through onFieldChange, and invalidateAll marks bit
 * 8. executeBindings takes and clears the flags under the lock and re-registers each LiveData it
 * reads, so later changes come back through onFieldChange. It then updates only the views whose
 * mask overlaps the flags it took.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;

import ui.cityselect.StatusViewModel;

public class FormFragmentBinding extends EditFormBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363215, 3);
        sViewsWithIds.put(2131364251, 4);
        sViewsWithIds.put(2131363200, 5);
        sViewsWithIds.put(2131364182, 6);
        sViewsWithIds.put(2131362714, 7);
        sViewsWithIds.put(2131363815, 8);
        sViewsWithIds.put(2131363217, 9);
        sViewsWithIds.put(2131364061, 10);
        sViewsWithIds.put(2131364252, 11);
        sViewsWithIds.put(2131364247, 12);
    }
    // views
    public final ConstraintLayout rootLayout;

    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    public FormFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    public FormFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] obj) {
        // The 2 is the number of observed local fields: index 0 for the LiveData from
        // getEnabledMutable and index 1 for the one from getEnabled.
        super(bindingComponent, view, 2
                , (ActionButton) obj[2]
                , (TextInputEditText) obj[7]
                , (ImageView) obj[5]
                , (LinearLayout) obj[3]
                , (LinearLayout) obj[1]
                , (LinearLayout) obj[9]
                , (RecyclerView) obj[8]
                , (SwitchMaterial) obj[10]
                , (TextInputLayout) obj[6]
                , (TextView) obj[12]
                , (TextView) obj[4]
                , (TextView) obj[11]
        );

        // These views are written by executeBindings, and their mapping tags are cleared here.
        this.actionButton.setTag(null);
        this.secondSection.setTag(null);
        this.rootLayout = (ConstraintLayout) obj[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) return false;
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int increasedInt, Object observableObj, int fieldId) {
        // increasedInt is the local field index given to updateLiveDataRegistration, and any index
        // other than 0 or 1 is ignored.
        switch (increasedInt) {
            case 0 :
                return onChangeEnabledState((androidx.lifecycle.MutableLiveData) observableObj, fieldId);
            case 1 :
                return onChangeLoadingState((androidx.lifecycle.LiveData) observableObj, fieldId);
        }
        return false;
    }

    public final boolean onChangeLoadingState(androidx.lifecycle.LiveData liveData, int fieldId) {
        // Field id 0 means the LiveData value as a whole changed. Marking bit 2 makes the next
        // pass refresh the button's loading state.
        switch (fieldId) {
            case 0 :
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
        }
        return false ;
    }

    public final boolean onChangeEnabledState(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        // Marking bit 1 makes the next pass re-read this value and update the second section.
        switch (fieldId) {
            case 0 :
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
        }
        return false ;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted, and it sets the view model.
        if (13 == variableId) {
            setViewModel((StatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long increased_DIRTY;
        synchronized (this) {
            increased_DIRTY = this.mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once into a local, so both branches below use the same model.
        StatusViewModel viewModel = mFormModel;
        boolean isLoading = false;
        boolean isNotEnabled;

        // Mask 15 is the union of the two masks below, so when neither is dirty no LiveData is
        // read.
        if ((increased_DIRTY & 15L) != 0L) {
            Boolean noValue = null;
            // Mask 13 is bits 1, 4 and 8: the first LiveData changed, the model changed, or
            // everything was invalidated. Example: flags of 1 run this branch but skip the loading
            // branch, because 1 & 14 is 0.
            if ((increased_DIRTY & 13L) != 0L) {
                androidx.lifecycle.LiveData enabledState;
                if (viewModel != null) {
                    enabledState = viewModel.getEnabledMutable();
                } else {
                    enabledState = null;
                }
                // Registering under index 0 moves the observation to the current LiveData, or
                // drops it when the model is null.
                updateLiveDataRegistration(0, enabledState);
                // A missing model, a null LiveData or a null value all unbox to false, so
                // isNotEnabled is true in every case except a stored true.
                isNotEnabled = androidx.databinding.ViewDataBinding.safeUnbox(!androidx.databinding.ViewDataBinding.safeUnbox(enabledState != null ? (Boolean) enabledState.getValue() : null));
            } else {
                isNotEnabled = false;
            }
            if ((increased_DIRTY & 14L) != 0L) {
                androidx.lifecycle.LiveData loadingState;
                if (viewModel != null) {
                    loadingState = viewModel.getEnabled();
                } else {
                    loadingState = null;
                }
                // Registering under index 1 keeps this LiveData observed, so its changes reach
                // onChangeLoadingState.
                updateLiveDataRegistration(1, loadingState);
                // A null value unboxes to false, so the button is set to not loading when no value
                // is known.
                isLoading = androidx.databinding.ViewDataBinding.safeUnbox(loadingState != null ? (Boolean) loadingState.getValue() : noValue);
            }
        } else {
            isNotEnabled = false;
        }
        // The mask is checked again here so the button is touched only when its own mask is dirty,
        // not merely when mask 15 is.
        if ((increased_DIRTY & 14L) != 0L) {
            this.actionButton.setLoading(isLoading);
        }
        if ((increased_DIRTY & 13L) != 0L) {
            // isNotEnabled is the flag passed to animateVisibility, so the section follows the
            // inverse of the first LiveData's value.
            BahamViewUtils.animateVisibility(this.secondSection, isNotEnabled);
        }
    }

    public void setViewModel(StatusViewModel FormModel) {
        this.mFormModel = FormModel;
        synchronized (this) {
            // Bit 4 lies in both mask 13 and mask 14, so setting a new model refreshes both views.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
}
