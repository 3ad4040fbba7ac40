/*
 * Binds a three-step sign-up screen to a SignUpViewModel: a progress bar, a back icon, an action
 * button and three included step layouts, each with its own binding. The parent observes submit
 * loading, an integer progress value, the wizard step and an event StateFlow. It turns them into
 * the button state, the progress, the back icon's visibility and which step layout is animated
 * into view. It passes its view model and lifecycle owner down to the three included bindings and
 * runs their executeBindings at the end of its own, so parent and steps refresh together.
 * Callbacks and setViewModel only set dirtyFlags bits and request a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import app.chat2.SignUpViewModel;
import app.signup.state.SignUpAction;
import app.login.WizardStep;

public class SignUpBinding extends ProgressCardBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludedViews = new ViewDataBinding.IncludedLayouts(11);
    public static final SparseIntArray sViewsWithIds;

    static {
        // the three wizard steps are included layouts at binding indexes 5, 6 and 7
        sIncludedViews.setIncludes(3, new String[]{"partial_sign_up_step_one", "partial_step_two_sign_up", "partial_sign_up_step_three"},
                new int[]{5, 6, 7}, new int[]{2131558971, 2131558973, 2131558972});
        // Three layouts without expressions are found by id and take slots 8, 9 and 10 of the
        // 11-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ir.melvono.baham.R.id.firstLayout, 8);
        sViewsWithIds.put(ir.melvono.baham.R.id.checkLayout, 9);
        sViewsWithIds.put(ir.melvono.baham.R.id.lastLayout, 10);
    }

    public final ConstraintLayout rootLayout;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    /**
     * Bits: 0x1 loading, 0x2 progress value, 0x4 wizard step, 0x10 event flow, 0x8, 0x20 and 0x40
     * changes reported by the included bindings, 0x80 view model replaced, 0x100 full invalidate.
     */
    public long dirtyFlags = -1L;

    public SignUpBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludedViews, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work in any included binding also counts, so the parent is not reported
            // clean while a step layout still needs binding.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.firstItem.hasPendingBindings()) {
            return true;
        }
        if (this.thirdItem.hasPendingBindings()) {
            return true;
        }
        if (this.secondItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is in every mask of executeBindings; the included bindings are invalidated
                // too, so their own views rebind in the same pass.
                this.dirtyFlags = 256L;
        }

        this.firstItem.invalidateAll();
        this.thirdItem.invalidateAll();
        this.secondItem.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 2 and 4 are the LiveData and StateFlow values registered in executeBindings;
        // slots 3, 5 and 6 expect the included bindings typed as TextInputBinding, ChipFormBinding
        // and ProfileHeaderBinding6.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFirstStep((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelProgress((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelActionButton((TextInputBinding) object, fieldId);
            case 4 :
                return onChangeViewModelEnabled((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 5 :
                return onChangeViewModelStepTwo((ChipFormBinding) object, fieldId);
            case 6 :
                return onChangeViewModelStepThree((ProfileHeaderBinding6) object, fieldId);
            default :
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The included bindings get the same owner, so their own observers follow this screen's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.firstItem.setLifecycleOwner(lifecycleOwner);
        this.thirdItem.setLifecycleOwner(lifecycleOwner);
        this.secondItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean _isSet = true;
        // Only variable id 13 is accepted; it goes through setViewModel, which also passes the
        // model to the step bindings on the next pass.
        if (13 == variableId) {
            setViewModel((SignUpViewModel) variable);
        } else {
            _isSet = false;
        }
        return _isSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source 1 is attached to iconView and goes back; source 2 is attached to actionButton and
        // submits. Taps before a view model is set are ignored.
        switch (sourceId) {
            case 1 : {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                SignUpViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onAction(SignUpAction.BackButton.INSTANCE);
                }
                break;
            }
            case 2 : {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                SignUpViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onAction(SignUpAction.SubmitSingUpButton.INSTANCE);
                }
                break;
            }
        }
    }

    private boolean onChangeViewModelFirstStep(androidx.lifecycle.MutableLiveData viewModelFirstStep, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x1 is read through the 0x181 mask, which re-reads getSubmitLoading and
                    // sets the button's loading state.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelStepTwo(ChipFormBinding viewModelStepTwo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bits 0x8, 0x20 and 0x40 are in no mask of executeBindings. They only make
                    // the parent pending, and the step bindings refresh themselves through
                    // executeBindingsOn at the end of the pass.
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelStepThree(ProfileHeaderBinding6 viewModelStepThree, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelActionButton(TextInputBinding viewModelActionButton, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelEnabled(kotlinx.coroutines.flow.StateFlow viewModelEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x10 is read through the 0x190 mask and recomputes the button's enabled
                    // state from the event flow.
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData viewModelLoading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x2 is read through the 0x182 mask and updates the progress bar.
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelProgress(androidx.lifecycle.MutableLiveData viewModelProgress, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x4 is read through the 0x184 mask, which recomputes the button text,
                    // the back icon and the visible step.
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copied and cleared under the lock so bits set while this pass runs are kept for the
            // next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SignUpViewModel viewModel = this.viewModel;
        String actionButtonText = null;
        boolean thirdStep = false;
        boolean secondStep = false;
        int iconVisibility = 0;
        boolean enabled = false;
        int progress = 0;
        boolean loading = false;
        boolean firstStep = false;

        // 0x197 joins every bit whose section reads from the view model: 0x100, 0x80, 0x10, 0x4,
        // 0x2 and 0x1; the included-binding bits are left out.
        if ((dirtyFlags & 0x197L) != 0) {
            if ((dirtyFlags & 0x181L) != 0) {
                androidx.lifecycle.LiveData viewModelTermsInput;
                if (viewModel != null) {
                    viewModelTermsInput = viewModel.getSubmitLoading();
                } else {
                    viewModelTermsInput = null;
                }
                updateLiveDataRegistration(0, viewModelTermsInput);
                loading = safeUnbox(viewModelTermsInput != null ? (Boolean) viewModelTermsInput.getValue() : null);
            }
            if ((dirtyFlags & 0x182L) != 0) {
                androidx.lifecycle.LiveData viewModelNameErrorInput;
                if (viewModel != null) {
                    viewModelNameErrorInput = viewModel.getAgeInput();
                } else {
                    viewModelNameErrorInput = null;
                }
                updateLiveDataRegistration(1, viewModelNameErrorInput);
                // A null or unset Integer unboxes to 0, so the progress bar is set to 0.
                progress = safeUnbox(viewModelNameErrorInput != null ? (Integer) viewModelNameErrorInput.getValue() : null);
            }
            if ((dirtyFlags & 0x184L) != 0) {
                androidx.lifecycle.LiveData viewModelFormState;
                if (viewModel != null) {
                    viewModelFormState = viewModel.getFormState();
                } else {
                    viewModelFormState = null;
                }
                updateLiveDataRegistration(2, viewModelFormState);
                WizardStep viewModelFormStateGetValue;
                if (viewModelFormState != null) {
                    viewModelFormStateGetValue = (WizardStep) viewModelFormState.getValue();
                } else {
                    viewModelFormStateGetValue = null;
                }
                // With no step value all three step flags and backVisible stay false, so the back
                // icon is INVISIBLE and every step root is given false.
                boolean backVisible = false;
                if (viewModelFormStateGetValue != null) {
                    thirdStep = viewModelFormStateGetValue.isStepThree();
                    // Example: on step two isStepOne is false, so backVisible is true and iconView
                    // becomes VISIBLE; on step one it is INVISIBLE.
                    backVisible = !viewModelFormStateGetValue.isStepOne();
                    firstStep = viewModelFormStateGetValue.isStepOne();
                    secondStep = viewModelFormStateGetValue.isStepTwo();
                }
                if ((dirtyFlags & 0x184L) != 0) {
                    dirtyFlags |= thirdStep ? 0x1000L : 0x800L;
                }
                if ((dirtyFlags & 0x184L) != 0) {
                    dirtyFlags |= backVisible ? 0x400L : 0x200L;
                }
                // The third step reads one string resource for the button, and every other step,
                // including a null state, reads another.
                actionButtonText = this.actionButton.getResources().getString(thirdStep ? 2131952382 : 2131952102);
                iconVisibility = backVisible ? View.VISIBLE : View.INVISIBLE;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                kotlinx.coroutines.flow.StateFlow viewModelEventFlow;
                if (viewModel != null) {
                    viewModelEventFlow = viewModel.getEventFlow();
                } else {
                    viewModelEventFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, viewModelEventFlow);
                // The button is enabled when the event flow holds false; a missing flow or a null
                // value unboxes to false and so also enables it.
                enabled = safeUnbox(!safeUnbox(viewModelEventFlow != null ? (Boolean) viewModelEventFlow.getValue() : null));
            }
        }
        if ((dirtyFlags & 0x190L) != 0) {
            this.actionButton.setEnabled(enabled);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.actionButton.setText(actionButtonText);
            this.iconView.setVisibility(iconVisibility);
            // Each included root is given one of the step flags and is animated to match it.
            BahamViewUtils.animateVisibility(this.firstItem.getRoot(), firstStep);
            BahamViewUtils.animateVisibility(this.secondItem.getRoot(), thirdStep);
            BahamViewUtils.animateVisibility(this.thirdItem.getRoot(), secondStep);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            this.actionButton.setOnClickListener(secondClickListener);
            this.iconView.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.actionButton.setLoading(loading);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            // The step bindings receive the view model before executeBindingsOn runs them below,
            // so they bind against the new model in this same pass.
            this.firstItem.setViewModel(viewModel);
            this.secondItem.setViewModel(viewModel);
            this.thirdItem.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.progressBar.setProgress(progress);
        }
        // Runs the included bindings after the parent's work even when no parent bit was set, so
        // changes inside a step layout are applied here.
        ViewDataBinding.executeBindingsOn(this.firstItem);
        ViewDataBinding.executeBindingsOn(this.thirdItem);
        ViewDataBinding.executeBindingsOn(this.secondItem);
    }

    public SignUpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observed slots handled by onFieldChange; mapped slots 1 to 10 go to
        // the superclass, with slots 5 to 7 being the included step bindings.
        super(bindingComponent, root, 7
                , (ActionButton) bindings[4]
                , (ConstraintLayout) bindings[9]
                , (ConstraintLayout) bindings[10]
                , (ConstraintLayout) bindings[8]
                , (ConstraintLayout) bindings[3]
                , (ImageView) bindings[2]
                , (ChipFormBinding) bindings[5]
                , (ProfileHeaderBinding6) bindings[7]
                , (TextInputBinding) bindings[6]
                , (ProgressBar) bindings[1]
        );
        this.actionButton.setTag(null);
        this.fourthLayout.setTag(null);
        this.iconView.setTag(null);
        // Linking each included binding to this parent routes its rebind requests through this
        // binding.
        this.setContainedBinding(firstItem);
        this.setContainedBinding(secondItem);
        this.setContainedBinding(thirdItem);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new ClickHandler(this, 1);
        // Each ClickHandler number returns to onClick as sourceId; executeBindings attaches 1 to
        // iconView and 2 to actionButton.
        this.secondClickListener = new ClickHandler(this, 2);
        // invalidate all to trigger the bindings
        invalidateAll();
    }

    public void setViewModel(SignUpViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            // 0x80 is in every mask that reads from the view model, so a new model re-registers
            // all four observed values and is passed on to the step bindings.
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
}
