/*
 * Binds ComposerBinding to a ChangePasswordViewModel. The constructor gets the views from
 * mapBindings, clears their tags and marks everything dirty. setViewModel and the LiveData change
 * callbacks set bits in dirtyFlags. executeBindings then takes and clears those bits under the
 * lock, re-reads only the LiveData whose bits are set and re-registers observation. It writes the
 * results to the action button, the first input layout, a count text and the text switcher.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ComposerBindingImpl extends ComposerBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 to 4 are not listed here and are
     * filled from the layout's binding tags instead.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131364529, 5);
        sViewsWithIds.put(2131362979, 6);
        sViewsWithIds.put(ir.melvono.baham.R.id.title, 7);
        sViewsWithIds.put(2131362670, 8);
        sViewsWithIds.put(2131362675, 9);
        sViewsWithIds.put(2131362674, 10);
        sViewsWithIds.put(2131362678, 11);
        sViewsWithIds.put(2131362677, 12);
        sViewsWithIds.put(2131363268, 13);
    }
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat containerLayout2;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView countText;

    public ComposerBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen is the size of the bindings array, covering slots 0 through 13.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ComposerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields are reserved, one for each LiveData that executeBindings registers:
        // loading in slot 0, the remember check in slot 1 and the error message in slot 2.
        super(bindingComponent, root, 3
            , (ir.melvono.baham.tools.button.ActionButton) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (android.widget.TextSwitcher) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[5]
            );
        this.actionButton.setTag(null);
        this.layoutFirst.setTag(null);
        this.textSwitcher.setTag(null);
        this.containerLayout2 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.containerLayout2.setTag(null);
        this.countText = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.countText.setTag(null);
        setRootTag(root);
        // This runs after every field is set. The field initializer leaves dirtyFlags at all ones,
        // and invalidateAll narrows it to 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of the masks 0x19, 0x1a and 0x1c, so the next pass refreshes
                // all three view groups.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 13 is the only id this layout accepts; any other id returns false, and a
        // value of the wrong type throws ClassCastException in the cast.
        if (13 == variableId) {
            setViewModel((app.changepassword.ChangePasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable app.changepassword.ChangePasswordViewModel ViewModel) {
            this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in all three masks, so a new model forces the loading, remember-check and
            // error-message LiveData to be fetched again and re-registered.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot passed to updateLiveDataRegistration: 0 is loading, 1 the
        // remember check and 2 the error message; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveDataOne((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeLiveDataZero((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeLiveDataTwo((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLiveDataOne(androidx.lifecycle.MutableLiveData LiveDataOne, int fieldId) {
        // Only a whole-value change, field id 0, marks bit 0x1 and reports the change as handled.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeLiveDataZero(androidx.lifecycle.MutableLiveData LiveDataZero, int fieldId) {
        // Slot 1 holds the remember-check LiveData, so its change sets 0x2, the data bit that
        // gates the visibility update.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveDataTwo(androidx.lifecycle.MutableLiveData LiveDataTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only mask 0x1c contains 0x4, so just the switcher text is refreshed.
                    dirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and zeroing the flags inside the lock means changes that arrive during this pass
        // set fresh bits for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The model is read once into a local, so every branch of this pass sees the same model
        // even if setViewModel runs meanwhile.
        app.changepassword.ChangePasswordViewModel viewModel = mViewModel;
        boolean viewModelLoadingBoolean = false;
        int viewModelRememberCheckVisibility = 0;
        java.lang.String viewModelErrorMessageGetValue = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            // For example, after setViewModel only 0x8 is set, and 0x8 & 0x19 is non-zero, so
            // loading is re-read; an error-message change alone (0x4) skips this block.
            if ((dirtyFlags & 0x19L) != 0) {
                androidx.lifecycle.LiveData viewModelLoading = null;
                if (viewModel != null) {
                    viewModelLoading = viewModel.getLoading();
                }
                // Re-registering moves observation to the current model's LiveData, or drops it
                // when the model or its LiveData is null.
                updateLiveDataRegistration(0, viewModelLoading);
                // A null LiveData or a null value unboxes to false, so the button is not loading
                // by default.
                viewModelLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoading != null ? (java.lang.Boolean) viewModelLoading.getValue() : null);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.lifecycle.LiveData viewModelRememberCheck = null;
                if (viewModel != null) {
                    viewModelRememberCheck = viewModel.getRememberCheck();
                }
                updateLiveDataRegistration(1, viewModelRememberCheck);
                boolean viewModelRememberCheckBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRememberCheck != null ? (java.lang.Boolean) viewModelRememberCheck.getValue() : null);
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= viewModelRememberCheckBoolean ? 0x40L : 0x20L;
                }
                // True leaves visibility at 0, which is View.VISIBLE; false or null hides the
                // views with GONE so they take up no space.
                if (!viewModelRememberCheckBoolean) {
                    viewModelRememberCheckVisibility = android.view.View.GONE;
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.lifecycle.LiveData viewModelErrorMessage = null;
                if (viewModel != null) {
                    viewModelErrorMessage = viewModel.getErrorMessage();
                }
                updateLiveDataRegistration(2, viewModelErrorMessage);
                if (viewModelErrorMessage != null) {
                    viewModelErrorMessageGetValue = (java.lang.String) viewModelErrorMessage.getValue();
                }
            }
        }
        // Views are written only for groups whose mask matched, so views that did not change are
        // not reset.
        if ((dirtyFlags & 0x19L) != 0) {
            this.actionButton.setLoading(viewModelLoadingBoolean);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The first input layout and the count text share one visibility value, so they show
            // and hide together.
            this.layoutFirst.setVisibility(viewModelRememberCheckVisibility);
            this.countText.setVisibility(viewModelRememberCheckVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ir.melvono.baham.tools.BahamViewUtils.setSwitcherText(this.textSwitcher, viewModelErrorMessageGetValue);
        }
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
}
