/*
 * Binds a profile job-status editor to the edit-profile view model: a text field, a label, a
 * switcher that shows the error text, and an action button. A 64-bit dirty mask records what
 * changed: bit 0x1 text, 0x2 enabled, 0x4 error, 0x8 loading, 0x10 view model, 0x20 everything.
 * Change callbacks and `bindViewModel` set bits and request a rebind. `executeBindings` then takes
 * the mask, reads only the job item's LiveData the set bits need, and pushes the values into the
 * views. Edits flow back through the inverse listener, and button clicks go through `ClickHandler`
 * to `onClick`, which submits the job.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.profile.action.ProfileAction;
import app.view.click.ClickHandler;
import app.editprofile.EditProfileViewModel;
import in.InputFieldHolder;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;

public class StatusInputBinding extends BaseTextSwitchBinding implements ClickHandler.ClickListener {
    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Built in the constructor before `invalidateAll`, because the first rebind (bit 0x20)
     * attaches it to the action button.
     */
    public final View.OnClickListener clickListener;
    // Writes the edited text back into the job item's text
    public InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on every edit. The write below marks bit 0x1 through the registration at slot
            // 0, so a rebind follows. Without a view model or job item, the edit is simply not
            // stored.
            String text = TextViewBindingAdapter.getTextString(input);
            EditProfileViewModel viewModel = mViewModel;
            if (viewModel != null) {
                InputFieldHolder inputFieldHolder = viewModel.getJobItem();
                if (inputFieldHolder != null) {
                    MutableLiveData<String> liveData = inputFieldHolder.getText();
                    if (liveData != null) {
                        liveData.setValue(text);
                    }
                }
            }
        }
    };

    public final RelativeLayout root;
    /**
     * Starts at -1, but the constructor resets it to 0x20 through `invalidateAll` before any
     * binding runs.
     */
    public long dirtyFlags = -1;

    public StatusInputBinding(DataBindingComponent bindingComponent, View root) {
        // The root view holds five bound views. `mapBindings` returns them in the array order the
        // three-argument constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x20 set at construction, means views are stale until
            // `executeBindings` clears the mask.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces, rather than ORs, the mask. Bit 0x20 alone passes every group test in
            // `executeBindings`, because each group mask includes 0x20.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Each `localFieldId` is the slot index given to `updateLiveDataRegistration` in
        // `executeBindings`: 0 text, 1 enabled, 2 error, 3 loading. Any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeTextLiveData((MutableLiveData<Object>) observable, fieldId);
            case 1 :
                return onChangeEnabledLiveData((MutableLiveData<Object>) observable, fieldId);
            case 2 :
                return onChangeHintLiveData((MutableLiveData<Object>) observable, fieldId);
            case 3 :
                return onChangeLoadingLiveData((MutableLiveData<Object>) observable, fieldId);
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13, the view model, is accepted. Any other id returns false, so the
        // caller knows it was not handled.
        if (13 == variableId) {
            bindViewModel((EditProfileViewModel) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void onClick(int callbackId, View callbackArg) {
        EditProfileViewModel viewModel = mViewModel;
        if (viewModel != null) {
            // `callbackId` is ignored because only one click callback (id 1) is created. A click
            // before a view model is bound does nothing.
            viewModel.dispatchAction(ProfileAction.SubmitJob.INSTANCE);
        }
    }

    @Override
    public void bindViewModel(EditProfileViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 belongs to every group mask, so a new view model re-reads and re-registers
            // all four LiveData sources.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public final boolean onChangeEnabledLiveData(MutableLiveData<Object> liveData, int fieldId) {
        // Only `fieldId` 0, a change of the whole value, marks the enabled bit. Other field ids
        // return false, and no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHintLiveData(MutableLiveData<Object> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The mask is copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelTextGetValue = null;
        boolean viewModelDataEnabledGetValue = false;
        java.lang.String viewModelDataHintStringArray0 = null;
        InputFieldHolder jobItem = null;
        java.lang.Boolean viewModelDataEnabledGetValueBoolean = null;
        java.lang.String viewModelDataHintGetValue = null;
        java.lang.Boolean viewModelLoadingGetValue = null;
        EditProfileViewModel viewModel = mViewModel;
        LiveData<java.lang.String> viewModelText = null;
        LiveData<java.lang.Boolean> viewModelDataEnabled = null;
        LiveData<java.lang.String> viewModelDataHint = null;
        LiveData<java.lang.Boolean> viewModelLoading = null;
        android.content.res.Resources viewModelDataHintStringArray0Resources = null;
        java.lang.String viewModelDataHintStringValueOf1 = null;
        java.lang.String viewModelDataHintStringValueOf0 = null;
        boolean viewModelLoadingGetValueBoolean1 = false;
        int viewModelTextGetValueStringLength = 0;

        // 0x3f is the union of all six bits. When none is set, nothing is read and no view setter
        // below fires.
        if ((dirtyFlags & 0x3fL) != 0) {



            if (viewModel != null) {
                // read viewModel.jobItem
                jobItem = viewModel.getJobItem();
            }


            // Example: after an edit only 0x1 is set. Then 0x1 & 0x31 is nonzero and this block
            // runs, while the 0x32, 0x34 and 0x38 blocks are skipped.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (jobItem != null) {
                        // read viewModel.job.text
                        viewModelText = jobItem.getText();
                    }
                // Registering null, when there is no job item, replaces any earlier observer in
                // slot 0, so a detached item stops driving rebinds.
                updateLiveDataRegistration(0, viewModelText);


                if (viewModelText != null) {
                    // read viewModel.job.text.getValue()
                    viewModelTextGetValue = viewModelText.getValue();
                }


                // A null text leaves the length at 0, so the label still formats with "0" rather
                // than failing.
                if (viewModelTextGetValue != null) {
                    // read viewModel.job.text.getValue().length()
                    viewModelTextGetValueStringLength = viewModelTextGetValue.length();
                }


                // read String.valueOf(viewModel.job.text.getValue().length())
                viewModelDataHintStringValueOf0 = java.lang.String.valueOf(viewModelTextGetValueStringLength);
                // read String.valueOf(32)
                viewModelDataHintStringValueOf1 = java.lang.String.valueOf(32);




                viewModelDataHintStringArray0Resources = label.getResources();


                // The resource string is formatted with the current length and the constant 32.
                // For text "hello", the arguments are "5" and "32".
                viewModelDataHintStringArray0 = java.lang.String.format(viewModelDataHintStringArray0Resources.getString(2131952893), viewModelDataHintStringValueOf0, viewModelDataHintStringValueOf1);
            }
            // Enabled state comes from the job item's `getAllowUpdate`. `safeUnbox` turns a null
            // value into false, which disables the button.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (jobItem != null) {
                        // read viewModel.job.enabled
                        viewModelDataEnabled = jobItem.getAllowUpdate();
                    }
                updateLiveDataRegistration(1, viewModelDataEnabled);


                if (viewModelDataEnabled != null) {
                    // read viewModel.job.enabled.getValue()
                    viewModelDataEnabledGetValueBoolean = viewModelDataEnabled.getValue();
                }


                // read safeUnbox(viewModel.job.enabled.getValue())
                viewModelDataEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDataEnabledGetValueBoolean);
            }
            // The switcher's text is taken from `getError`. No unboxing is needed because the
            // value stays a String, possibly null.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (jobItem != null) {
                        // read viewModel.job.hint
                        viewModelDataHint = jobItem.getError();
                    }
                updateLiveDataRegistration(2, viewModelDataHint);


                if (viewModelDataHint != null) {
                    // read viewModel.job.hint.getValue()
                    viewModelDataHintGetValue = viewModelDataHint.getValue();
                }
            }
            // A null loading value unboxes to false, so the button shows no loading state until
            // the LiveData holds true.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (jobItem != null) {
                        // read viewModel.job.loading
                        viewModelLoading = jobItem.isProcessing();
                    }
                updateLiveDataRegistration(3, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.job.loading.getValue()
                    viewModelLoadingGetValue = viewModelLoading.getValue();
                }


                // read safeUnbox(viewModel.job.loading.getValue())
                viewModelLoadingGetValueBoolean1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
            }
        }
        // The view writes below reuse the same bit groups as the reads. A view is touched only
        // when its source or the view model changed.
        if ((dirtyFlags & 0x34L) != 0) {

            BahamViewUtils.setSwitcherText(this.switcher, viewModelDataHintGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.input, viewModelTextGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, viewModelDataHintStringArray0);
        }
        // Listeners and the button caption are set only on a full invalidation. They do not depend
        // on any LiveData.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.input, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textListener);
            this.actionButton.setOnClickListener(clickListener);

            this.actionButton.setText(this.actionButton.getResources().getString(2131953008));

        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.actionButton.setLoading(viewModelLoadingGetValueBoolean1);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.actionButton.setEnabled(viewModelDataEnabledGetValue);
        }
    }
    /**
     * Reached through slot 0 when the job item's text changes, including changes written by
     * `textListener`.
     */
    public final boolean onChangeTextLiveData(MutableLiveData<Object> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLoadingLiveData(MutableLiveData<Object> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public StatusInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 passed to the superclass is the number of LiveData slots used by
        // `updateLiveDataRegistration`, indexes 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.TextSwitcher) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (ActionButton) bindings[1]
            );
        this.switcher.setTag(null);
        this.input.setTag(null);
        this.label.setTag(null);
        this.actionButton.setTag(null);
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        // Tags are cleared on each bound view, and the root is tagged as belonging to this
        // binding.
        setRootTag(root);
        // listeners
        clickListener = new ClickHandler(this, 1);
        // Requests the first full bind, so the views reflect the view model once one is set.
        invalidateAll();
    }
}
