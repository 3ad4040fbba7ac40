/*
 * Two-way binds two text fields to an InputViewModel. Each TextInputEditText shows a
 * MutableStateFlow<String> and writes user edits back through an InverseBindingListener. Two error
 * LiveData are shown on the superclass's inputLayout and secondaryLayout. setViewModel marks the
 * model dirty, and executeBindings then registers the two flows and two LiveData in slots 0–3 and
 * pushes their values into the views. Later emissions return through onFieldChange, which sets one
 * dirty bit per slot so only the matching view is updated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import input.InputViewModel;

public class EditFormBinding2 extends FormBinding2 {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    public static final SparseIntArray viewIdMap = new SparseIntArray();

    // View ids without bindings, mapped to their index in the bindings array
    static {
        viewIdMap.put(2131362464, 5);
        viewIdMap.put(2131364118, 6);
        viewIdMap.put(2131364111, 7);
    }

    /**
     * Runs from firstInput's text watcher on every edit: it reads the current text and writes it
     * into getFirstInput(). If there is no view model or no flow, the edit is not stored anywhere.
     */
    public androidx.databinding.InverseBindingListener firstInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String firstInputValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(EditFormBinding2.this.firstInput);

            InputViewModel inputViewModel = EditFormBinding2.this.viewModel;
            if (inputViewModel != null) {
                kotlinx.coroutines.flow.MutableStateFlow<String> current = inputViewModel.getFirstInput();

                if (current != null) {
                    current.setValue(firstInputValue);
                }
            }
        }
    };

    /**
     * Mirrors firstInputListener for secondInput and getSecondInput().
     */
    public androidx.databinding.InverseBindingListener secondInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String secondInputValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(EditFormBinding2.this.secondInput);

            InputViewModel inputViewModel = EditFormBinding2.this.viewModel;
            if (inputViewModel != null) {
                kotlinx.coroutines.flow.MutableStateFlow<String> current = inputViewModel.getSecondInput();

                if (current != null) {
                    current.setValue(secondInputValue);
                }
            }
        }
    };

    public final ConstraintLayout rootContainer;
    public final TextInputEditText firstInput;
    public final TextInputEditText secondInput;
    /**
     * Dirty bits: 0x1 is the first input flow, 0x2 the second input error, 0x4 the first input
     * error, 0x8 the second input flow, 0x10 the view model and 0x20 a full invalidate. The -1
     * start value is overwritten by invalidateAll in the constructor.
     */
    public long dirtyFlags = -1L;

    public EditFormBinding2(androidx.databinding.DataBindingComponent component, View root) {
        // 8 bindings: tagged views 0–4 plus the three id-mapped views 5–7.
        this(component, root, androidx.databinding.ViewDataBinding.mapBindings(component, root, 8, includedLayouts, viewIdMap));
    }

    public EditFormBinding2(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        // 4 is the number of observable slots that executeBindings registers.
        super(component,
                root,
                4,

                (ConstraintLayout) bindings[5],

                (TextInputLayout) bindings[3],

                (TextView) bindings[7],

                (TextView) bindings[6],

                (TextInputLayout) bindings[1]
        );

        rootContainer = (ConstraintLayout) bindings[0];
        rootContainer.setTag(null);

        firstInput = (TextInputEditText) bindings[2];
        firstInput.setTag(null);

        secondInput = (TextInputEditText) bindings[4];
        secondInput.setTag(null);

        inputLayout.setTag(null);

        secondaryLayout.setTag(null);

        // Tags are cleared before setRootTag(root) and invalidateAll(), so the views are fully set up before the first
        // rebind is requested.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Slot 0 is the first input StateFlow; this cast must match what executeBindings
                // registered in that slot.
                return onChangeValueData((kotlinx.coroutines.flow.MutableStateFlow<String>) object, fieldId);
            }
            case 1: {
                return onChangeErrorData((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            }
            case 2: {
                // Slot 2 holds getFirstInputError(); its bit 0x4 refreshes secondaryLayout.
                return onChangeTitleData((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            }
            case 3: {
                return onChangeSubtitleData((kotlinx.coroutines.flow.MutableStateFlow<String>) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean hasBinding = true;
        // 13 is the only accepted variable id; any other id returns false.
        if (13 == variableId) {
            setViewModel((InputViewModel) value);
        } else {
            hasBinding = false;
        }
        return hasBinding;
    }

    @Override
    public void setViewModel(InputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x10 is part of every per-slot mask, so the next executeBindings re-reads all four
            // sources from the new model.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are taken and cleared under the lock, so an emission that arrives during
            // binding marks the next pass instead of being lost.
            this.dirtyFlags = 0;
        }

        String valueData = null;
        String errorData = null;
        String titleData = null;
        String subtitleData = null;

        InputViewModel inputViewModel = this.viewModel;

        if ((0x3fL & dirtyFlags) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {
                kotlinx.coroutines.flow.MutableStateFlow<String> current = inputViewModel != null ? inputViewModel.getFirstInput() : null;
                // updateStateFlowRegistration moves collection from the previous flow to this one,
                // or removes it on null. Later emissions call onFieldChange with slot 0.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, current);

                // A missing model or flow gives null, which the text view shows as empty text.
                valueData = current != null ? current.getValue() : null;
            }

            if ((dirtyFlags & 0x32L) != 0) {
                androidx.lifecycle.LiveData<String> current = inputViewModel != null ? inputViewModel.getSecondInputError() : null;
                updateLiveDataRegistration(1, current);

                errorData = current != null ? current.getValue() : null;
            }

            if ((dirtyFlags & 0x34L) != 0) {
                androidx.lifecycle.LiveData<String> current = inputViewModel != null ? inputViewModel.getFirstInputError() : null;
                updateLiveDataRegistration(2, current);

                // Holds the first input's error, shown on secondaryLayout. It is registered at id
                // 2, bit 0x4.
                subtitleData = current != null ? current.getValue() : null;
            }

            if ((dirtyFlags & 0x38L) != 0) {
                kotlinx.coroutines.flow.MutableStateFlow<String> current = inputViewModel != null ? inputViewModel.getSecondInput() : null;
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 3, current);

                titleData = current != null ? current.getValue() : null;
            }
        }

        if ((dirtyFlags & 0x31L) != 0) {
            // TextViewBindingAdapter.setText leaves the view untouched when the text is unchanged.
            // A value that just came from the user's own edit therefore does not reset the cursor
            // or fire the watcher again.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstInput, valueData);
        }

        if ((dirtyFlags & 0x20L) != 0) {
            // Watchers are attached only on a full invalidate (0x20), so they are added once
            // rather than on every value change. On that pass, firstInput's text is set before its
            // watcher exists. secondInput gets its watcher first, so its initial text can reach
            // secondInputListener and be written back to getSecondInput().
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(EditFormBinding2.this.firstInput, null, null, null, firstInputListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(EditFormBinding2.this.secondInput, null, null, null, secondInputListener);

        }

        if ((dirtyFlags & 0x38L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondInput, titleData);
        }

        if ((dirtyFlags & 0x32L) != 0) {
            // setError(null) clears the error, so a missing model or value removes any error on
            // display.
            this.inputLayout.setError(errorData);
        }

        if ((dirtyFlags & 0x34L) != 0) {
            this.secondaryLayout.setError(subtitleData);
        }

    }

    /**
     * Each onChange handler accepts only fieldId 0 (BR._all, the whole value) and sets its slot
     * bit. Returning true tells ViewDataBinding to schedule a rebind.
     */
    private boolean onChangeErrorData(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeValueData(kotlinx.coroutines.flow.MutableStateFlow<String> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeTitleData(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeSubtitleData(kotlinx.coroutines.flow.MutableStateFlow<String> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
}
