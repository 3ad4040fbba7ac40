/*
 * Binds a ChatInputViewModel to an input form. inputField gets two-way text, submitButton gets its
 * enabled and loading states, buttonContainer gets its visibility, and the model's optional action
 * sets clearButton's icon and visibility and hintView's text. Four LiveData values sit in observed
 * slots 0–3 with dirty bits 0x1, 0x2, 0x4 and 0x8, while 0x10 marks a new model and 0x20 a full
 * invalidation. Each group's mask is its own bit plus 0x30, so a new model or full invalidation
 * recomputes every group. Clicks go through ClickHandler ids: hintView (1) calls toggleEditing,
 * submitButton (2) calls save, and clearButton (3) runs the action's menu item.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.view.click.ClickHandler;
import in.ChatInputViewModel;
import in.InputActionState;
import ir.melvono.baham.tools.BahamViewUtils;
import ui.menu.MenuItem2;

public class InputActionBinding extends ChatInputBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final android.util.SparseIntArray VIEWS_BY_ID = null;
    // writes the text typed into inputField back to viewModel.text
    public InverseBindingListener inputFieldTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // If the model or its text LiveData is null, the typed text is dropped. Writing the
            // LiveData fires slot 2, which sets bit 0x4 and calls setText on inputField again.
            // TextViewBindingAdapter.setText skips text that has not changed, so this does not
            // loop.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputField);
            ChatInputViewModel viewModel = InputActionBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData viewModelText = viewModel.getText();
                if (viewModelText != null) {
                    viewModelText.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Bits 0x1–0x8 match observed slots 0–3, 0x10 is a new model and 0x20 is full invalidation.
     * The starting value of -1 is replaced with 0x20 by the constructor's invalidateAll.
     */
    public long dirtyFlags = -1L;
    public final androidx.appcompat.widget.LinearLayoutCompat formLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout buttonContainer;
    public final androidx.appcompat.widget.AppCompatImageView clearButton;
    public final android.view.View.OnClickListener submitClickListener;
    public final android.view.View.OnClickListener backClickListener;
    public final android.view.View.OnClickListener cancelClickListener;
    public InputActionBinding(DataBindingComponent bindingComponent,
                              View root) {
        // All six slots are found by tag, since there are no includes and no id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6,
                INCLUDES, VIEWS_BY_ID));
    }
    public InputActionBinding(DataBindingComponent bindingComponent,
                               View root,  Object[] bindings) {
        // The count of 4 matches the four observed slots that updateLiveDataRegistration fills and
        // onFieldChange dispatches on.
        super(bindingComponent, root, 4
                , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
                , (ir.melvono.baham.tools.button.ActionButton) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.inputField.setTag(null);
        this.formLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.formLayout.setTag(null);
        this.buttonContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.buttonContainer.setTag(null);
        this.clearButton = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.clearButton.setTag(null);
        this.submitButton.setTag(null);
        this.hintView.setTag(null);
        setRootTag(root);
        // listeners
        this.submitClickListener = new ClickHandler(this, 3);
        this.backClickListener = new ClickHandler(this, 2);
        this.cancelClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 falls inside every mask in executeBindings, so a full invalidation recomputes
            // and reapplies all groups and also reattaches the listeners.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 4 sets the model; any other id returns false.
        if (4 == variableId) {
            setViewModel((in.ChatInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateLiveDataRegistration. For example, slot 2
        // holds the text LiveData and maps to bit 0x4.
        switch (localFieldId) {
            case 0: {
                return onEnabledChanged((MutableLiveData) object, fieldId);
            }
            case 1: {
                return onLoadingChanged((MutableLiveData) object, fieldId);
            }
            case 2: {
                return onTextChanged((MutableLiveData) object, fieldId);
            }
            case 3: {
                return onVisibilityChanged((MutableLiveData) object, fieldId);
            }
        }
        return false;
    }
    private boolean onEnabledChanged(MutableLiveData MutableLiveData, int fieldId) {
        // Only a whole-object change (BR._all) marks the bit. Returning true tells the base
        // binding to schedule a rebind, and each handler below follows the same pattern for its
        // own bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChanged(MutableLiveData MutableLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTextChanged(MutableLiveData MutableLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibilityChanged(MutableLiveData MutableLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String type = null;
        java.lang.String textGetValue2 = null;
        boolean isLoadingGetValue = false;
        boolean enabledGetValue = false;
        int menuItemGetIcon = 0;
        boolean menuItemIsVisible = false;
        in.ChatInputViewModel viewModel = this.viewModel;
        boolean visibilityGetValueBoolean = false;

        // 0x3f is the union of every bit, so when none is set the whole read phase is skipped.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is the enabled bit 0x1 plus the model bit 0x10 plus the full bit 0x20.
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData enabled = null;
                if (viewModel != null) {
                    // read viewModel.submitEnabled
                    enabled = viewModel.getAllowUpdate();
                }
                // Registering replaces the observer in slot 0, so a new model's LiveData is
                // watched from now on. A null LiveData leaves the slot unwatched.
                updateLiveDataRegistration(0, enabled);
                // read viewModel.submitEnabled.getValue()
                enabledGetValue = safeUnbox(enabled != null ? (Boolean) enabled.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData isLoading = null;
                if (viewModel != null) {
                    // read viewModel.loading
                    isLoading = viewModel.isProcessing();
                }
                updateLiveDataRegistration(1, isLoading);
                // read viewModel.loading.getValue()
                isLoadingGetValue = safeUnbox(isLoading != null ? (Boolean) isLoading.getValue() : null);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData text = null;
                if (viewModel != null) {
                    // read viewModel.text
                    text = viewModel.getText();
                }
                updateLiveDataRegistration(2, text);
                // With no text LiveData, the field is set to null text.
                if (text != null) {
                    // read viewModel.text.getValue()
                    textGetValue2 = (String) text.getValue();
                }
            }
            // The action is not a LiveData, so it is reread only on a new model or full
            // invalidation, and changes inside it are not seen.
            if ((dirtyFlags & 0x30L) != 0) {
                InputActionState menuItem = null;
                if (viewModel != null) {
                    // read viewModel.action
                    menuItem = viewModel.getMeta();
                }
                MenuItem2 menuItem2 = null;
                if (menuItem != null) {
                    // read viewModel.action.getMenuItem()
                    menuItem2 = menuItem.getAction();
                    // read viewModel.action.getType()
                    type = menuItem.getDescription();
                }
                // read viewModel.action.getMenuItem().getIcon()
                Integer icon = menuItem2 != null ? menuItem2.getIcon() : null;
                // read viewModel.action.getMenuItem() != null
                menuItemIsVisible = menuItem2 != null;
                // A missing menu item gives an icon of 0, and menuItemIsVisible hides clearButton
                // in that case.
                menuItemGetIcon = safeUnbox(icon);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                LiveData visibility = null;
                if (viewModel != null) {
                    // read viewModel.buttonsVisible
                    visibility = viewModel.isEditing();
                }
                updateLiveDataRegistration(3, visibility);
                // read viewModel.buttonsVisible.getValue()
                visibilityGetValueBoolean = safeUnbox(visibility != null ? (Boolean) visibility.getValue() : null);
            }
        }

        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.inputField, textGetValue2);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The text watcher and the three click listeners are attached only on full
            // invalidation, since none of them depends on the current model.
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, inputFieldTextAttrChanged);
            // clearButton gets handler id 3, submitButton gets id 2 and hintView gets id 1,
            // matching the cases in onClick.
            this.clearButton.setOnClickListener(submitClickListener);
            this.submitButton.setOnClickListener(backClickListener);
            this.hintView.setOnClickListener(cancelClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // buttonContainer is shown only when the editing LiveData holds true; null counts as
            // false.
            BahamViewUtils.setVisible(this.buttonContainer, visibilityGetValueBoolean);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            BahamViewUtils.setImageResource(this.clearButton, menuItemGetIcon);
            BahamViewUtils.setVisible(this.clearButton, menuItemIsVisible);
            // hintView shows the action's description, or null when there is no action.
            TextViewBindingAdapter.setText(this.hintView, type);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.submitButton.setEnabled(enabledGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Loading and enabled have separate bits, so a loading change alone does not touch
            // setEnabled.
            this.submitButton.setLoading(isLoadingGetValue);
        }
    }

    @Override
    public void setViewModel(ChatInputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x10 is part of every group mask, so a new model rereads and re-registers all four
            // LiveData values and the action.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * The action is read fresh at click time, not from the last binding pass. If the model, its
     * action state or the menu item is null, the click does nothing.
     */
    @Override
    public final void onClick(int sourceViewId, View callbackArg_0) {
        // viewModel.action.getMenuItem()
        ui.menu.MenuItem2 viewModelMenuItemAction = null;
        // viewModel.action
        in.InputActionState viewModelMenuItem = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        in.ChatInputViewModel viewModel = this.viewModel;

        switch (sourceViewId) {
            case 1 : {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleEditing();
                }
                break;
            }
            case 2 : {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.save();
                }
                break;
            }
            case 3 : {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelMenuItem = viewModel.getMeta();
                    if (viewModelMenuItem != null) {
                        viewModelMenuItemAction = viewModelMenuItem.getAction();
                        if (viewModelMenuItemAction != null) {
                            viewModelMenuItemAction.perform();
                        }
                    }
                }
                break;
            }
        }
    }
}
