/*
 * Binds a text input row two ways to an InputViewModel: the edit text and the input field's text
 * LiveData mirror each other, as do the counter text and the hint LiveData, while the error
 * LiveData feeds the TextInputLayout's error. Three LiveData sources are observed in local slots 0
 * (hint), 1 (input text) and 2 (error). A change in any slot sets its own dirty bit, so
 * executeBindings() rewrites only the views that depend on it. Text watchers and two click
 * listeners are installed on a full invalidation, and the clicks send login actions to the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.InputFieldHolder;
import app.view.click.ClickHandler;
import input.InputViewModel;
import ui.login.state.LoginAction;

public class TextInputBinding5 extends TextInputBinding4 implements ClickHandler.ClickListener {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364198, 6);
    }
    // writes the edit text back into the input field's live data
    public androidx.databinding.InverseBindingListener editTextChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs from the watcher that executeBindings() installs, after each text change; if
            // the model, the input field or the LiveData is null, the value is dropped.
            String textViewText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(TextInputBinding5.this.editText);
            InputViewModel viewModel = TextInputBinding5.this.mViewModel;
            if (viewModel != null) {
                InputFieldHolder input = viewModel.getInputField();
                if (input != null) {
                    androidx.lifecycle.MutableLiveData viewModelText = input.getText();
                    if (viewModelText != null) {
                        viewModelText.setValue(textViewText);
                    }
                }
            }
        }
    };

    // writes the counter text back into the hint live data
    public androidx.databinding.InverseBindingListener hintTextChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same pattern for the counter view: its text goes into the hint LiveData, and
            // observation slot 0 then reports that change back as bit 0x1.
            String counterTextText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(TextInputBinding5.this.counterText);
            InputViewModel viewModel = TextInputBinding5.this.mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData viewModelHint = viewModel.getHint();
                if (viewModelHint != null) {
                    viewModelHint.setValue(counterTextText);
                }
            }
        }
    };

    /**
     * Bits: 0x1 hint LiveData, 0x2 input text LiveData, 0x4 error LiveData, 0x8 a new view model,
     * 0x10 a full invalidation.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout;
    public final TextInputEditText editText;
    public final TextView helperTextView;
    public final View.OnClickListener onHelperClickListener;
    public final View.OnClickListener onClearClickListener;

    public TextInputBinding5(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root, slot 6 is the only view found through sViewsWithIds, and slots 1 to
        // 5 are the remaining views cast below.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public TextInputBinding5(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 3 reserves the three observation slots used by
        // updateLiveDataRegistration(0..2) in executeBindings().
        super(bindingComponent, root, 3
            , (TextInputLayout) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[6]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.editText = (TextInputEditText) bindings[4];
        this.editText.setTag(null);
        this.helperTextView = (TextView) bindings[5];
        this.helperTextView.setTag(null);
        this.inputLayout.setTag(null);
        this.labelText.setTag(null);
        this.counterText.setTag(null);
        setRootTag(root);
        onHelperClickListener = new ClickHandler(this, 2);
        // Source ids: 2 for the helper text and 1 for the label, matched in onClick().
        onClearClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((InputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(InputViewModel Model) {
        this.mViewModel = Model;
        synchronized(this) {
            // 0x8 is part of all three masks 0x19, 0x1a and 0x1c, so a new model re-reads and
            // re-registers all three LiveData sources.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field 0 is registered with the hint live data in executeBindings(), so its handler sets bit
                // 0x1, the one that rebinds the counter text.
                return onChangeTextLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                // Slot 1 holds the input field's text LiveData and sets bit 0x2.
                return onChangeInputLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                // Slot 2 holds the error LiveData and sets bit 0x4.
                return onChangeErrorLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextLiveData(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeInputLiveData(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeErrorLiveData(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock keeps any bit set during this pass for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        InputViewModel model = this.mViewModel;
        String hintLiveDatagetValue;
        String inputLiveDatagetValue;
        String errorLiveDatagetValue;

        if ((dirtyFlags & 0x1fL) != 0L) {

            // Each mask is the source's own bit plus 0x8 and 0x10; for example, an error-only
            // change gives flags 0x4, so 0x4 & 0x19 and 0x4 & 0x1a are zero and only the error
            // branch runs.
            if ((dirtyFlags & 0x19L) != 0L) {
                        androidx.lifecycle.LiveData hintLiveData = (model != null) ? model.getHint() : null;

                        // Re-registering slot 0 keeps the observer on the current model's hint
                        // LiveData after the model is replaced.
                        updateLiveDataRegistration(0, hintLiveData);

                        hintLiveDatagetValue = (hintLiveData != null) ? (String) hintLiveData.getValue() : null;
            } else {
                        hintLiveDatagetValue = null;
            }

            if ((dirtyFlags & 0x1aL) != 0L) {
                        // A null model or input field leads to a null LiveData and null text for
                        // the edit text.
                        InputFieldHolder input = (model != null) ? model.getInputField() : null;
                        androidx.lifecycle.LiveData inputLiveData = (input != null) ? input.getText() : null;

                        updateLiveDataRegistration(1, inputLiveData);

                        inputLiveDatagetValue = (inputLiveData != null) ? (String) inputLiveData.getValue() : null;
            } else {
                        inputLiveDatagetValue = null;
            }

            if ((dirtyFlags & 0x1cL) != 0L) {
                        androidx.lifecycle.LiveData errorLiveData = (model != null) ? model.getError() : null;

                        updateLiveDataRegistration(2, errorLiveData);

                        errorLiveDatagetValue = (errorLiveData != null) ? (String) errorLiveData.getValue() : null;
            } else {
                        errorLiveDatagetValue = null;
            }
        } else {
            errorLiveDatagetValue = null;
            hintLiveDatagetValue = null;
            inputLiveDatagetValue = null;
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            // Runs only for bits 0x2, 0x8 or 0x10, so hint or error changes leave the edit text
            // untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, inputLiveDatagetValue);
        }
        if ((dirtyFlags & 0x10L) != 0L) {
            // Watchers and listeners are set only under 0x10, so they are installed once per full
            // invalidation and not replaced when the model changes; the inverse listeners read
            // mViewModel when they fire.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, editTextChangedListener);
            this.helperTextView.setOnClickListener(onHelperClickListener);
            this.labelText.setOnClickListener(onClearClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.counterText, null, null, null, hintTextChangedListener);
        }
        if ((dirtyFlags & 0x1cL) != 0L) {
            // A null model or a null error LiveData passes null to setError().
            this.inputLayout.setError(errorLiveDatagetValue);
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.counterText, hintLiveDatagetValue);
        }
    }

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                InputViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.handleAction(LoginAction.ChangePhoneNumberAction.INSTANCE);
                }
                break;
            }
            case 2: {
                InputViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.handleAction(LoginAction.SendConfirmCodeAction.INSTANCE);
                }
                break;
            }
        }
    }
}
