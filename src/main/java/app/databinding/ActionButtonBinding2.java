/*
 * Binds an action-sheet layout to a ChatInputViewModel. The title text field is two-way bound to
 * the model's text LiveData, and the subtitle shows the model's meta title. The action button's
 * enabled and loading state, and the button layout's visibility, follow three Boolean LiveData.
 * Observers, setters and invalidateAll only set bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits, re-reads just the affected values and writes
 * just the affected views. Clicks reach the model through the sourceId switch in onClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.view.click.ClickHandler;
import in.ChatInputViewModel;
import in.InputActionState;
import in.InputFieldHolder;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class ActionButtonBinding2 extends ActionSheetBinding implements ClickHandler.ClickListener {

    /**
     * Both are null: there are no included layouts and no id map, so mapBindings fills its five
     * slots only from views the layout marks for binding.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;


    /**
     * Bit set of pending work: 0x1 text, 0x2 allow-update, 0x4 processing and 0x8 editing LiveData
     * changed, 0x10 model replaced, 0x20 full rebind. Starting at -1 keeps hasPendingBindings true
     * until the first executeBindings clears it.
     */
    public long mDirtyFlags = -1L;


    /**
     * Id 1 toggles editing and is attached to the subtitle; id 2 saves and is attached to the
     * action button. Both are created once but attached only when executeBindings sees the
     * full-rebind bit.
     */
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback2;


    public final LinearLayoutCompat footerLayout;
    public final ConstraintLayout buttonLayout;





    public  ActionButtonBinding2(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * Slots are cast by index: 0 is the footer layout, 2 the button layout, and 1, 3 and 4 go to
     * the superclass. Clearing each view's tag after lookup frees the tag for other use.
     */
    public  ActionButtonBinding2(@NonNull DataBindingComponent bindings, View root, Object[] bindingComponents) {
        super(bindings, root, 4, (AppCompatTextView) bindingComponents[3], (ActionButton) bindingComponents[4], (AppCompatTextView) bindingComponents[1]);

        // инициализация
        this.title.setTag(null);
        this.footerLayout = (LinearLayoutCompat) bindingComponents[0];
        this.footerLayout.setTag(null);
        this.buttonLayout = (ConstraintLayout) bindingComponents[2];
        this.buttonLayout.setTag(null);
        this.actionButton.setTag(null);
        this.subtitle.setTag(null);

        setRootTag(root);
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    /**
     * Pending means any dirty bit is set; the read takes the same lock as every writer of
     * mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {// ожидающие привязки
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x20 alone is enough, because every mask in executeBindings includes 0x20,
            // so all values are re-read and all views rewritten.
            mDirtyFlags = 0x20L;
        }
        // requestRebind schedules executeBindings rather than running it. The handlers that follow
        // map observed local fields 0 to 3 to bits 0x1, 0x2, 0x4 and 0x8, and count a change only
        // when fieldId is 0.
        requestRebind();
    } @Override public boolean onFieldChange(int localFieldId, Object object, int fieldId) { switch (localFieldId) { case 0 : { return onChangeTextState((MutableLiveData) object, fieldId); } case 1 : { return onChangeTitleState((MutableLiveData) object, fieldId); } case 2 : { return onChangeLoadingState((MutableLiveData) object, fieldId); } case 3 : { return onChangeEnabledState((MutableLiveData) object, fieldId); } } return false; } public final boolean onChangeTextState(MutableLiveData liveData, int fieldId) { if (fieldId == 0) {; synchronized (this) {; mDirtyFlags |= 0x1L;; } return true; } return false; } private boolean onChangeTitleState(MutableLiveData liveData, int fieldId) { if (fieldId == 0) {; synchronized (this) {; mDirtyFlags |= 0x2L;; } return true; } return false; } private boolean onChangeLoadingState(MutableLiveData liveData, int fieldId) { if (fieldId == 0) {; synchronized (this) {; mDirtyFlags |= 0x4L;; } return true; } return false; } private boolean onChangeEnabledState(MutableLiveData liveData, int fieldId) { if (fieldId == 0) {; synchronized (this) {; mDirtyFlags |= 0x8L;; } return true; } return false; }
    /**
     * Only variable id 4 is handled, as a ChatInputViewModel; any other id returns false so the
     * caller knows it was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (4 == variableId) {

            setSheet((ChatInputViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }



    /**
     * sourceId is the id given to ClickHandler in the constructor. The model is read into a local
     * once, and with no model the click does nothing.
     */
    @Override
    public final void onClick(int sourceId , View callbackArg_0) {

        switch(sourceId) {

            case 1: {
                ChatInputViewModel listener = mSheet;
                if (listener != null) {
                    listener.toggleEditing();
                }
                break;

            }

            case 2: {
                ChatInputViewModel listener = mSheet;
                if (listener != null) {
                    listener.save();
                }
                break;

            }
        }
    }
    /**
     * Bit 0x10 is inside every model-dependent mask (0x31, 0x32, 0x34, 0x38, 0x30), so the next
     * pass re-fetches each LiveData from the new model and moves the registrations onto them.
     */
    @Override
    public void setSheet(@Nullable ChatInputViewModel ViewModel) {
        this.mSheet = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Taking and zeroing the flags under the lock, then working on the local copy, lets bits set
     * during this pass survive for the next one instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean Boolean0 = false;
        java.lang.String stringTitleData = null;
        LiveData visibleData = null;
        boolean enabledData = false;
        LiveData enabledStateData = null;
        LiveData titleData = null;
        LiveData loadingData = null;
        boolean loadingValue = false;
        ChatInputViewModel viewModel = this.mSheet;
        InputActionState actionState = null;
        java.lang.String actionStateLabel = null;

        // Each nested block fetches one value only if its own bit, the model bit or the
        // full-rebind bit is set. Example: a processing change sets 0x4, so only the 0x34 block
        // runs and only setLoading is called.
        if ((dirtyFlags & 0x3fL) != 0) {



                if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModel != null) {
                            titleData = viewModel.getText();
                        }
                        // Registering under local field 0 sends later changes of this LiveData to
                        // onChangeTextState; with no model, null is passed here and the title gets
                        // null text.
                        updateLiveDataRegistration(0, titleData);


                        if (titleData != null) {
                            stringTitleData = (java.lang.String) titleData.getValue();
                        }
                    }

                if ((dirtyFlags & 0x32L) != 0) {

                        if (viewModel != null) {
                            enabledStateData = viewModel.getAllowUpdate();
                        }
                        updateLiveDataRegistration(1, enabledStateData);


                        // safeUnbox turns a missing model, missing LiveData or null value into
                        // false, so the button ends up disabled.
                        enabledData = ViewDataBinding.safeUnbox(enabledStateData != null ? (Boolean) enabledStateData.getValue() : null);
                    }

                if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModel != null) {
                            loadingData = viewModel.isProcessing();
                        }
                        updateLiveDataRegistration(2, loadingData);


                        loadingValue = ViewDataBinding.safeUnbox(loadingData != null ? (Boolean) loadingData.getValue() : null);
                    }
                if ((dirtyFlags & 0x38L) != 0) {

                        if (viewModel != null) {
                            visibleData = viewModel.isEditing();
                        }
                        updateLiveDataRegistration(3, visibleData);


                        Boolean0 = ViewDataBinding.safeUnbox(visibleData != null ? (Boolean) visibleData.getValue() : null);
                    }
                // The meta title is read once and not observed; it changes on screen only when the
                // model is replaced or everything is rebound.
                if ((dirtyFlags & 0x30L) != 0) {

                        if (viewModel != null) {
                            actionState = viewModel.getMeta();
                        }


                        if (actionState != null) {
                            actionStateLabel = actionState.getTitle();
                        }
                    }
                }


        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.title, stringTitleData);
        }
        // The text watcher and both click listeners are installed only on a full rebind, not on
        // each value change.
        if ((dirtyFlags & 0x20L) != 0) {
            // привязать обратный вызов
            TextViewBindingAdapter.setTextWatcher(this.title, (null), (null), (null), mCallbackListener);
            this.actionButton.setOnClickListener(mCallback2);
            this.subtitle.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // The button layout shows or hides with the editing LiveData through the project
            // helper.
            BahamViewUtils.setVisibleTagged(this.buttonLayout, Boolean0);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.actionButton.setEnabled(enabledData);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.actionButton.setLoading(loadingValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            TextViewBindingAdapter.setText(this.subtitle, actionStateLabel);
        }
        }
    /**
     * Writes the edited title text back into the model's text LiveData. That setValue fires
     * onChangeTextState, which schedules a rebind of the title; TextViewBindingAdapter.setText
     * skips text whose contents already match, so the round trip stops there. With no model or no
     * LiveData the edit is dropped.
     */
    public InverseBindingListener mCallbackListener = new InverseBindingListener() { @Override public void onChange() { // Inverse of viewModel.titleData
                java.lang.String textStateGetText = TextViewBindingAdapter.getTextString(title); InputFieldHolder viewModel1 = mSheet; if (viewModel1 != null) {
MutableLiveData textData2 = viewModel1.getText(); if (textData2 != null) { textData2.setValue((java.lang.String)textStateGetText);} } } };




}
