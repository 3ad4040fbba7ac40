package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds an editable text field to an input view model, keeping the text two-way and showing the
 * model's error on the input layout.
 */
public class TextInputBinding3 extends TextInputBinding2 {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final android.util.SparseIntArray viewIdsByIndex = new android.util.SparseIntArray();

    static {
        // Maps layout view ids to slots in the bindings array; slots 0 to 2 are found without an
        // entry here and the rest come from these ids.
        viewIdsByIndex.put(2131362980, 3);
        viewIdsByIndex.put(2131364118, 4);
        viewIdsByIndex.put(2131364119, 5);
    }

    public static com.google.android.material.textfield.TextInputEditText getEditText(
            @NonNull
            app.databinding.TextInputBinding3 object
    ) {
        return object.editText;
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText editText;

    // Writes the edited text back into the view model.
    @NonNull
    public androidx.databinding.InverseBindingListener textCallback = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current text at the moment of the change, before any view model
            // lookup, so the value written back is what the user typed.
            final java.lang.String newValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(getEditText(TextInputBinding3.this));

            input.InputViewModel viewModel = TextInputBinding3.this.viewModel;
            // With no view model or no text holder the edit is dropped and nothing is stored.
            if(viewModel != null) {
                kotlinx.coroutines.flow.MutableStateFlow text = viewModel.getText();
                if(text != null) {
                    text.setValue(newValue);
                }
            }
        }
    };

    /**
     * Starts with every bit set so the first pass in executeBindings() treats everything as changed.
     */
    public long dirtyFlags = -1L;

    /**
     * Creates an instance of <code>TextInputBinding3</code>.
     *
     * @param bindingComponent
     *         The binding component to be used.
     * @param root
     *         The root view on which the binding will be applied.
     */
    public TextInputBinding3(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root
    ) {
        // Collects 6 views from the layout: slots 0 to 5, matching the highest index in the map
        // above.
        this(bindingComponent,root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdsByIndex));
    }

    public TextInputBinding3(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root,
            @NonNull
            java.lang.Object[] bindings
    ) {
        // The 2 passed on is the number of observed fields: the error holder (field 0) and the
        // text holder (field 1).
        super(bindingComponent, root, 2
                , (android.widget.ImageView) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags on views the binding owns keeps stale layout tags out of later
        // lookups.
        this.rootLayout.setTag(null);
        this.editText = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.editText.setTag(null);
        this.inputLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * A flag indicating whether the current binding has pending UI updates.
     *
     * @return {@code true} if there are pending UI changes; {@code false} otherwise.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks all bindings in the data binding class as invalidated.
     * This will force the binding to be rebound.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is the full-rebind bit; executeBindings() reads it to attach the text-change callback, and
            // it also falls inside the 0xd and 0xe masks, so every value is refreshed too.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the error holder and field 1 the text holder, matching the ids registered in
        // executeBindings().
        if (localFieldId == 0) {
            return onChangeError((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChange((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
        }
        return false;
    }

    /**
     * Sets a variable in the current binding.
     *
     * @param variableId The ID of the variable to set.
     * @param variable The value to assign to the variable.
     * @return {@code true} if the variable was successfully set; {@code false} if the variable ID wasn't found.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 13 is the only one this binding accepts; other ids return false and leave
        // the view model unchanged.
        if (13 == variableId) {
            setViewModel((input.InputViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable input.InputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 marks a new view model, which is inside both the 0xd and 0xe masks, so both
            // error and text are read again.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public final boolean onChange(kotlinx.coroutines.flow.MutableStateFlow viewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x2 marks a text change; only the text refresh mask 0xe includes it.
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long localDirtyFlags;
        java.lang.String viewModelText = null;
        java.lang.String viewModelErrorText = null;
        synchronized(this) {
            // Flags are copied and cleared under the lock so changes arriving during the rebind
            // are kept for the next pass rather than lost.
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        input.InputViewModel local_viewModel = this.viewModel;
        androidx.lifecycle.LiveData viewModelError = null;
        kotlinx.coroutines.flow.MutableStateFlow viewModelText1 = null;
        if ((0xfL & localDirtyFlags) != 0) {

            // Mask 0xd is error changed (0x1), view model changed (0x4) or full rebind (0x8).
            if ((0xdL & localDirtyFlags) != 0) {
                if(local_viewModel != null) {
                    viewModelError = local_viewModel.getError();
                }
                // Registered even when null, so a removed view model stops the old error holder
                // from triggering updates.
                updateLiveDataRegistration(0, viewModelError);

                if(viewModelError != null) {
                    viewModelErrorText = (java.lang.String) viewModelError.getValue();
                }
            }

            // Mask 0xe is text changed (0x2), view model changed (0x4) or full rebind (0x8).
            if ((0xeL & localDirtyFlags) != 0) {
                if(local_viewModel != null) {
                    viewModelText1 = local_viewModel.getText();
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelText1);

                if(viewModelText1 != null) {
                    viewModelText = (java.lang.String) viewModelText1.getValue();
                }
            }
        }
        if ((0xeL & localDirtyFlags) != 0) {
            // Pushes text into the field only on those bits, so the field's own callback writing
            // back does not loop unless the holder reports a change.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, viewModelText);
        }
        if ((0x8L & localDirtyFlags) != 0) {
            // The text-change callback is attached only on a full rebind, so it is set once and
            // not stacked on every update.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, textCallback);
        }
        if ((0xdL & localDirtyFlags) != 0) {
            this.inputLayout.setError(viewModelErrorText);
        }
    }

    /**
     * Bit 0x1 marks an error change; only the 0xd mask includes it.
     */
    public final boolean onChangeError(androidx.lifecycle.MutableLiveData viewModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
