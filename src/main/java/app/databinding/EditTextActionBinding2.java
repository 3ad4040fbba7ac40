/*
 * Binds an editable text row, with an action button and a subtitle, to a chat input model.
 * executeBindings reads four LiveData (allowUpdate, isProcessing, isEditing and the item text) in
 * slots 0 to 3, plus the meta description, which is not observed. It writes them to the button,
 * the content layout's visibility, the edit field and the subtitle. The edit field is two-way:
 * textWatcher copies typed text back into the item LiveData, and that change comes back through
 * onFieldChange into another pass. Clicks go through ClickHandler ids to onClick, which either
 * toggles editing or saves.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.view.click.ClickHandler;
import in.ChatInputViewModel;
import in.InputActionState;
import in.InputFieldHolder;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class EditTextActionBinding2 extends EditTextActionBinding implements ClickHandler.ClickListener {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray viewsWithIds = null;
    public final ConstraintLayout contentLayout;
    public final LinearLayoutCompat container;
    /**
     * Bits 1, 2, 4 and 8 mark LiveData slots 0 to 3, 16 marks a new form and 32 a full
     * invalidation; each mask in executeBindings combines one slot bit with 16 and 32.
     */
    public long dirtyFlags = -1;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    // Writes the edited text back into the form's input value.
    public InverseBindingListener textWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String stringValue = TextViewBindingAdapter.getTextString(inputEdit);
            InputFieldHolder viewModel = formModel;
            if (viewModel != null) {
                MutableLiveData value = viewModel.getItem();
                if (value != null) {
                    value.setValue(stringValue);
                }
            }
        }
    };

    @Override
    public void executeBindings() {
        long j;
        boolean z;
        boolean z2;
        boolean z3;
        String str;
        String str2;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ChatInputViewModel formModel = this.formModel;
        // 63 is all six bits; when none is set nothing is read and every value falls back to null
        // or false.
        if ((63 & j) != 0) {
            // Mask 49 is bits 1, 16 and 32, so a slot-0 change, a new form or an invalidation
            // refreshes the enabled state; a null value unboxes to false.
            if ((49 & j) != 0) {
                LiveData enabled = formModel != null ? formModel.getAllowUpdate() : null;
                updateLiveDataRegistration(0, enabled);
                z = ViewDataBinding.safeUnbox(enabled != null ? (Boolean) enabled.getValue() : null);
            } else {
                z = false;
            }
            if ((50 & j) != 0) {
                LiveData loading = formModel != null ? formModel.isProcessing() : null;
                updateLiveDataRegistration(1, loading);
                z2 = ViewDataBinding.safeUnbox(loading != null ? (Boolean) loading.getValue() : null);
            } else {
                z2 = false;
            }
            // Mask 52 drives the content layout's visibility from isEditing, and passes false when
            // the model or the value is null.
            if ((52 & j) != 0) {
                LiveData visible = formModel != null ? formModel.isEditing() : null;
                updateLiveDataRegistration(2, visible);
                z3 = ViewDataBinding.safeUnbox(visible != null ? (Boolean) visible.getValue() : null);
            } else {
                z3 = false;
            }
            // Mask 56 reads the item text, which is null when the model is missing, so the edit
            // field is set empty.
            if ((56 & j) != 0) {
                LiveData text = formModel != null ? formModel.getItem() : null;
                updateLiveDataRegistration(3, text);
                if (text != null) {
                    str2 = (String) text.getValue();
                } else {
                    str2 = null;
                }
            } else {
                str2 = null;
            }
            // The description is read only on a new form or an invalidation (mask 48) because no
            // slot observes it, so later changes to it wait for one of those.
            if ((j & 48) != 0) {
                InputActionState inputActionState = formModel != null ? formModel.getMeta() : null;
                if (inputActionState != null) {
                    str = inputActionState.getDescription();
                } else {
                    str = null;
                }
            } else {
                str = null;
            }
        } else {
            str = null;
            str2 = null;
            z3 = false;
            z = false;
            z2 = false;
        }
        // The text is written before the watcher is attached below, so the first pass does not
        // push the initial value back into the model. TextViewBindingAdapter.setText also skips
        // unchanged text, so the watcher's own write coming back does not reset the cursor.
        if ((j & 56) != 0) {
            TextViewBindingAdapter.setText(this.inputEdit, str2);
        }
        // The watcher and both click listeners are attached only on a full invalidation, which the
        // constructor's invalidateAll provides once.
        if ((j & 32) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, null, null, null, this.textWatcher);
            this.actionButton.setOnClickListener(this.firstClickListener);
            this.subtitleText.setOnClickListener(this.secondClickListener);
        }
        if ((j & 52) != 0) {
            BahamViewUtils.setVisibleTagged(this.contentLayout, z3);
        }
        if ((49 & j) != 0) {
            this.actionButton.setEnabled(z);
        }
        if ((50 & j) != 0) {
            this.actionButton.setLoading(z2);
        }
        if ((j & 48) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, str);
        }
    }

    /**
     * Slot 0 holds allowUpdate, so bit 1 reaches the button's enabled state through mask 49.
     */
    public final boolean onChangeTextFlag(MutableLiveData<String> mutableLiveData, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1 holds isProcessing, so bit 2 reaches the button's loading state through mask 50.
     */
    public final boolean onChangeLoadingFlag(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 holds isEditing, so bit 4 reaches the content layout's visibility through mask 52.
     */
    public final boolean onChangeEnabledFlag(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3 holds the item text, so bit 8 sets the edit field again through mask 56, including
     * after the watcher's own write.
     */
    public final boolean onChangeTitleFlag(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeTextFlag((MutableLiveData) obj, i2);
            case 1:
                return onChangeLoadingFlag((MutableLiveData) obj, i2);
            case 2:
                return onChangeEnabledFlag((MutableLiveData) obj, i2);
            case 3:
                return onChangeTitleFlag((MutableLiveData) obj, i2);
            default:
                return false;
        }
    }

    /**
     * Only variable id 4 is handled, matching the id that setForm notifies; other ids return
     * false.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        if (4 != i) {
            return false;
        }
        setForm((ChatInputViewModel) obj);
        return true;
    }

    /**
     * mapBindings fills five slots: 0 is the root container, 1 the subtitle, 2 the content layout,
     * 3 the edit field and 4 the action button.
     */
    public EditTextActionBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includedLayouts, viewsWithIds));
    }

    public EditTextActionBinding2(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 4, (AppCompatEditText) objArr[3], (ActionButton) objArr[4], (AppCompatTextView) objArr[1]);
        this.inputEdit.setTag(null);
        this.container = (LinearLayoutCompat) objArr[0];
        this.container.setTag(null);
        this.contentLayout = (ConstraintLayout) objArr[2];
        this.contentLayout.setTag(null);
        this.actionButton.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        // Id 1 is attached to the subtitle and id 2 to the action button (see executeBindings).
        this.secondClickListener = new ClickHandler(this, 1);
        this.firstClickListener = new ClickHandler(this, 2);
        invalidateAll();
    }

    /**
     * Id 1 (subtitle) saves and id 2 (action button) toggles editing; without a model, both do
     * nothing.
     */
    @Override
    public final void onClick(int i, View view) {
        ChatInputViewModel viewModel;
        if (i != 1) {
            if (i == 2 && (viewModel = this.formModel) != null) {
                viewModel.toggleEditing();
            }
        } else if (this.formModel != null) {
            this.formModel.save();
        }
    }

    /**
     * Bit 16 is in every value mask, so a new form registers all four LiveData again and reads the
     * description again.
     */
    @Override
    public void setForm(ChatInputViewModel formModel) {
        this.formModel = formModel;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
}
