/*
 * Binds an age row: the title view shows the age item's timestamp as a formatted date, and tapping
 * it dispatches ProfileAction.ChangeAge. The action button dispatches SubmitAge and mirrors the
 * item's allowUpdate and isProcessing LiveData as its enabled and loading states. setHandler
 * stores the EditProfileViewModel and marks it dirty, and ViewDataBinding then schedules
 * executeBindings. That method reads the three LiveData from getAgeItem() and registers them in
 * slots 0–2. Later LiveData changes come back through onFieldChange, which sets one dirty bit per
 * slot so only the dependent views are refreshed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel;

import app.view.click.ClickHandler;
import app.editprofile.EditProfileViewModel;
import in.InputFieldHolder;
import app.profile.action.ProfileAction;

public class AgeInputBinding extends ActionButtonBinding3 implements ClickHandler.ClickListener {

    /**
     * With no included layouts and no id-mapped views, mapBindings finds all three views by their
     * binding tags.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts ageIncludedLayouts = null;

    public static final SparseIntArray ageViewIdMap = null;

    public final View.OnClickListener decrementListener;
    public final View.OnClickListener incrementListener;
    public final RelativeLayout root;
    /**
     * Dirty bits: 0x1 is the allowUpdate slot, 0x2 the isProcessing slot, 0x4 the age item slot,
     * 0x8 the model variable and 0x10 a full invalidate. The -1 start value is replaced by 0x10
     * when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1L;

    public AgeInputBinding(androidx.databinding.DataBindingComponent component, View root) {
        // mapBindings walks the inflated tree and returns 3 views by binding tag: 0 is the root, 1
        // the title view and 2 the action button, matching the casts in the next constructor.
        this(component, root, mapBindings(component, root, 3, ageIncludedLayouts, ageViewIdMap));
    }

    public AgeInputBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        super(component,
                root,
                3,

                (ActionButton) bindings[2],

                (AppCompatTextView) bindings[1]
        );
        // The binding tags are only needed by mapBindings, so they are cleared once the views are
        // captured.
        actionButton.setTag(null);
        titleView.setTag(null);

        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);

        // setRootTag stores this binding on the root view, so DataBindingUtil.getBinding(root) can
        // find it later.
        setRootTag(root);

        // Each ClickHandler is given this listener and an id, and onClick branches on that id: 1
        // is wired to the title view and 2 to the action button.
        decrementListener = new ClickHandler(this, 1);
        incrementListener = new ClickHandler(this, 2);

        // invalidateAll sets only 0x10 and requests the first rebind, which attaches the listeners
        // and reads every LiveData.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any mark until executeBindings clears the flags.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Slot 0 holds the allowUpdate LiveData registered in executeBindings. fieldId 0
                // is BR._all, meaning the whole value changed.
                return onChangeMinAgeData((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            }
            case 1: {
                return onChangeMaxAgeData((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            }
            case 2: {
                return onChangeAgeData((androidx.lifecycle.MutableLiveData<EditAgeUiModel>) object, fieldId);
            }
        }
        // An unknown slot returns false, so no rebind is requested.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean hasBinding = true;
        // 13 is the only variable id this layout accepts; any other id returns false, so the
        // caller knows it was not bound.
        if (13 == variableId) {
            setHandler((EditProfileViewModel) value);
        } else {
            hasBinding = false;
        }
        return hasBinding;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // The field is copied to a local so the null check and the dispatch see the same
                // model.
                EditProfileViewModel model = this.model;
                if (model != null) {
                    model.dispatchAction(ProfileAction.ChangeAge.INSTANCE);
                }
                return;
            }
            case 2: {
                EditProfileViewModel model = this.model;
                if (model != null) {
                    model.dispatchAction(ProfileAction.SubmitAge.INSTANCE);
                }
            }
            // Unknown source ids fall through and do nothing.
            break;
        }
    }

    @Override
    public void setHandler(EditProfileViewModel model) {
        this.model = model;
        synchronized (this) {
            // 0x8 is part of every per-slot mask, so the next executeBindings re-reads all three
            // LiveData from the new model's age item.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        // requestRebind schedules executeBindings rather than running it at once.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        boolean buttonDataIsEnabled = false;
        boolean model2IsLoading = false;
        Long modelAgeModelValueValue = null;
        EditProfileViewModel model = this.model;

        // 0x1f covers every bit. Each nested mask adds 0x8 and 0x10 to its own slot bit, so a new
        // model or a full invalidate refreshes all three. An isProcessing change alone (0x2)
        // matches only 0x1a.
        if ((0x1fL & dirtyFlags) != 0) {
            InputFieldHolder ageState = model != null ? model.getAgeItem() : null;

            if ((dirtyFlags & 0x19L) != 0) {
                androidx.lifecycle.LiveData<Boolean> enabledData = ageState != null ? ageState.getAllowUpdate() : null;
                // Re-registering moves the observer from the old LiveData to this one; passing
                // null only drops it.
                updateLiveDataRegistration(0, enabledData);

                // safeUnbox turns a null Boolean into false, so a missing model or item leaves the
                // button disabled.
                buttonDataIsEnabled = androidx.databinding.ViewDataBinding.safeUnbox(enabledData != null ? enabledData.getValue() : null);
            }

            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.lifecycle.LiveData<Boolean> loadingData = ageState != null ? ageState.isProcessing() : null;
                updateLiveDataRegistration(1, loadingData);

                model2IsLoading = androidx.databinding.ViewDataBinding.safeUnbox(loadingData != null ? loadingData.getValue() : null);
            }

            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.lifecycle.LiveData ageData = ageState != null ? ageState.getItem() : null;
                updateLiveDataRegistration(2, ageData);

                EditAgeUiModel model2Age = ageData != null ? (EditAgeUiModel) ageData.getValue() : null;
                if (model2Age != null) {
                    // If there is no age model, the timestamp stays null and is passed to
                    // setFormattedDate as-is.
                    modelAgeModelValueValue = model2Age.getTimeStampAsLong();
                }
            }
        }

        if ((0x19L & dirtyFlags) != 0) {
            this.actionButton.setEnabled(buttonDataIsEnabled);
        }
        // The listeners do not depend on the model, so they are attached only on a full
        // invalidate.
        if ((0x10L & dirtyFlags) != 0) {
            this.actionButton.setOnClickListener(incrementListener);
            this.titleView.setOnClickListener(decrementListener);
        }
        if ((0x1aL & dirtyFlags) != 0) {
            this.actionButton.setLoading(model2IsLoading);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The string resource is looked up on every age refresh and passed to setFormattedDate
            // together with the timestamp.
            BahamViewUtils.setFormattedDate(this.titleView, modelAgeModelValueValue, this.titleView.getResources().getString(2131952995));
        }

    }

    /**
     * Each onChange handler accepts only fieldId 0 and sets its slot bit. Returning true tells
     * ViewDataBinding to schedule a rebind.
     */
    public final boolean onChangeMinAgeData(androidx.lifecycle.MutableLiveData<Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeMaxAgeData(androidx.lifecycle.MutableLiveData<Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeAgeData(androidx.lifecycle.MutableLiveData<EditAgeUiModel> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
}
