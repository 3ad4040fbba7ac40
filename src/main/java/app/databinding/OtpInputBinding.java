/*
 * Concrete binding on OtpBinding for a one-time-code screen driven by an InputViewModel whose
 * resend text, message, info text and timer visibility are LiveData. executeBindings registers
 * each LiveData under local field ids 0 to 3. When one of them changes, onFieldChange sets its
 * dirty bit so the next bind refreshes only the views that depend on it. The message view is
 * two-way, because an inverse listener copies edits back into the message LiveData. A tap on the
 * timer text sends a change-phone action to the view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;

import app.view.click.ClickHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.otptextview.OtpTextView;
import ui.login.state.LoginAction;
import input.InputViewModel;

public class OtpInputBinding extends OtpBinding implements ClickHandler.ClickListener {

    public static final IncludedLayouts sIncludes = null;
    /**
     * Two views are located by id into slots 5 and 6, and slots 0 to 4 come from binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.otp_view, 5);
        sViewsWithIds.put(R.id.text_input_layout, 6);
    }
    // views
    public final ConstraintLayout rootLayout;
    /**
     * Kept from slot 4; it shows the info text, separate from the inherited messageText.
     */
    public final TextView messageText2;
    // listeners
    public final View.OnClickListener clickListener;
    // Inverse Binding Event Handlers
    public InverseBindingListener textAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getMessage().getValue()
            //         is viewModel.getMessage().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(messageText);
            // localize variables for thread safety
            // viewModel.getMessage()
            MutableLiveData viewModelMessage = null;
            // viewModel
            InputViewModel viewModel = OtpInputBinding.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelMessage = viewModel.getMessage();

                if (viewModelMessage != null) {
                    // viewModel.getMessage().setValue((java.lang.String) callbackArg_0)
                    viewModelMessage.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

    public OtpInputBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a seven-slot array, indices 0 to 6, which the next constructor unpacks
        // by position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public OtpInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 4 reserves the four LiveData registration slots used in
        // executeBindings.
        super(bindingComponent, root, 4
            , (OtpTextView) bindings[6]
            , (TextInputLayout) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText2 = (TextView) bindings[4];
        this.messageText2.setTag(null);
        this.messageText.setTag(null);
        this.timerText.setTag(null);
        this.resendText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-invalidation bit and is part of every section mask (0x31, 0x32,
                // 0x34, 0x38), so one invalidateAll refreshes all views and also attaches the text
                // watcher and the click listener.
                mDirtyFlags = 0x20L;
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
            // Only variable id 13 is accepted and cast to InputViewModel; other ids return false.
            if (13 == variableId) {
                setViewModel((InputViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is resend text, 1
        // message, 2 info text and 3 timer visibility; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFieldOne((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeFieldTwo((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeFieldThree((MutableLiveData) object, fieldId);
            case 3 :
                return onChangeFieldFour((MutableLiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeFieldOne(MutableLiveData viewModelResendText, int fieldId) {
        // Field id 0 is a LiveData value change; setting 0x1 and returning true leads to a rebind
        // in which, of the LiveData sections, only the resend text one runs.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onChangeFieldTwo(MutableLiveData viewModelMessage, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Same pattern: 0x2 refreshes only the message text.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onChangeFieldThree(MutableLiveData viewModelInfoText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // 0x4 refreshes only the info text in messageText2.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onChangeFieldFour(MutableLiveData viewModelTimerVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // 0x8 refreshes only the timer visibility.
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        InputViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // A tap with no model is ignored; otherwise the single ChangePhoneNumberAction instance is
        // passed to handleAction.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // viewModel.onChangePhone
            LoginAction viewModelOnChangePhone = LoginAction.ChangePhoneNumberAction.INSTANCE;

            viewModel.handleAction(viewModelOnChangePhone);
        }
    }

    @Override
    public void setViewModel(InputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x10 is part of all four section masks, so a new model re-reads and re-registers
            // every LiveData; unlike 0x20, it does not reattach the watcher or the click listener.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps changes that arrive mid-bind for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelResendTextValue = null;
        java.lang.String viewModelMessageValue = null;
        java.lang.String viewModelInfoTextValue = null;
        InputViewModel viewModel = this.viewModel;
        int viewModelTimerVisibleViewVISIBLEViewGONE = 0;

        // 0x3f covers the four LiveData bits, the model bit 0x10 and the invalidation bit 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {
                    LiveData viewModelResendText = null;

                    if (viewModel != null) {
                        // read viewModel.resendText
                        viewModelResendText = viewModel.getResendText();
                    }
                    // Registration runs even when the LiveData is null, which drops an observer
                    // left on a LiveData from a previous model.
                    updateLiveDataRegistration(0, viewModelResendText);

                    if (viewModelResendText != null) {
                        // read viewModel.resendText.getValue()
                        viewModelResendTextValue = (java.lang.String) viewModelResendText.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    LiveData viewModelMessage = null;

                    if (viewModel != null) {
                        // read viewModel.message
                        viewModelMessage = viewModel.getMessage();
                    }
                    updateLiveDataRegistration(1, viewModelMessage);

                    if (viewModelMessage != null) {
                        // read viewModel.message.getValue()
                        viewModelMessageValue = (java.lang.String) viewModelMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    LiveData viewModelInfoText = null;

                    if (viewModel != null) {
                        // read viewModel.infoText
                        viewModelInfoText = viewModel.getInfoText();
                    }
                    updateLiveDataRegistration(2, viewModelInfoText);

                    if (viewModelInfoText != null) {
                        // read viewModel.infoText.getValue()
                        viewModelInfoTextValue = (java.lang.String) viewModelInfoText.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    LiveData viewModelTimerVisible = null;

                    if (viewModel != null) {
                        // read viewModel.timerVisible
                        viewModelTimerVisible = viewModel.getTimerVisible();
                    }
                    updateLiveDataRegistration(3, viewModelTimerVisible);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.timerVisible.getValue())
                boolean viewModelTimerVisibleValue = ViewDataBinding.safeUnbox(viewModelTimerVisible != null ? (java.lang.Boolean) viewModelTimerVisible.getValue() : null);
            if((dirtyFlags & 0x38L) != 0) {
                if(viewModelTimerVisibleValue) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.timerVisible.getValue()) ? View.VISIBLE : View.GONE
                viewModelTimerVisibleViewVISIBLEViewGONE = (viewModelTimerVisibleValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }
        // Each view is written only when its own bit, the model bit or the invalidation bit is
        // set; for example, a change in infoText sets 0x4, which passes 0x34 but not 0x31, 0x32 or
        // 0x38, so only messageText2 is rewritten.
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.messageText2, viewModelInfoTextValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.messageText, viewModelMessageValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The watcher carrying textAttrChanged is attached on the 0x20 pass, and from then on
            // edits to messageText flow back into the message LiveData.
            TextViewBindingAdapter.setTextWatcher(this.messageText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, (InverseBindingListener)textAttrChanged);
            this.timerText.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.timerText.setVisibility(viewModelTimerVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.resendText, viewModelResendTextValue);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
