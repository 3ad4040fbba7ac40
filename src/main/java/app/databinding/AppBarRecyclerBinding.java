/*
 * Binds a stories view model to an app bar layout: a progress bar and a text view are shown or
 * hidden from two Boolean observable fields. Setting the view model, or a change in either field,
 * marks bits in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits under the instance lock, then re-reads only the observables the bits touch. Each read also
 * re-registers its observable in a fixed slot, so the fields of a new view model replace the old
 * ones as change sources.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import quametro.StoriesViewModel;

public class AppBarRecyclerBinding extends AppBarLayoutBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 to 2 are found by their layout tags
     * instead.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131361800, 3);
        sViewsWithIds.put(2131364209, 4);
        sViewsWithIds.put(2131364214, 5);
        sViewsWithIds.put(2131362167, 6);
    }
    public final ProgressBar progressBar;

    public AppBarRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots cover the three tagged views plus the four id-mapped views.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public AppBarRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding registers, one for each case in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (AppBarLayout) bindings[3]
            , (TextView) bindings[1]
            , (RecyclerView) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (Toolbar) bindings[4]
            , (TextView) bindings[5]
            );
        // Clears the tag mapBindings used to find each view, so the tagged views carry no binding
        // tag afterwards.
        this.titleText.setTag(null);
        this.contentContainer.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        // Lets this binding be found again from its root view.
        setRootTag(root);
        // Runs after every field is set and replaces the all-ones start value of mDirtyFlags with
        // the full-rebind bit alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Only variable id 13 is accepted; any other id leaves the binding unchanged and returns
        // false so the caller knows it was not handled.
        if (13 == variableId) {
            setViewModel((StoriesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(StoriesViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 2 is inside both masks 0xd and 0xe in executeBindings, so a new view model
            // re-reads both observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleObservable((androidx.databinding.ObservableField) object, fieldId);
            case 1 :
                return onChangeStateObservable((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStateObservable(androidx.databinding.ObservableField StateObservable, int fieldId) {
        // Only property id 0, the id ObservableField reports when its value is set, marks the bit;
        // other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleObservable(androidx.databinding.ObservableField TitleObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together under the lock means a change arriving during
        // binding sets fresh bits for the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoriesViewModel viewModel = this.viewModel;
        int viewModelStateViewVISIBLEViewGONE = 0;
        int viewModelTitleViewVISIBLEViewGONE = 0;

        // 0xf is every bit a field, the view model or a full rebind can set; when none is set both
        // visibility locals stay 0 and the view updates below are skipped.
        if ((dirtyFlags & 0xfL) != 0) {
            // Mask 0xd is bits 0, 2 and 3: the loading field, the view model and a full rebind.
            // For example, flags 0x1 pass this test but fail the 0xe test below, so only the
            // progress bar is updated.
            if ((dirtyFlags & 0xdL) != 0) {
                androidx.databinding.ObservableField titleObservable = null;
                if (viewModel != null) {
                    titleObservable = viewModel.getLoadingLiveData();
                }
                // Registering null here clears slot 0, so a field from an earlier view model stops
                // triggering onFieldChange.
                updateRegistration(0, titleObservable);
                // A null view model, null field or null value unboxes to false, which hides the
                // progress bar.
                boolean titleObservableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(titleObservable != null ? (Boolean) titleObservable.get() : null);
                if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= titleObservableGetValue ? 0x80L : 0x40L;
                }
                viewModelTitleViewVISIBLEViewGONE = titleObservableGetValue ? View.VISIBLE : View.GONE;
            }
            // Mask 0xe is bits 1, 2 and 3: the empty field, the view model and a full rebind.
            if ((dirtyFlags & 0xeL) != 0) {
                androidx.databinding.ObservableField stateObservable = null;
                if (viewModel != null) {
                    stateObservable = viewModel.getEmptyLiveData();
                }
                updateRegistration(1, stateObservable);
                // As above, any null along the way yields false and GONE for the text view.
                boolean stateObservableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(stateObservable != null ? (Boolean) stateObservable.get() : null);
                if ((dirtyFlags & 0xeL) != 0) {
                    dirtyFlags |= stateObservableGetValue ? 0x20L : 0x10L;
                }
                viewModelStateViewVISIBLEViewGONE = stateObservableGetValue ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // titleText's visibility follows the empty field, not the loading one.
            this.titleText.setVisibility(viewModelStateViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The progress bar follows the loading field read in the 0xd block.
            this.progressBar.setVisibility(viewModelTitleViewVISIBLEViewGONE);
        }
    }
    // bit 0: title observable, bit 1: state observable, bit 2: view model, bit 3: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}
