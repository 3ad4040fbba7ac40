/*
 * Binds an EditProfileViewModel's bioItem to an input bar: an edit text with two-way text, a
 * length label, a TextSwitcher for the hint text and an ActionButton that submits. Four bioItem
 * LiveData are observed in slots 0 to 3, and each sets its own dirty bit. setModel sets 0x10 and
 * invalidateAll sets 0x20. executeBindings reads only the values whose bits are set and pushes
 * them to the views. mCallback writes user edits back into bioItem.text, which marks bit 0x2 and
 * reruns the text and label bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.melvono.baham.R;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;

import app.editprofile.EditProfileViewModel;
import app.profile.action.ProfileAction;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.view.click.ClickHandler;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import in.InputFieldHolder;

public class ComposeCommentBinding extends InputBarBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;

    // views
    public final RelativeLayout rootLayout;
    // listeners
    public final View.OnClickListener clickListener;
    // Inverse Binding Event Handlers
    public InverseBindingListener mCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.bioItem.text
            java.lang.String inputText = TextViewBindingAdapter.getTextString(input);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            EditProfileViewModel model = app.databinding.ComposeCommentBinding.this.model;
            // model.bioItem.text
            MutableLiveData modelBioItemText = null;
            // model.bioItem != null
            boolean modelBioItemJavaLangObjectNull = false;
            // model.bioItem
            InputFieldHolder modelBioItem = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelBioItem = model.getBioItem();

                modelBioItemJavaLangObjectNull = (modelBioItem) != (null);
                if (modelBioItemJavaLangObjectNull) {


                    modelBioItemText = modelBioItem.getText();

                    if (modelBioItemText != null) {
                        // Setting the value fires onChangeModelBioItemText, so executeBindings
                        // writes the same text back. TextViewBindingAdapter.setText skips a view
                        // whose text already matches, which keeps the cursor where the user left
                        // it.
                        modelBioItemText.setValue(inputText);
                    }
                }
            }
        }
    };

    // runtime
    public long mDirtyFlags = -1L;

    public ComposeCommentBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    public ComposeCommentBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 4 observed-field slots, one for each of the four bioItem LiveData; bindings[0] is the
        // root RelativeLayout.
        super(bindingComponent, view, 4
                , (TextSwitcher) bindings[4]
                , (AppCompatEditText) bindings[2]
                , (TextView) bindings[3]
                , (ActionButton) bindings[1]
        );
        this.switcher.setTag(null);
        this.input.setTag(null);
        this.label.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 13 is the model variable id; other ids return false.
        if (13 == variableId) {
            setModel((app.editprofile.EditProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the updateLiveDataRegistration calls: 0 loading, 1 text, 2 enabled, 3
        // hint.
        switch (localFieldId) {
            case 0: {
                return onChangeModelBioItemLoading((MutableLiveData) object, fieldId);
            }
            case 1: {
                return onChangeModelBioItemText((MutableLiveData) object, fieldId);
            }
            case 2: {
                return onChangeModelBioItemEnabled((MutableLiveData) object, fieldId);
            }
            case 3: {
                return onChangeModelBioItemHint((MutableLiveData) object, fieldId);
            }
        }
        return false;
    }
    public final boolean onChangeModelBioItemLoading(MutableLiveData ModelBioItemLoading, int fieldId) {
        // fieldId 0 is a LiveData value change. The bit limits the next pass to the bindings that
        // use the loading value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelBioItemText(MutableLiveData ModelBioItemText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelBioItemEnabled(MutableLiveData ModelBioItemEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelBioItemHint(MutableLiveData ModelBioItemHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Submits the bio by dispatching the SubmitBio singleton; with no model the click does
     * nothing. The model is read once into a local, so it cannot change between the check and the
     * call.
     */
    @Override
    public final void onClick(int sourceId , View view) {
        // localize variables for thread safety
        // model
        EditProfileViewModel model = app.databinding.ComposeCommentBinding.this.model;
        // model != null
        boolean modelJavaLangObjectNull = false;



        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            ProfileAction.SubmitBio viewModelDispatchActionProfileActionSubmitBioINSTANCE = null;
            viewModelDispatchActionProfileActionSubmitBioINSTANCE = ProfileAction.SubmitBio.INSTANCE;

            model.dispatchAction(viewModelDispatchActionProfileActionSubmitBioINSTANCE);
        }
    }

    @Override
    public void setModel(EditProfileViewModel Model) {
        this.model = Model;
        synchronized (this) {
            // 0x10 is in every value mask, so a new model rereads bioItem and re-registers all
            // four observers.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlag = 0;
        // Takes a snapshot and clears the flags under the lock, so changes that arrive mid-pass
        // are kept for the next pass.
        synchronized (this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        java.lang.String lengthIndicationText = null;
        java.lang.String modelBioItemHintValue = null;
        java.lang.String modelBioItemTextValue = null;
        boolean modelBioItemEnabledValueUnboxed = false;
        boolean modelBioItemLoadingValueUnboxed = false;
        EditProfileViewModel model = this.model;
        InputFieldHolder modelBioItem = null;
        LiveData modelBioItemLoading = null;
        LiveData modelBioItemText = null;
        LiveData modelBioItemEnabled = null;
        LiveData modelBioItemHint = null;




        if ((dirtyFlag & 0x3fL) != 0) {


            // bioItem is read whenever any bit is set, because every branch below needs it.
            if (model != null) {
                // read model.bioItem
                modelBioItem = model.getBioItem();
            }

            // 0x31 means full refresh, model change or loading change.
            if ((dirtyFlag & 0x31L) != 0) {

                    if (modelBioItem != null) {
                        // read model.bioItem.loading
                        modelBioItemLoading = modelBioItem.isProcessing();
                    }
                    // Moves the slot 0 observer to the current loading LiveData, replacing any
                    // earlier one. safeUnbox below maps a missing value to false, so the button
                    // shows no loading state.
                    updateLiveDataRegistration(0, modelBioItemLoading);


                    // read safeUnbox(model.bioItem.loading.getValue())
                    modelBioItemLoadingValueUnboxed = ViewDataBinding.safeUnbox(modelBioItemLoading != null ? (java.lang.Boolean) modelBioItemLoading.getValue() : null);
            }
            // 0x32 means a text change also recomputes the label. Example: text "hello" gives
            // length "5", and the label is the forum_reply_indication format filled with "5" and
            // "128"; null text gives "0".
            if ((dirtyFlag & 0x32L) != 0) {

                    if (modelBioItem != null) {
                        // read model.bioItem.text
                        modelBioItemText = modelBioItem.getText();
                    }
                    // Slot 1.
                    updateLiveDataRegistration(1, modelBioItemText);


                    if (modelBioItemText != null) {
                        // read model.bioItem.text.getValue()
                        modelBioItemTextValue = (java.lang.String) modelBioItemText.getValue();
                    }


                    // read String.valueOf(model.bioItem.text.getValue().length()), 0 when there is no text
                    java.lang.String modelBioItemTextLength = java.lang.String.valueOf(modelBioItemTextValue != null ? modelBioItemTextValue.length() : 0);


                    // read String.format(label.getResources().getString(R.string.forum_reply_indication), length, "128")
                    lengthIndicationText = java.lang.String.format(label.getResources().getString(R.string.forum_reply_indication), modelBioItemTextLength, "128");
            }
            if ((dirtyFlag & 0x34L) != 0) {

                    if (modelBioItem != null) {
                        // read model.bioItem.enabled
                        modelBioItemEnabled = modelBioItem.getAllowUpdate();
                    }
                    // Slot 2. A missing enabled value unboxes to false, which leaves the button
                    // disabled.
                    updateLiveDataRegistration(2, modelBioItemEnabled);


                    // read safeUnbox(model.bioItem.enabled.getValue())
                    modelBioItemEnabledValueUnboxed = ViewDataBinding.safeUnbox(modelBioItemEnabled != null ? (java.lang.Boolean) modelBioItemEnabled.getValue() : null);
            }
            if ((dirtyFlag & 0x38L) != 0) {

                    if (modelBioItem != null) {
                        // read model.bioItem.hint
                        modelBioItemHint = modelBioItem.getError();
                    }
                    // Slot 3 follows the LiveData returned by getError, and its string goes to the
                    // switcher.
                    updateLiveDataRegistration(3, modelBioItemHint);


                    if (modelBioItemHint != null) {
                        // read model.bioItem.hint.getValue()
                        modelBioItemHintValue = (java.lang.String) modelBioItemHint.getValue();
                    }
            }
        }
        // The hint text reaches the TextSwitcher through BahamViewUtils.setSwitcherText.
        if ((dirtyFlag & 0x38L) != 0) {
            BahamViewUtils.setSwitcherText(this.switcher, modelBioItemHintValue);
        }
        if ((dirtyFlag & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.input, modelBioItemTextValue);
            TextViewBindingAdapter.setText(this.label, lengthIndicationText);
        }
        // Runs only on a full refresh, because the watcher, the click listener and the button
        // label do not depend on model values. The watcher's only callback is mCallback, which
        // fires after each text change.
        if ((dirtyFlag & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.input, null, null, null, mCallback);
            this.actionButton.setOnClickListener(clickListener);
            this.actionButton.setText(this.actionButton.getResources().getString(R.string.send_1));
        }
        if ((dirtyFlag & 0x34L) != 0) {
            this.actionButton.setEnabled(modelBioItemEnabledValueUnboxed);
        }
        if ((dirtyFlag & 0x31L) != 0) {
            this.actionButton.setLoading(modelBioItemLoadingValueUnboxed);
        }
    }
}
