/*
 * Binds a name-edit row: a text input, a caption counter, a text switcher and an action button,
 * all driven by the InputFieldHolder from the view model's getFirstNameItem(). Four LiveData
 * values are observed in slots 0 to 3, and each change sets one dirty bit. executeBindings then
 * reapplies only the views whose mask holds that bit, the view-model bit 0x10 or the first-bind
 * bit 0x20. Typed text flows back through textWatcher into the holder's text LiveData, and a
 * button click dispatches ProfileAction.SubmitName.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.editprofile.EditProfileViewModel;
import app.profile.action.ProfileAction;
import app.view.click.ClickHandler;
import in.InputFieldHolder;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;

public class EditTextButtonBinding extends ComposeBarBinding implements ClickHandler.ClickListener {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because mapBindings locates all five views without an id table.
     */
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final RelativeLayout rootLayout;
    // listeners
    public androidx.databinding.InverseBindingListener textWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // inputText value
            String inputTextValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(EditTextButtonBinding.this.inputText);
            // localize variables for thread safety
            // component
            EditProfileViewModel component = EditTextButtonBinding.this.viewModel;
            // Each link is checked in turn; if the view model, the holder or its text LiveData is
            // null, the edit is dropped. A successful setValue fires the slot 0 observer, which
            // sets bit 0x1 and makes the next bind refresh the caption counter.
            if (component != null) {
                // read component.getFirstNameItem()
                InputFieldHolder componentFirstNameItem = component.getFirstNameItem();
                if (componentFirstNameItem != null) {
                    // read component.getFirstNameItem().getText()
                    MutableLiveData componentFirstNameItemText = componentFirstNameItem.getText();
                    if (componentFirstNameItemText != null) {
                        // write component.getFirstNameItem().getText()
                        componentFirstNameItemText.setValue(inputTextValue);
                    }
                }
            }
        }

    };
    /**
     * All bits set until invalidateAll() assigns the initial mask.
     */
    public long dirtyFlags = -1;
    /**
     * ClickHandler with id 1; it is attached only on the first bind and its clicks arrive at
     * onClick.
     */
    public final View.OnClickListener clickListener;

    public EditTextButtonBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views: the root at slot 0 and the four passed to ComposeBarBinding at slots 1 to 4.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public EditTextButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // The 4 is the count of observed fields, one for each LiveData slot handled in
        // onFieldChange.
        super(bindingComponent, root, 4
                , (TextSwitcher) bindings[4]
                , (AppCompatEditText) bindings[2]
                , (TextView) bindings[3]
                , (ActionButton) bindings[1]
        );
        this.textSwitcher.setTag(null);
        this.inputText.setTag(null);
        this.captionText.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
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
            // Only 0x20 is set, but every mask tested in executeBindings contains it, so the first
            // bind evaluates and applies every view. For example, 0x20 & 0x31 is nonzero for the
            // input and caption.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object,
                                     int fieldId) {
        // The slot order must match the b0 calls in executeBindings() and the bits each handler sets.
        switch (localFieldId) {
            case 0: {
                return onInputChanged((MutableLiveData) object, fieldId);
            }
            case 1: {
                return onSwitcherChanged((MutableLiveData) object, fieldId);
            }
            case 2: {
                return onEnabledChanged((MutableLiveData) object, fieldId);
            }
            case 3: {
                return onLoadingChanged((MutableLiveData) object, fieldId);
            }
        }
        // Unknown slots report no change, so no rebind follows.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((EditProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // localize variables for thread safety
        // viewModel
        EditProfileViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // sourceId is not checked because id 1 is the only listener; with no view model the click
        // does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.dispatchAction(ProfileAction.SubmitName.INSTANCE);
        }
    }

    @Override
    public void setViewModel(@Nullable EditProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 is in each field mask (0x31, 0x32, 0x34 and 0x38), so a new view model
            // re-reads and re-registers all four LiveData values.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock. A change arriving during the bind
            // therefore sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // field component
        EditProfileViewModel component = this.viewModel;
        // field component.getFirstNameItem()
        InputFieldHolder componentFirstNameItem = null;
        // field component.getFirstNameItem().getText()
        LiveData componentFirstNameItemText = null;
        // field component.getFirstNameItem().getSwitcherText()
        LiveData componentFirstNameItemSwitcherText = null;
        // field component.getFirstNameItem().getEnabled()
        LiveData componentFirstNameItemEnabled = null;
        // field component.getFirstNameItem().getLoading()
        LiveData componentFirstNameItemLoading = null;
        // field component.getFirstNameItem().getText() value
        String componentFirstNameItemTextValue = null;
        // field caption text
        String captionTextValue = null;
        // field component.getFirstNameItem().getSwitcherText() value
        String componentFirstNameItemSwitcherTextValue = null;
        // field safeUnbox(component.getFirstNameItem().getEnabled() value)
        boolean componentFirstNameItemEnabledValue = false;
        // field safeUnbox(component.getFirstNameItem().getLoading() value)
        boolean componentFirstNameItemLoadingValue = false;

        // Bit map: 0x1 text, 0x2 error (switcher), 0x4 allowUpdate (enabled), 0x8 isProcessing
        // (loading), 0x10 view model and 0x20 first bind. 0x3f is their union.
        if ((dirtyFlags & 0x3fL) != 0) {
            // read component.getFirstNameItem()
            componentFirstNameItem = (component != null) ? component.getFirstNameItem() : null;

            // Example: typing sets only 0x1. That passes 0x31 here but fails 0x32, 0x34 and 0x38,
            // so only the input and caption are recomputed.
            if ((dirtyFlags & 0x31L) != 0) {

                // read component.getFirstNameItem().getText()
                componentFirstNameItemText = (componentFirstNameItem != null) ? componentFirstNameItem.getText() : null;
                // Moves the slot 0 observer to this LiveData, or drops it when the value is null,
                // so later text changes reach onInputChanged.
                updateLiveDataRegistration(0, componentFirstNameItemText);
                // read component.getFirstNameItem().getText() value
                componentFirstNameItemTextValue = (componentFirstNameItemText != null) ? (String) componentFirstNameItemText.getValue() : null;

                // length of the entered text, 0 when there is none
                String textLength = String.valueOf(componentFirstNameItemTextValue != null ? componentFirstNameItemTextValue.length() : 0);

                String getViewCaption0Int = this.captionText.getResources().getString(2131952893);
                // Worked case: text "Ali" gives textLength "3", and the format string receives "3"
                // and "32". Null text gives "0".
                captionTextValue = String.format(getViewCaption0Int, textLength, String.valueOf(32));
            }
            if ((dirtyFlags & 0x32L) != 0) {

                // read component.getFirstNameItem().getSwitcherText()
                componentFirstNameItemSwitcherText = (componentFirstNameItem != null) ? componentFirstNameItem.getError() : null;
                updateLiveDataRegistration(1, componentFirstNameItemSwitcherText);
                // read component.getFirstNameItem().getSwitcherText() value
                componentFirstNameItemSwitcherTextValue = (componentFirstNameItemSwitcherText != null) ? (String) componentFirstNameItemSwitcherText.getValue() : null;
            }
            if ((dirtyFlags & 0x34L) != 0) {

                // read component.getFirstNameItem().getEnabled()
                componentFirstNameItemEnabled = (componentFirstNameItem != null) ? componentFirstNameItem.getAllowUpdate() : null;
                updateLiveDataRegistration(2, componentFirstNameItemEnabled);
                // read safeUnbox(component.getFirstNameItem().getEnabled() value)
                componentFirstNameItemEnabledValue = androidx.databinding.ViewDataBinding.safeUnbox(componentFirstNameItemEnabled != null ? (Boolean) componentFirstNameItemEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x38L) != 0) {

                // read component.getFirstNameItem().getLoading()
                componentFirstNameItemLoading = (componentFirstNameItem != null) ? componentFirstNameItem.isProcessing() : null;
                updateLiveDataRegistration(3, componentFirstNameItemLoading);
                // read safeUnbox(component.getFirstNameItem().getLoading() value)
                componentFirstNameItemLoadingValue = androidx.databinding.ViewDataBinding.safeUnbox(componentFirstNameItemLoading != null ? (Boolean) componentFirstNameItemLoading.getValue() : null);
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {
            BahamViewUtils.setSwitcherText(this.textSwitcher, componentFirstNameItemSwitcherTextValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputText, componentFirstNameItemTextValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, captionTextValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Attached on the first bind only. The listener reads the current view model each time
            // it fires, so it need not be reattached when the view model changes.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputText, null, null, null, textWatcher);
            this.actionButton.setText(this.actionButton.getResources().getString(2131953008));
            this.actionButton.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.actionButton.setEnabled(componentFirstNameItemEnabledValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.actionButton.setLoading(componentFirstNameItemLoadingValue);
        }
    }

    /**
     * Observer callback for slot 3. Field id 0, the id a LiveData change reports, sets 0x8 and
     * returns true so a rebind is scheduled; any other id returns false.
     */
    public final boolean onLoadingChanged(MutableLiveData MutableLiveData, int fieldId) {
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

    /**
     * Slot 0 callback: a text change sets 0x1.
     */
    public final boolean onInputChanged(MutableLiveData MutableLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1 callback: an error change sets 0x2.
     */
    public final boolean onSwitcherChanged(MutableLiveData MutableLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 callback: an allowUpdate change sets 0x4.
     */
    public final boolean onEnabledChanged(MutableLiveData MutableLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
}
