/*
 * Binds the login screen to an InputViewModel and switches between phone number, password, code,
 * resend-code and login-by-user forms held in four included layouts. setLoginViewModel stores the
 * model and schedules executeBindings. executeBindings reads the title, two loading flags and the
 * send-code visibility from LiveData, and the current LoginField from a StateFlow, registering
 * each so its updates come back through onFieldChange as dirty bits. The field state decides which
 * form slides in, which buttons show and what the action button says. The model is then handed to
 * every included binding, and those bindings run after this one's views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.login.LoginField;
import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import kotlinx.coroutines.flow.StateFlow;
import input.InputViewModel;
import ui.login.state.LoginAction;

public class LoginBinding extends ToolbarActionsBinding implements ClickHandler.ClickListener {

    /**
     * Twelve binding slots in total. The four included layouts under the root, slot 0, are placed
     * in slots 7 to 10 in the order listed.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(12);

    static {
        // The three arrays run in parallel, giving the layout name, binding slot and layout
        // resource for each include.
        sIncludes.setIncludes(0
                , new String[] {
                        "partial_login_by_number"
                        , "partial_login_by_otp"
                        , "partial_login_by_username_password"
                        , "partial_login_by_password"}
                , new int[] {7, 8, 9, 10}
                , new int[] {
                        2131558967
                        , 2131558968
                        , 2131558970
                        , 2131558969});

    }

    /**
     * Adds one id-only view at slot 11, the title text passed to the superclass.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364450, 11);
    }

    public final ConstraintLayout rootLayout;
    public final ActionButton loadingButton;
    public final View.OnClickListener loginClick;
    public final TextView errorText;
    public final View.OnClickListener sendCodeClick;
    public final View.OnClickListener passwordClick;
    public final View.OnClickListener usernameClick;
    /**
     * Bits 0x1 to 0x100 match local fields 0 to 8, 0x200 is the view model and 0x400 a full
     * invalidation. Bits 0x800 to 0x4000 are set only inside executeBindings while values are
     * derived.
     */
    public long mDirtyFlags = -1L;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Nine observable local fields, matching cases 0 to 8 in onFieldChange.
        super(bindingComponent, root, 9
                , (ActionButton) bindings[4]
                , (ImageView) bindings[1]
                , (LinearLayout) bindings[2]
                , (TextInputBinding2) bindings[7]
                , (TextInputBinding4) bindings[10]
                , (OtpBinding) bindings[8]
                , (FormBinding2) bindings[9]
                , (TextView) bindings[3]
                , (TextView) bindings[11]
        );
        this.actionButton.setTag(null);
        this.iconView.setTag(null);
        this.container.setTag(null);
        // Registers each included binding as a child of this one, so a rebind requested by a child
        // goes through this binding.
        setContainedBinding(firstItem);
        setContainedBinding(secondItem);
        setContainedBinding(thirdItem);
        setContainedBinding(fourthItem);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingButton = (ActionButton) bindings[5];
        this.loadingButton.setTag(null);
        this.errorText = (TextView) bindings[6];
        this.errorText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        this.loginClick = new ClickHandler(this, 2);
        this.sendCodeClick = new ClickHandler(this, 3);
        this.passwordClick = new ClickHandler(this, 1);
        this.usernameClick = new ClickHandler(this, 4);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding has dirty bits or any included binding still has work. Its
            // own flags are checked under its lock, the children outside it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (firstItem.hasPendingBindings()) {
            return true;
        }
        if (thirdItem.hasPendingBindings()) {
            return true;
        }
        if (fourthItem.hasPendingBindings()) {
            return true;
        }
        if (secondItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x400 falls inside every section mask in executeBindings (0x736, 0x604, 0x610,
            // 0x620, 0x702, 0x700, 0x600), so the whole screen is rebound and the listeners are
            // reattached.
            mDirtyFlags = 0x400;
        }
        // Children are invalidated too, so the included forms are rebound in the same pass.
        firstItem.invalidateAll();
        thirdItem.invalidateAll();
        fourthItem.invalidateAll();
        secondItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local ids follow the registrations in executeBindings: 1 send-code visibility, 2
        // title, 4 submit loading, 5 send-code loading, 8 the state flow. Each handler sets bit 1
        // << localFieldId.
        switch (localFieldId) {
            case 0:
                return onChangeOtpViewModel((FormBinding2) object, fieldId);
            case 1:
                return onChangeOtpLiveData((MutableLiveData<?>) object, fieldId);
            case 2:
                return onChangePhoneLiveData((MutableLiveData<?>) object, fieldId);
            case 3:
                return onChangeNumberViewModel((TextInputBinding2) object, fieldId);
            case 4:
                return onChangeStateLiveData((MutableLiveData<?>) object, fieldId);
            case 5:
                return onChangeLoadingLiveData((MutableLiveData<?>) object, fieldId);
            case 6:
                return onChangeLoginViewModel((OtpBinding) object, fieldId);
            case 7:
                return onChangePasswordViewModel((TextInputBinding4) object, fieldId);
            case 8:
                return onChangeUsernameLiveData((StateFlow<?>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The owner is passed to each included binding so their LiveData observers follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        firstItem.setLifecycleOwner(lifecycleOwner);
        thirdItem.setLifecycleOwner(lifecycleOwner);
        fourthItem.setLifecycleOwner(lifecycleOwner);
        secondItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted; any other id returns false.
        if (13 == variableId) {
            setLoginViewModel((InputViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final boolean onChangeNumberViewModel(TextInputBinding2 numberViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangePasswordViewModel(TextInputBinding4 passwordViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeLoginViewModel(OtpBinding loginViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InputViewModel loginViewModel = mItemModel;
        String title = null;
        boolean submitLoading = false;
        boolean sendCodeLoading = false;
        boolean isPasswordField = false;
        boolean isNotCodeField = false;
        boolean isPhoneNumberField = false;
        boolean isLoginByUserField = false;
        boolean isNotPhoneNumberField = false;
        boolean isCodeField = false;
        String stateTitle = null;
        boolean isSendAgainOtpField = false;

        // 0x736 is the union of the masks tested inside this block.
        if ((dirtyFlags & 0x736L) != 0) {
            if ((dirtyFlags & 0x604L) != 0) {
                LiveData<?> titleLiveData;
                if (loginViewModel != null) {
                    titleLiveData = loginViewModel.getTitle();
                } else {
                    titleLiveData = null;
                }
                // Local field 2 follows the title LiveData; passing null unregisters any previous
                // one.
                updateLiveDataRegistration(2, titleLiveData);
                if (titleLiveData != null) {
                    title = (String) titleLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x610L) != 0) {
                LiveData<?> submitLoadingLiveData;
                if (loginViewModel != null) {
                    submitLoadingLiveData = loginViewModel.getSubmitLoading();
                } else {
                    submitLoadingLiveData = null;
                }
                updateLiveDataRegistration(4, submitLoadingLiveData);
                // A null LiveData or value unboxes to false, so the action button leaves its
                // loading state.
                submitLoading = ViewDataBinding.safeUnbox(
                        submitLoadingLiveData != null ? (Boolean) submitLoadingLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x620L) != 0) {
                LiveData<?> sendCodeLoadingLiveData;
                if (loginViewModel != null) {
                    sendCodeLoadingLiveData = loginViewModel.getSendCodeLoading();
                } else {
                    sendCodeLoadingLiveData = null;
                }
                updateLiveDataRegistration(5, sendCodeLoadingLiveData);
                sendCodeLoading = ViewDataBinding.safeUnbox(
                        sendCodeLoadingLiveData != null ? (Boolean) sendCodeLoadingLiveData.getValue() : null);
            }
            // 0x702 reruns this block for a new state (0x100), a new model (0x200), a full pass
            // (0x400) or a send-code visibility change (0x2), because that visibility also depends
            // on the state.
            if ((dirtyFlags & 0x702L) != 0) {
                StateFlow<?> stateFlow;
                if (loginViewModel != null) {
                    stateFlow = loginViewModel.getState();
                } else {
                    stateFlow = null;
                }
                // Collecting the StateFlow needs the lifecycle owner set on this binding.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 8, stateFlow);
                LoginField state;
                if (stateFlow != null) {
                    state = (LoginField) stateFlow.getValue();
                } else {
                    state = null;
                }
                // The per-field booleans are derived only when the state itself may have changed.
                // On a plain 0x2 update they stay false, and stateChanged below is also false, so
                // the views they drive are left alone.
                if ((dirtyFlags & 0x700L) != 0) {
                    // Example: state Code makes isCodeField and isNotPhoneNumberField true and
                    // isNotCodeField false.
                    isPasswordField = state == LoginField.Password.INSTANCE;
                    isNotCodeField = state != LoginField.Code.INSTANCE;
                    isPhoneNumberField = state == LoginField.PhoneNumber.INSTANCE;
                    isLoginByUserField = state == LoginField.LoginByUser.INSTANCE;
                    isNotPhoneNumberField = state != LoginField.PhoneNumber.INSTANCE;
                    isCodeField = state == LoginField.Code.INSTANCE;
                    dirtyFlags |= isCodeField ? 0x1000L : 0x800L;
                    if (state != null) {
                        stateTitle = state.getText();
                    }
                }
                // Computed on every run of this block, including a 0x2 update, so a send-code
                // visibility change is still gated by the current state.
                isSendAgainOtpField = state == LoginField.SendAgainOTP.INSTANCE;
                // 0x4000 marks that the send-code visibility has to be read
                dirtyFlags |= isSendAgainOtpField ? 0x4000L : 0x2000L;
            }
        }

        boolean sendCodeAvailable = false;
        // The send-code visibility LiveData is read and registered as local field 1 only while the
        // state is SendAgainOTP; in any other state sendCodeAvailable stays false.
        if ((dirtyFlags & 0x4000L) != 0) {
            LiveData<?> sendCodeVisibleLiveData;
            if (loginViewModel != null) {
                sendCodeVisibleLiveData = loginViewModel.getSendCodeVisible();
            } else {
                sendCodeVisibleLiveData = null;
            }
            updateLiveDataRegistration(1, sendCodeVisibleLiveData);
            sendCodeAvailable = ViewDataBinding.safeUnbox(
                    sendCodeVisibleLiveData != null ? (Boolean) sendCodeVisibleLiveData.getValue() : null);
        }
        // stateChanged gates all state-driven views. otpVisible shows the code form in both the
        // Code and SendAgainOTP states.
        boolean stateChanged = (dirtyFlags & 0x700L) != 0;
        boolean otpVisible = stateChanged && (isCodeField || isSendAgainOtpField);
        // Worked case: state SendAgainOTP with the LiveData holding true gives sendCodeVisible
        // true. Any other state, or a false or null value, passes false to the loading button's
        // visibility.
        boolean sendCodeVisible = (dirtyFlags & 0x702L) != 0 && isSendAgainOtpField && sendCodeAvailable;

        if ((dirtyFlags & 0x400L) != 0) {
            // Listeners are attached only on a full invalidation: action button source 2, icon
            // view source 1, loading button source 3, error text source 4.
            this.actionButton.setOnClickListener(this.loginClick);
            this.iconView.setOnClickListener(this.passwordClick);
            this.loadingButton.setOnClickListener(this.sendCodeClick);
            this.errorText.setOnClickListener(this.usernameClick);
        }
        if (stateChanged) {
            // Example with state Code: the visibility helpers get true only for the icon view, the
            // container and the third included form, and false for the rest.
            this.actionButton.setText(stateTitle);
            BahamViewUtils.animateVisibility(this.actionButton, isNotCodeField);
            BahamViewUtils.animateVisibilityInvisible(this.iconView, isNotPhoneNumberField);
            BahamViewUtils.animateVisibility(this.container, isCodeField);
            BahamViewUtils.animateSlideVisibility(this.firstItem.getRoot(), isPhoneNumberField);
            BahamViewUtils.animateSlideVisibility(this.secondItem.getRoot(), isPasswordField);
            BahamViewUtils.animateSlideVisibility(this.thirdItem.getRoot(), otpVisible);
            BahamViewUtils.animateSlideVisibility(this.fourthItem.getRoot(), isLoginByUserField);
            BahamViewUtils.setVisibleTagged(this.errorText, isPhoneNumberField);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            this.actionButton.setLoading(submitLoading);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            // Every included form gets the same model when the model changes or on a full
            // invalidation, and binds it in its own executeBindings.
            this.firstItem.setViewModel(loginViewModel);
            this.secondItem.setViewModel(loginViewModel);
            this.thirdItem.setViewModel(loginViewModel);
            this.fourthItem.setViewModel(loginViewModel);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.loadingButton.setLoading(sendCodeLoading);
        }
        if ((dirtyFlags & 0x702L) != 0) {
            BahamViewUtils.animateVisibility(this.loadingButton, sendCodeVisible);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        // Children run after this binding's views and after receiving the model, so they bind
        // against the current model in the same pass.
        executeBindingsOn(firstItem);
        executeBindingsOn(thirdItem);
        executeBindingsOn(fourthItem);
        executeBindingsOn(secondItem);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 4: {
                // Each case reads mItemModel at click time; a null model ignores the click.
                InputViewModel loginViewModel = this.mItemModel;
                boolean loginViewModelJavaLangObjectNull = false;

                loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
                if (loginViewModelJavaLangObjectNull) {
                    // Source 4, on the error text, asks for login by username.
                    loginViewModel.handleAction(LoginAction.LoginByUserNameAction.INSTANCE);
                }
                break;
            }
            case 1: {
                InputViewModel loginViewModel = this.mItemModel;
                boolean loginViewModelJavaLangObjectNull = false;

                loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
                if (loginViewModelJavaLangObjectNull) {
                    // Source 1, on the icon view, sends the back action.
                    loginViewModel.handleAction(LoginAction.BackButtonAction.INSTANCE);
                }
                break;
            }
            case 3: {
                InputViewModel loginViewModel = this.mItemModel;
                boolean loginViewModelJavaLangObjectNull = false;

                loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
                if (loginViewModelJavaLangObjectNull) {
                    // Source 3, on the loading button, requests the confirmation code by call.
                    loginViewModel.handleAction(LoginAction.SendConfirmCodeByCallAction.INSTANCE);
                }
                break;
            }
            case 2: {
                InputViewModel loginViewModel = this.mItemModel;
                boolean loginViewModelJavaLangObjectNull = false;

                loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
                if (loginViewModelJavaLangObjectNull) {
                    // Source 2, on the action button, submits the login.
                    loginViewModel.handleAction(LoginAction.SubmitLoginButtonAction.INSTANCE);
                }
                break;
            }
        }
    }

    public final boolean onChangeOtpViewModel(FormBinding2 otpViewModel, int fieldId) {
        // Local field 0 is cast to FormBinding2, and only a whole-object change sets bit 0x1.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 5 is send-code loading; its bit 0x20 falls in the 0x620 mask.
     */
    public final boolean onChangeLoadingLiveData(MutableLiveData<?> loadingLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 8 is the state StateFlow; its bit 0x100 reruns the whole state block.
     */
    public final boolean onChangeUsernameLiveData(StateFlow<?> usernameLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 1 is the send-code visibility LiveData; its bit 0x2 reaches executeBindings only
     * through the 0x702 mask.
     */
    public final boolean onChangeOtpLiveData(MutableLiveData<?> otpLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 2 is the title; its bit 0x4 falls in the 0x604 mask.
     */
    public final boolean onChangePhoneLiveData(MutableLiveData<?> phoneLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 4 holds the submit loading LiveData; its bit 0x10 falls in the 0x610 mask.
     */
    private boolean onChangeStateLiveData(MutableLiveData<?> stateLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    public void setLoginViewModel(InputViewModel loginViewModel) {
        // The view model is kept in mItemModel, which executeBindings and onClick read.
        this.mItemModel = loginViewModel;
        synchronized (this) {
            // Bit 0x200 is in every section mask except the listener setup, so a new model rereads
            // and re-registers every source.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

}
