/*
 * Binds a layout made of an action button and a title text view to the gender entry of an
 * EditProfileViewModel. Observer callbacks and setItem only set bits in dirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and refreshes only the
 * views whose bits are set. Three LiveData values of the gender item are observed: the gender
 * value drives the title text, getAllowUpdate drives whether the button is enabled, and
 * isProcessing drives its loading state. The two click handlers send button and title taps back to
 * the view model as profile actions.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.view.click.ClickHandler;
import app.editprofile.EditProfileViewModel;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.profile.action.ProfileAction;
import in.InputFieldHolder;

public class GenderButtonBinding extends ActionSheetBinding2 implements ClickHandler.ClickListener {

    /**
     * No included layouts and no views found by id alone, so every one of the three slots built by
     * mapBindings comes from a tagged view.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludedViews = null;
    public static final SparseIntArray sViewsWithIds = null;
    public final RelativeLayout rootLayout;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    /**
     * Bit layout: 0x1 gender value changed, 0x2 allow-update value changed, 0x4 processing value
     * changed, 0x8 view model replaced, 0x10 full invalidate. Starting at -1 sets every bit, and
     * the constructor then narrows it to 0x10 through invalidateAll.
     */
    public long dirtyFlags = -1L;

    public GenderButtonBinding(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 3, sIncludedViews, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags == 0L) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of every mask checked in executeBindings, so the next pass re-reads all
            // three LiveData values and attaches both click listeners.
            this.dirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: slot 0 holds the gender
        // value, slot 1 the allow-update value and slot 2 the processing value; any other id is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGender((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelState((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean _isSet = true;
        // 13 is the only variable id this layout accepts; for any other id nothing is stored and
        // false tells the caller the variable is not part of this layout.
        if (13 == variableId) {
            setItem((EditProfileViewModel) variable);
        } else {
            _isSet = false;
        }
        return _isSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // Source 1 comes from firstClickListener, which executeBindings puts on the action
            // button; it submits the gender.
            case 1 : {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                EditProfileViewModel viewModel = this.viewModel;

                // Taps that arrive before a view model is set are dropped instead of throwing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.dispatchAction(ProfileAction.SubmitGender.INSTANCE);
                }
                break;
            }
            // Source 2 comes from secondClickListener on the title view and asks the view model to
            // change the gender.
            case 2 : {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                EditProfileViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.dispatchAction(ProfileAction.ChangeGender.INSTANCE);
                }
                break;
            }
        }
    }

    public GenderButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed slots, matching the three cases in onFieldChange; mapped
        // slot 1 is the ActionButton, slot 2 the text view and slot 0 the root layout.
        super(bindingComponent, root, 3
                , (ActionButton) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        // The tags served only to let mapBindings find the views and are cleared once each view is
        // held.
        this.actionButton.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new ClickHandler(this, 1);
        // The number given to each ClickHandler is the sourceId that onClick later receives.
        this.secondClickListener = new ClickHandler(this, 2);
        // invalidate all to trigger the bindings
        invalidateAll();
    }

    @Override
    public void setItem(EditProfileViewModel item) {
        this.viewModel = item;
        synchronized (this) {
            // 0x8 alone is enough, because each LiveData section of executeBindings includes it,
            // so a new view model re-registers all three observers.
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public final boolean onChangeViewModelGender(androidx.lifecycle.MutableLiveData viewModelGender, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // fieldId 0 is what a LiveData value change reports; returning true tells the
                    // base class that a rebind is needed.
                    dirtyFlags |= 0x1L;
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
                    // Bit 0x2 feeds the 0x1a mask, which re-reads getAllowUpdate and sets the
                    // button's enabled state.
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelState(androidx.lifecycle.MutableLiveData viewModelState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x4 feeds the 0x1c mask, which re-reads isProcessing and sets the
                    // button's loading state.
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
            // Copying and clearing under the lock keeps bits that observers set during this pass
            // for the next pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EditProfileViewModel viewModel = this.viewModel;
        boolean viewModelLoadingGetValue = false;
        int viewModelGenderGetTitle_res;
        boolean viewModelEnabledGetValue;

        // Example: a gender change sets only 0x1; 0x1 & 0x19 is non-zero, so the title is
        // refreshed, while 0x1a and 0x1c miss and the button is left untouched.
        if ((dirtyFlags & 0x1fL) != 0) {
            InputFieldHolder viewModelGenderItem;
            if (viewModel != null) {
                viewModelGenderItem = viewModel.getGenderItem();
            } else {
                viewModelGenderItem = null;
            }

            if ((dirtyFlags & 0x19L) != 0) {
                androidx.lifecycle.LiveData viewModelGender;
                if (viewModelGenderItem != null) {
                    viewModelGender = viewModelGenderItem.getItem();
                } else {
                    viewModelGender = null;
                }
                // Registering null when the view model or gender item is missing drops the
                // observer that slot 0 held before.
                updateLiveDataRegistration(0, viewModelGender);
                GenderType viewModelGenderGetValue;
                if (viewModelGender != null) {
                    viewModelGenderGetValue = (GenderType) viewModelGender.getValue();
                } else {
                    viewModelGenderGetValue = null;
                }
                if (viewModelGenderGetValue != null) {
                    viewModelGenderGetTitle_res = viewModelGenderGetValue.getTitleRes();
                } else {
                    // A missing gender value gives resource id 0, which is what the title helper
                    // receives when no gender is chosen.
                    viewModelGenderGetTitle_res = 0;
                }
            } else {
                viewModelGenderGetTitle_res = 0;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.lifecycle.LiveData viewModelEnabled;
                if (viewModelGenderItem != null) {
                    viewModelEnabled = viewModelGenderItem.getAllowUpdate();
                } else {
                    viewModelEnabled = null;
                }
                updateLiveDataRegistration(1, viewModelEnabled);
                // safeUnbox turns a null Boolean into false, so an unset allow-update value
                // disables the button.
                viewModelEnabledGetValue = safeUnbox(viewModelEnabled != null ? (Boolean) viewModelEnabled.getValue() : null);
            } else {
                viewModelEnabledGetValue = false;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.lifecycle.LiveData viewModelLoading;
                if (viewModelGenderItem != null) {
                    viewModelLoading = viewModelGenderItem.isProcessing();
                } else {
                    viewModelLoading = null;
                }
                updateLiveDataRegistration(2, viewModelLoading);
                viewModelLoadingGetValue = safeUnbox(viewModelLoading != null ? (Boolean) viewModelLoading.getValue() : null);
            }
        } else {
            viewModelEnabledGetValue = false;
            viewModelGenderGetTitle_res = 0;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are attached only on a full invalidate because the ClickHandler objects
            // never change.
            this.actionButton.setOnClickListener(this.firstClickListener);
            this.titleView.setOnClickListener(this.secondClickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.actionButton.setLoading(viewModelLoadingGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.actionButton.setEnabled(viewModelEnabledGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The helper receives the gender's title resource id, which is 0 when there is none,
            // plus a fallback string read from a fixed resource.
            BahamViewUtils.setPositiveCountOrDefault(this.titleView, viewModelGenderGetTitle_res, this.titleView.getResources().getString(2131954072));
        }
    }
}
