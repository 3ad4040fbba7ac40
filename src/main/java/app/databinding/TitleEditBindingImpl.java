/*
 * Binds a title-editing row to the study input of an EditProfileViewModel in both directions.
 * executeBindings reads four LiveData values (text, error, processing and allow-update) from the
 * InputFieldHolder that getStudyItem returns. It registers them as local fields 0 to 3 and pushes
 * them into the edit text, counter, switcher and action button. The text watcher writes edits back
 * into the text LiveData, and a button click dispatches SubmitStudy. A dirty-flag word under the
 * instance lock records which groups must be redone; LiveData changes, setViewModel and
 * invalidateAll each set their own bits before a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;

import app.view.click.ClickHandler;
import app.editprofile.EditProfileViewModel;
import in.InputFieldHolder;
import app.profile.action.ProfileAction;

public class TitleEditBindingImpl extends TitleEditBinding implements app.view.click.ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;

    public static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // With no id map, mapBindings fills all five slots from the views' binding tags.
        INCLUDES = null;
        VIEWS_WITH_IDS = null;
    }

    public final RelativeLayout rootLayout;

    public final View.OnClickListener clickListener;

    /**
     * Installed on inputText only during a full pass (bit 0x20).
     */
    public InverseBindingListener textWatcher;

    /**
     * Bit meanings: 0x1 text LiveData changed, 0x2 error, 0x4 processing, 0x8 allow-update, 0x10
     * view model replaced, 0x20 full rebind. The all-ones start value makes a rebind pending from
     * construction.
     */
    public long dirtyFlags = -1L;

    public TitleEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the RelativeLayout root and four tagged views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    public TitleEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        // A local field count of 4 matches the four LiveData registrations in executeBindings.
        // Slot 4 is the switcher, 2 the edit text, 3 the counter and 1 the button.
        super(bindingComponent, root, 4, (TextSwitcher) views[4], (AppCompatEditText) views[2],
                (TextView) views[3], (ActionButton) views[1]);
        this.textWatcher = new InverseBindingListener() {

            @Override
            public void onChange() {
                // Copies the edit text into the study item's text LiveData, which reports back
                // through local field 0 and bit 0x1. TextViewBindingAdapter.setText leaves
                // inputText alone when the contents already match, so this write-back does not
                // loop.
                String textString = TextViewBindingAdapter.getTextString(inputText);

                InputFieldHolder study = viewModel != null ? viewModel.getStudyItem() : null;
                if (study != null) {
                    MutableLiveData<String> text = study.getText();
                    if (text != null) {
                        // As with any MutableLiveData, setValue must be called on the main thread.
                        text.setValue(textString);
                    }
                }
            }
        };
        // Clears the binding tags that mapBindings used to locate these views.
        this.titleSwitcher.setTag(null);
        this.inputText.setTag(null);
        this.counterText.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) views[0];
        this.rootLayout.setTag(null);
        setRootTag(root);

        // Callback id 1 is given to ClickHandler; onClick below does not read the id.
        this.clickListener = new ClickHandler(this, 1);
        // Replaces the all-ones start value with 0x20 and queues the first full pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x20 lies inside every mask tested in executeBindings, so
            // the next pass redoes all groups and also installs the watcher, button label and
            // click listener.
            dirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each id matches an updateLiveDataRegistration slot in executeBindings: 0 is text, 1 is
        // error, 2 is processing and 3 is allow-update. This holds whatever the handler names
        // suggest.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleLiveData((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeCounterLiveData((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeLoadingLiveData((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeEnabledLiveData((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted, the same id setViewModel announces with
        // notifyPropertyChanged.
        if (13 == variableId) {
            setViewModel((EditProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        // The flags are copied into this local and cleared under the lock, so bits set by a change
        // during the pass cause another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EditProfileViewModel viewModel = this.viewModel;
        String counterTextFormat;
        String textValue;
        boolean studyEnabled;
        String titleSwitcherViewModelSwitcherText;
        boolean studyLoading;

        // 0x3f covers every bit, so study is looked up whenever anything is dirty. Each inner mask
        // joins one LiveData bit with 0x10 and 0x20; for example, 0x31 is text 0x1, view model
        // 0x10 and full 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {
            InputFieldHolder study;
            if (viewModel != null) {
                study = viewModel.getStudyItem();
            } else {
                study = null;
            }
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData<String> text;
                if (study != null) {
                    text = study.getText();
                } else {
                    text = null;
                }
                // Registers text as local field 0 and replaces any earlier registration; a null
                // value drops the observer.
                updateLiveDataRegistration(0, text);
                if (text != null) {
                    textValue = text.getValue();
                } else {
                    textValue = null;
                }
                // Example: text "abc" gives "3", so the counter shows the resource string
                // formatted with "3" and "32". A null item, LiveData or value counts as "0".
                String lengthStudy = String.valueOf(textValue != null ? textValue.length() : 0);
                counterTextFormat = String.format(this.counterText.getResources().getString(2131952893),
                        lengthStudy, String.valueOf(32));
            } else {
                counterTextFormat = null;
                textValue = null;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData<String> switcherText;
                if (study != null) {
                    // The switcher shows the item's error LiveData, not its text.
                    switcherText = study.getError();
                } else {
                    switcherText = null;
                }
                updateLiveDataRegistration(1, switcherText);
                if (switcherText != null) {
                    titleSwitcherViewModelSwitcherText = switcherText.getValue();
                } else {
                    titleSwitcherViewModelSwitcherText = null;
                }
            } else {
                titleSwitcherViewModelSwitcherText = null;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData<Boolean> loading;
                if (study != null) {
                    loading = study.isProcessing();
                } else {
                    loading = null;
                }
                updateLiveDataRegistration(2, loading);
                // safeUnbox turns a null Boolean into false, so a missing item or value leaves the
                // button not loading.
                studyLoading = ViewDataBinding.safeUnbox(loading != null ? loading.getValue() : null);
            } else {
                studyLoading = false;
            }
            if ((dirtyFlags & 0x38L) != 0) {
                LiveData<Boolean> enabled;
                if (study != null) {
                    enabled = study.getAllowUpdate();
                } else {
                    enabled = null;
                }
                updateLiveDataRegistration(3, enabled);
                // Likewise, a null item or value leaves the button disabled.
                studyEnabled = ViewDataBinding.safeUnbox(enabled != null ? enabled.getValue() : null);
            } else {
                studyEnabled = false;
            }
        } else {
            // These defaults would only be read under masks inside 0x3f, none of which match here,
            // so they never reach a view.
            titleSwitcherViewModelSwitcherText = null;
            counterTextFormat = null;
            textValue = null;
            studyLoading = false;
            studyEnabled = false;
        }
        // The apply steps reuse the same masks; a change to the error LiveData alone (0x2) touches
        // only the switcher.
        if ((dirtyFlags & 0x32L) != 0) {
            BahamViewUtils.setSwitcherText(this.titleSwitcher, titleSwitcherViewModelSwitcherText);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.inputText, textValue);
            TextViewBindingAdapter.setText(this.counterText, counterTextFormat);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Runs only on a full pass: it installs the watcher, sets the fixed button label and
            // attaches the click listener. A setViewModel call alone (0x10) does not redo this
            // block.
            TextViewBindingAdapter.setTextWatcher(this.inputText, null, null, null, textWatcher);
            ActionButton binding = this.actionButton;
            binding.setText(binding.getResources().getString(2131953008));
            this.actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // Enabled and loading are applied separately, so a change in one LiveData leaves the
            // other state untouched.
            this.actionButton.setEnabled(studyEnabled);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.actionButton.setLoading(studyLoading);
        }
    }

    /**
     * Ignores both the callback id and the view; with no view model set, a click does nothing.
     */
    @Override
    public final void onClick(int callbackId, android.view.View callbackArg_0) {
        // viewModel
        EditProfileViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.dispatchAction(ProfileAction.SubmitStudy.INSTANCE);
        }
    }
    @Override
    public void setViewModel(EditProfileViewModel Viewmodel) {
        this.viewModel = Viewmodel;
        synchronized (this) {
            // Bit 0x10 reruns all four LiveData groups, re-registering them against the new
            // model's study item, but not the 0x20-only block.
            dirtyFlags |= 0x10L;
        }
        // Notifies observers of variable 13, the id that setVariable routes to this setter.
        notifyPropertyChanged(13);
        super.requestRebind();
    }


    /**
     * Local field 0 is the study text LiveData. Only fieldId 0 counts as a change and sets bit
     * 0x1, which redoes the edit text and counter; any other fieldId returns false.
     */
    public final boolean onChangeTitleLiveData(MutableLiveData<String> ViewModelswitcherText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 1 is the error LiveData; bit 0x2 redoes only the switcher group.
     */
    public final boolean onChangeCounterLiveData(MutableLiveData<String> studyText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 2 is the processing LiveData; bit 0x4 redoes only setLoading.
     */
    public final boolean onChangeLoadingLiveData(MutableLiveData<Boolean> studyLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 3 is the allow-update LiveData; bit 0x8 redoes only setEnabled.
     */
    public final boolean onChangeEnabledLiveData(MutableLiveData<Boolean> studyEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
}
