/*
 * Binds the first sign-up step's views to a SignUpViewModel and sends edits and taps back to it.
 * Flows and live data from the view model are registered in numbered slots. When one emits,
 * onFieldChange sets that slot's bit in mDirtyFlags, and a rebind is requested. setViewModel and
 * invalidateAll set bits of their own and also request a rebind. executeBindings snapshots and
 * clears those bits, re-reads only the values behind the set bits, and pushes them into texts,
 * errors, visibilities, colors, padding and end icons. Typed text flows back through two inverse
 * listeners, and three click handlers reach the view model through onClick by index. Within this
 * class, mDirtyFlags is read and written only inside synchronized(this) blocks.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.signup.state.SignUpAction;
import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.chat2.SignUpViewModel;

/**
 * Adds the step's root, two edit fields and three click listeners to the views ChipFormBinding
 * holds. It implements ClickHandler.ClickListener so each tap arrives in onClick with the index
 * its ClickHandler was built with.
 */
public class PartialSignUpStepOneBinding extends ChipFormBinding implements ClickHandler.ClickListener {

    /**
     * Null tells mapBindings that this layout includes no nested binding layouts.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array mapBindings fills; the static block below fills it
     * once per class load.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Pushes text typed into the first field back into the view model.
    public InverseBindingListener firstEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The anonymous listener reaches the enclosing binding's field through the static
            // getter, so it always reads the field of the binding it belongs to.
            String text = TextViewBindingAdapter.getTextString(PartialSignUpStepOneBinding.getFirstEditText(PartialSignUpStepOneBinding.this));
            SignUpViewModel viewModel = PartialSignUpStepOneBinding.this.viewModel;
            // With no view model or no name flow the typed text is dropped without error; nothing
            // else stores it.
            if (viewModel != null) {
                MutableStateFlow<String> nameInput = viewModel.getNameInput();
                if (nameInput != null) {
                    // A StateFlow ignores a value equal to its current one, so only a real change
                    // emits and marks slot 4 dirty. That in turn rebinds firstEditText with the
                    // same text.
                    nameInput.setValue(text);
                }
            }
        }
    };

    // Pushes text typed into the second field back into the view model.
    public InverseBindingListener secondEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same path as the first listener, but the text goes to the code-input flow that slot
            // 10 observes.
            String text = TextViewBindingAdapter.getTextString(PartialSignUpStepOneBinding.getSecondEditText(PartialSignUpStepOneBinding.this));
            SignUpViewModel viewModel = PartialSignUpStepOneBinding.this.viewModel;
            if (viewModel != null) {
                MutableStateFlow<String> secondInput = viewModel.getCodeInput();
                if (secondInput != null) {
                    // As above, only a changed value emits, here marking slot 10 and refreshing
                    // secondEditText.
                    secondInput.setValue(text);
                }
            }
        }
    };

    /**
     * Pending-work bitmask. Slot n of onFieldChange sets 1L << n for n from 0 to 10, 0x800 means a
     * new view model, and 0x1000 means rebind everything. It starts with every bit set, but the
     * constructor's invalidateAll replaces that with 0x1000, so afterwards only bits up to 0x1000
     * are ever stored.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout;
    public final TextInputEditText firstEditText;
    public final TextInputEditText secondEditText;
    /**
     * Attached to contentContainer. Its index 3 makes onClick choose GenderType.MAN.
     */
    public final View.OnClickListener manClickListener;
    /**
     * Attached to container. Its index 2 makes onClick choose GenderType.WOMAN.
     */
    public final View.OnClickListener womanClickListener;
    /**
     * Attached to helperText. Its index 1 makes onClick send SignUpAction.SubmitReferralCode.
     */
    public final View.OnClickListener actionClickListener;

    // Views that carry an id but no binding expression.
    static {
        // The array size 23 passed to mapBindings covers slots 0 to 22, so these six ids take its
        // last six entries (17 to 22).
        sViewsWithIds.put(2131364118, 17);
        sViewsWithIds.put(2131364119, 18);
        sViewsWithIds.put(2131362466, 19);
        sViewsWithIds.put(2131362887, 20);
        sViewsWithIds.put(2131362889, 21);
        sViewsWithIds.put(2131362888, 22);
    }

    /**
     * Inflation entry point: mapBindings walks the view tree under root and fills a 23-slot array,
     * which the other constructor casts into typed fields.
     */
    public PartialSignUpStepOneBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23,
                sIncludes, sViewsWithIds));
    }

    public PartialSignUpStepOneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the count of observable slots (0 to 10) that onFieldChange handles. The array
        // entries are passed in the order the ChipFormBinding constructor expects, so any layout
        // change must keep these indices and that order in step.
        super(bindingComponent, root, 11
                , (RelativeLayout) bindings[10]
                , (RelativeLayout) bindings[13]
                , (ChipGroup) bindings[5]
                , (ConstraintLayout) bindings[19]
                , (TextView) bindings[16]
                , (FrameLayout) bindings[20]
                , (LinearLayout) bindings[22]
                , (View) bindings[21]
                , (ProgressBar) bindings[6]
                , (ImageView) bindings[12]
                , (ImageView) bindings[15]
                , (TextInputLayout) bindings[7]
                , (TextView) bindings[9]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[17]
                , (TextView) bindings[18]
                , (TextView) bindings[11]
                , (TextView) bindings[14]
                , (TextInputLayout) bindings[2]
                , (ProgressBar) bindings[1]
        );
        // Each bound view's tag is cleared once its slot is mapped, so later getTag calls on these
        // views return null.
        this.container.setTag(null);
        this.contentContainer.setTag(null);
        this.chipGroup.setTag(null);
        this.titleText.setTag(null);
        this.progressBar.setTag(null);
        this.avatarView.setTag(null);
        this.iconView.setTag(null);
        // rootLayout sits in slot 0, the layout's outermost view, and is the only view field this
        // class declares besides the two edit fields.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstEditText = (TextInputEditText) bindings[3];
        this.firstEditText.setTag(null);
        this.secondEditText = (TextInputEditText) bindings[8];
        this.secondEditText.setTag(null);
        this.firstInputLayout.setTag(null);
        this.helperText.setTag(null);
        this.optionsLayout.setTag(null);
        this.hintText.setTag(null);
        this.countText.setTag(null);
        this.secondInputLayout.setTag(null);
        this.loadingBar.setTag(null);
        // Stores this binding on the root view so the data binding library can find it again from
        // that view.
        setRootTag(root);
        //listener
        manClickListener = new ClickHandler(this, 3);
        womanClickListener = new ClickHandler(this, 2);
        actionClickListener = new ClickHandler(this, 1);
        // Sets 0x1000 and schedules the first executeBindings. That way every view gets its first
        // value, and the text watchers and click listeners are attached, before the view model
        // even arrives.
        invalidateAll();
    }

    /**
     * Static accessors the inverse listeners use to read the edit fields of a given binding.
     */
    public static TextInputEditText getFirstEditText(PartialSignUpStepOneBinding ps) {
        return ps.firstEditText;
    }

    public static TextInputEditText getSecondEditText(PartialSignUpStepOneBinding ps) {
        return ps.secondEditText;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed, including bits a flow set after the last
            // pass had already snapshotted.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because 0x1000 is part of every group mask tested in
            // executeBindings, so this single bit forces every value to be re-read and every view
            // written.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the registrations in executeBindings: 0 age error, 1 gender, 2 submit
        // enabled, 3 saving, 4 name input, 5 terms, 6 a direction source that is always null, 7
        // loading, 8 nickname availability, 9 name error, 10 code input. The bit each handler
        // sets, not its method name, decides what is refreshed.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelError((MutableStateFlow<String>) object, fieldId);
            case 1:
                return onChangeViewModelBirthday((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelSecondary((MutableStateFlow<Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelLoading((MutableStateFlow<Boolean>) object, fieldId);
            case 4:
                return onChangeViewModelAvatar((MutableStateFlow<String>) object, fieldId);
            case 5:
                return onChangeViewModelTitle((MutableStateFlow<Boolean>) object, fieldId);
            case 6:
                return onChangeViewModelSubtitle((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7:
                return onChangeViewModelHint((MutableStateFlow<Boolean>) object, fieldId);
            case 8:
                return onChangeViewModelSecondError((MutableStateFlow<Boolean>) object, fieldId);
            case 9:
                return onChangeViewModelFooter((MutableStateFlow<String>) object, fieldId);
            case 10:
                return onChangeViewModelGender((MutableStateFlow<String>) object, fieldId);
        }
        // An unknown slot changes no bits and returns false, so no rebind is requested.
        return false;
    }

    /**
     * Slot 10, the code input. Bit 0x400 lies in the 0x1c00 mask that refreshes secondEditText and
     * in the 0x1d81 mask for the first layout's end icon.
     */
    public final boolean onChangeViewModelGender(MutableStateFlow<String> viewModelGender, int fieldId) {
        // fieldId 0 means the whole observed value changed. Any other id is ignored and returns
        // false, which also holds for every handler below.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, submit enabled. Bit 0x4 lies only in the 0x1804 mask, which sets titleText's
     * visibility.
     */
    public final boolean onChangeViewModelSecondary(MutableStateFlow<Boolean> viewModelSecondary, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0, the age error. Bit 0x1 feeds 0x1801 for firstInputLayout's error and 0x1d81 for its
     * end icon.
     */
    public final boolean onChangeViewModelError(MutableStateFlow<String> viewModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8, nickname availability. Bit 0x100 lies in the 0x1d81 mask, so only the first layout's
     * end icon reacts.
     */
    public final boolean onChangeViewModelSecondError(MutableStateFlow<Boolean> viewModelSecondError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7, the loading flag. Bit 0x80 lies in 0x1880 for progressBar and in 0x1d81 for the
     * first layout's end icon.
     */
    public final boolean onChangeViewModelHint(MutableStateFlow<Boolean> viewModelHint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, the saving flag. Bit 0x8 lies in 0x1808 for loadingBar, 0x1818 for padding and
     * 0x1a38 for the second layout's end icon.
     */
    public final boolean onChangeViewModelLoading(MutableStateFlow<Boolean> viewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6. Bit 0x40 lies only in 0x1840, which sets optionsLayout's layout direction.
     */
    public final boolean onChangeViewModelSubtitle(androidx.lifecycle.MutableLiveData viewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, the name input. Bit 0x10 lies in 0x1810 for the text, 0x1818 for padding and 0x1a38
     * for the second layout's end icon.
     */
    public final boolean onChangeViewModelAvatar(MutableStateFlow<String> viewModelAvatar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, the terms flag. Bit 0x20 lies in 0x1820 for chipGroup's visibility and in 0x1a38.
     */
    public final boolean onChangeViewModelTitle(MutableStateFlow<Boolean> viewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9, the name error. Bit 0x200 lies in 0x1a00 for secondInputLayout's error and in
     * 0x1a38.
     */
    public final boolean onChangeViewModelFooter(MutableStateFlow<String> viewModelFooter, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1, the gender live data. Bit 0x2 lies only in 0x1802, which recolors the four gender
     * views.
     */
    public final boolean onChangeViewModelBirthday(androidx.lifecycle.MutableLiveData viewModelBirthday, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 13 is the id of the viewModel variable, the same id setViewModel notifies. Any other id
        // returns false, telling the caller nothing was set.
        if (13 == variableId) {
            setViewModel((SignUpViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(SignUpViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x800 is part of every group mask. So a new view model makes every flow be looked up
            // on it and re-registered in its slot, dropping the old registrations.
            mDirtyFlags |= 0x800L;
        }
        // Lets observers of this binding's viewModel property see the change; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear happen in one locked step. A flow emitting during this pass sets
            // a fresh bit in mDirtyFlags for the next pass instead of being lost.
            mDirtyFlags = 0L;
        }
        // Read once into a local so the whole pass works against one view model even if
        // setViewModel runs meanwhile.
        SignUpViewModel viewModel = this.viewModel;
        int genderGroupVisibility;
        int manIconTint;
        MutableStateFlow<String> nameInputFlow;
        int womanLabelColor;
        String ageError;
        int submitVisibility;
        int manLabelColor;
        MutableStateFlow<String> ageErrorFlow;
        MutableStateFlow<Boolean> passwordInputFlow;
        Boolean passwordInputValue;
        int loadingVisibility;
        boolean loading;
        boolean passwordFlag;
        MutableStateFlow<String> emailInputFlow;
        MutableStateFlow<String> secondInputFlow;
        boolean saving;
        boolean hasAgeError;
        String nameText;
        int womanIconTint;
        int savingVisibility;
        String secondText;
        boolean hasEmailError;
        String emailError;
        int layoutDirection;
        // 0x1fff covers every bit that can be stored. Each block below tests its slot bit plus
        // 0x800 and 0x1000, then fetches its flow from the view model and re-registers it.
        // Re-registering keeps future emissions arriving in onFieldChange. A null view model or
        // flow leaves the value null, or false once unboxed.
        if ((0x1fffL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x1801L) != 0L) {
                if (viewModel != null) {
                    ageErrorFlow = viewModel.getAgeErrorFlow();
                } else {
                    ageErrorFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, ageErrorFlow);
                if (ageErrorFlow != null) {
                    ageError = ageErrorFlow.getValue();
                } else {
                    ageError = null;
                }
                // Any non-null message turns firstInputLayout's error on; null turns it off.
                hasAgeError = ageError != null;
                // Bits above 0x1000 are never stored in mDirtyFlags. They are ORed into this local
                // copy during the pass to record which side of a condition was taken, and later
                // blocks test them.
                if ((dirtyFlags & 0x200200000L) != 0L) {
                    if (hasAgeError) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
            } else {
                hasAgeError = false;
                ageErrorFlow = null;
                ageError = null;
            }
            long genderDirty = dirtyFlags & 0x1802L;
            if (genderDirty != 0L) {
                androidx.lifecycle.LiveData genderLiveData;
                if (viewModel != null) {
                    genderLiveData = viewModel.getGenderState();
                } else {
                    genderLiveData = null;
                }
                // Slot 1 is live data rather than a StateFlow, so it goes through
                // updateLiveDataRegistration.
                updateLiveDataRegistration(1, genderLiveData);
                GenderType gender;
                if (genderLiveData != null) {
                    gender = (GenderType) genderLiveData.getValue();
                } else {
                    gender = null;
                }
                // Compared by reference to the enum constants, so a null value leaves both false
                // and both options show the unselected color.
                boolean womanSelected = gender == GenderType.WOMAN;
                boolean manSelected = gender == GenderType.MAN;
                if (genderDirty != 0L) {
                    dirtyFlags |= womanSelected ? 18014673387388928L : 9007336693694464L;
                }
                if ((dirtyFlags & 0x1802L) != 0L) {
                    dirtyFlags |= manSelected ? 4398113619968L : 2199056809984L;
                }
                // The selected option's icon and label get the first color resource, the other
                // option's get the second. For example, MAN gives the first to iconView and
                // countText and the second to avatarView and hintText. These are resolved color
                // ints, unlike the end-icon tints further down.
                if (womanSelected) {
                    womanIconTint = getColorFromResource(avatarView, 2131101029);
                } else {
                    womanIconTint = getColorFromResource(avatarView, 2131100073);
                }
                if (womanSelected) {
                    womanLabelColor = getColorFromResource(hintText, 2131101029);
                } else {
                    womanLabelColor = getColorFromResource(hintText, 2131100073);
                }
                if (manSelected) {
                    manIconTint = getColorFromResource(iconView, 2131101029);
                } else {
                    manIconTint = getColorFromResource(iconView, 2131100073);
                }
                if (manSelected) {
                    manLabelColor = getColorFromResource(countText, 2131101029);
                } else {
                    manLabelColor = getColorFromResource(countText, 2131100073);
                }
            } else {
                manLabelColor = 0;
                womanLabelColor = 0;
                womanIconTint = 0;
                manIconTint = 0;
            }
            long submitDirty = dirtyFlags & 0x1804L;
            if (submitDirty != 0L) {
                MutableStateFlow<Boolean> submitFlow;
                if (viewModel != null) {
                    submitFlow = viewModel.getSubmitEnabled();
                } else {
                    submitFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, submitFlow);
                // safeUnbox turns a null flow or value into false, so without a flow titleText is
                // GONE (8) rather than VISIBLE (0).
                boolean submitEnabled = safeUnbox(submitFlow != null ? submitFlow.getValue() : null);
                if (submitDirty != 0L) {
                    dirtyFlags |= submitEnabled ? 4294967296L : 2147483648L;
                }
                if (!submitEnabled) {
                    submitVisibility = 8;
                } else {
                    submitVisibility = 0;
                }
            } else {
                submitVisibility = 0;
            }
            // The mask also holds slots 4, 5 and 9, not just 3. Padding and the second layout's
            // end icon are recomputed from the saving flag whenever any of those inputs change.
            long savingDirty = dirtyFlags & 0x1a38L;
            if (savingDirty != 0L) {
                MutableStateFlow<Boolean> savingFlow;
                if (viewModel != null) {
                    savingFlow = viewModel.getSavingFlag();
                } else {
                    savingFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, savingFlow);
                saving = safeUnbox(savingFlow != null ? savingFlow.getValue() : null);
                if (savingDirty != 0L) {
                    dirtyFlags |= saving ? 4611686018427404288L : 2305843009213702144L;
                }
                if ((dirtyFlags & 0x1808L) != 0L) {
                    dirtyFlags |= saving ? 1048576L : 524288L;
                }
                if ((dirtyFlags & 0x1818L) != 0L) {
                    dirtyFlags |= saving ? 68719476736L : 34359738368L;
                }
                // loadingBar is VISIBLE (0) only while the saving flag is true. A null flow or
                // null value unboxes to false and gives GONE (8).
                if ((dirtyFlags & 0x1808L) != 0L && !saving) {
                    savingVisibility = 8;
                } else {
                    savingVisibility = 0;
                }
            } else {
                saving = false;
                savingVisibility = 0;
            }
            if ((dirtyFlags & 0x1810L) != 0L) {
                if (viewModel != null) {
                    nameInputFlow = viewModel.getNameInput();
                } else {
                    nameInputFlow = null;
                }
                // Every emission of the name flow, including those the inverse listener causes
                // while the user types, schedules a rewrite of firstEditText.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, nameInputFlow);
                if (nameInputFlow != null) {
                    nameText = nameInputFlow.getValue();
                } else {
                    nameText = null;
                }
            } else {
                nameInputFlow = null;
                nameText = null;
            }
            long passwordDirty = dirtyFlags & 0x1820L;
            if (passwordDirty != 0L) {
                if (viewModel != null) {
                    passwordInputFlow = viewModel.getTermsInput();
                } else {
                    passwordInputFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 5, passwordInputFlow);
                if (passwordInputFlow != null) {
                    passwordInputValue = passwordInputFlow.getValue();
                } else {
                    passwordInputValue = null;
                }
                // A true terms flag hides chipGroup (GONE, 8); false or null keeps it VISIBLE (0).
                passwordFlag = safeUnbox(passwordInputValue);
                if (passwordDirty != 0L) {
                    dirtyFlags |= passwordFlag ? 16777216L : 8388608L;
                }
                if ((dirtyFlags & 0x2000L) != 0L) {
                    if (passwordFlag) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                if ((dirtyFlags & 0x2000000000000000L) != 0L) {
                    if (passwordFlag) {
                        dirtyFlags |= 0x400000000000L;
                    } else {
                        dirtyFlags |= 0x200000000000L;
                    }
                }
                if (passwordFlag) {
                    genderGroupVisibility = 8;
                } else {
                    genderGroupVisibility = 0;
                }
            } else {
                passwordInputValue = null;
                passwordInputFlow = null;
                genderGroupVisibility = 0;
                passwordFlag = false;
            }
            if ((dirtyFlags & 0x1840L) != 0L) {
                // The view model keeps no layout direction for the options, so they keep the
                // default one (LTR).
                androidx.lifecycle.LiveData directionLiveData = null;
                // Registering null leaves slot 6 unobserved, and safeUnbox of null gives 0.
                updateLiveDataRegistration(6, directionLiveData);
                layoutDirection = safeUnbox(directionLiveData != null ? (Integer) directionLiveData.getValue() : null);
            } else {
                layoutDirection = 0;
            }
            // The loading flag is also read when slots 0, 8 or 10 change, because it decides the
            // first layout's end icon further down.
            if ((dirtyFlags & 0x1d81L) != 0L) {
                MutableStateFlow<Boolean> loadingFlow;
                if (viewModel != null) {
                    loadingFlow = viewModel.getLoadingFlag();
                } else {
                    loadingFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 7, loadingFlow);
                loading = safeUnbox(loadingFlow != null ? loadingFlow.getValue() : null);
                if ((dirtyFlags & 0x1880L) != 0L) {
                    dirtyFlags |= loading ? 268435456L : 134217728L;
                }
                if ((dirtyFlags & 0x1d81L) != 0L) {
                    dirtyFlags |= loading ? 1153202979583557632L : 576601489791778816L;
                }
                if ((dirtyFlags & 0x1880L) != 0L) {
                    // progressBar is shown only while loading is true. This is the opposite of the
                    // saving case, which hides loadingBar when its flag is false.
                    loadingVisibility = loading ? 0 : 8;
                } else {
                    loadingVisibility = 0;
                }
            } else {
                loading = false;
                loadingVisibility = 0;
            }
            if ((dirtyFlags & 0x1a00L) != 0L) {
                if (viewModel != null) {
                    // This flow's value becomes secondInputLayout's error text. Any non-null value
                    // turns that layout's error state on.
                    emailInputFlow = viewModel.getNameError();
                } else {
                    emailInputFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 9, emailInputFlow);
                if (emailInputFlow != null) {
                    emailError = emailInputFlow.getValue();
                } else {
                    emailError = null;
                }
                hasEmailError = emailError != null;
                dirtyFlags = (dirtyFlags & 0x208000000000L) != 0L ? dirtyFlags | (hasEmailError ? 1125899906842624L : 562949953421312L) : dirtyFlags;
            } else {
                emailInputFlow = null;
                emailError = null;
                hasEmailError = false;
            }
            if ((dirtyFlags & 0x1c00L) != 0L) {
                if (viewModel != null) {
                    // The code-input text goes into secondEditText, the field whose inverse
                    // listener writes this same flow.
                    secondInputFlow = viewModel.getCodeInput();
                } else {
                    secondInputFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 10, secondInputFlow);
                if (secondInputFlow != null) {
                    secondText = secondInputFlow.getValue();
                } else {
                    secondText = null;
                }
            } else {
                secondInputFlow = null;
                secondText = null;
            }
        } else {
            // No stored bit is set, so every local takes a neutral default and every view write
            // below is skipped by its mask.
            genderGroupVisibility = 0;
            loadingVisibility = 0;
            layoutDirection = 0;
            secondText = null;
            passwordInputValue = null;
            passwordInputFlow = null;
            ageErrorFlow = null;
            manLabelColor = 0;
            submitVisibility = 0;
            saving = false;
            ageError = null;
            savingVisibility = 0;
            womanLabelColor = 0;
            nameInputFlow = null;
            womanIconTint = 0;
            manIconTint = 0;
            hasAgeError = false;
            nameText = null;
            emailInputFlow = null;
            passwordFlag = false;
            loading = false;
            secondInputFlow = null;
            emailError = null;
            hasEmailError = false;
        }
        boolean hasNameText;
        int nameLength;
        boolean suggestFlag;
        // From here the blocks are keyed on bits derived earlier in this pass. When the view model
        // is null they keep the flow already found, so registration is not lost.
        if ((dirtyFlags & 0x2800800800002000L) != 0L) {
            if ((dirtyFlags & 0x800000000L) != 0L) {
                if (viewModel != null) {
                    nameInputFlow = viewModel.getNameInput();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, nameInputFlow);
                if (nameInputFlow != null) {
                    nameText = nameInputFlow.getValue();
                }
                // A null name counts as length 0, so hasNameText is true only for at least one
                // character.
                if (nameText != null) {
                    nameLength = nameText.length();
                } else {
                    nameLength = 0;
                }
                hasNameText = nameLength > 0;
            } else {
                nameLength = 0;
                hasNameText = false;
            }
            if ((dirtyFlags & 0x2000000000002000L) != 0L) {
                if (viewModel != null) {
                    passwordInputFlow = viewModel.getTermsInput();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 5, passwordInputFlow);
                // Falls back to the value read in the first pass when the flow is null.
                passwordFlag = safeUnbox(passwordInputFlow != null ? passwordInputFlow.getValue() : passwordInputValue);
                if ((dirtyFlags & 0x1820L) != 0L) {
                    dirtyFlags |= passwordFlag ? 16777216L : 8388608L;
                }
                if ((dirtyFlags & 0x2000L) != 0L) {
                    dirtyFlags = passwordFlag ? dirtyFlags | 0x10000000000L : dirtyFlags | 0x8000000000L;
                }
                if ((dirtyFlags & 0x2000000000000000L) != 0L) {
                    if (passwordFlag) {
                        dirtyFlags |= 0x400000000000L;
                    } else {
                        dirtyFlags |= 0x200000000000L;
                    }
                }
            }
            // Slot 8's flag is read here only when a derived bit asks for it; otherwise
            // suggestFlag stays false.
            long suggestDirty = dirtyFlags & 0x800800000000000L;
            if (suggestDirty != 0L) {
                MutableStateFlow<Boolean> suggestFlow;
                if (viewModel != null) {
                    suggestFlow = viewModel.isNicknameAvailable();
                } else {
                    suggestFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 8, suggestFlow);
                suggestFlag = safeUnbox(suggestFlow != null ? suggestFlow.getValue() : null);
                if (suggestDirty != 0L) {
                    dirtyFlags |= suggestFlag ? 262144L : 131072L;
                }
            } else {
                suggestFlag = false;
            }
        } else {
            nameLength = 0;
            suggestFlag = false;
            hasNameText = false;
        }
        long paddingDirty = dirtyFlags & 0x1818L;
        float namePadding;
        if (paddingDirty != 0L) {
            boolean widePadding;
            // Wide padding wins while saving, regardless of the name text.
            if (saving) {
                widePadding = true;
            } else {
                widePadding = hasNameText;
            }
            if (paddingDirty != 0L) {
                dirtyFlags |= widePadding ? 65536L : 32768L;
            }
            // Example: saving false and hasNameText true picks the first dimension; both false
            // picks the second. getDimension returns pixels, which setPaddingStart takes as given.
            if (widePadding) {
                namePadding = firstEditText.getResources().getDimension(2131165522);
            } else {
                namePadding = firstEditText.getResources().getDimension(2131165230);
            }
        } else {
            namePadding = 0.0F;
        }
        int secondLength;
        boolean hasSecondText;
        if ((dirtyFlags & 0x208000040000L) != 0L) {
            long emailDirty = dirtyFlags & 0x208000000000L;
            if (emailDirty != 0L) {
                MutableStateFlow<String> emailFlow = viewModel != null ? viewModel.getNameError() : emailInputFlow;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 9, emailFlow);
                if (emailFlow != null) {
                    emailError = emailFlow.getValue();
                }
                hasEmailError = emailError != null;
                if (emailDirty != 0L) {
                    dirtyFlags |= hasEmailError ? 1125899906842624L : 562949953421312L;
                }
            }
            if ((dirtyFlags & 0x40000L) != 0L) {
                if (viewModel != null) {
                    secondInputFlow = viewModel.getCodeInput();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 10, secondInputFlow);
                if (secondInputFlow != null) {
                    secondText = secondInputFlow.getValue();
                }
                // A null code text counts as length 0, so hasSecondText needs at least one
                // character.
                if (secondText != null) {
                    secondLength = secondText.length();
                } else {
                    secondLength = 0;
                }
                hasSecondText = secondLength > 0;
            } else {
                secondLength = 0;
                hasSecondText = false;
            }
        } else {
            secondLength = 0;
            hasSecondText = false;
        }
        boolean suggestWithSecond;
        if ((dirtyFlags & 0x800800000000000L) != 0L) {
            // True only when the availability flag is true and the code field has text. For
            // example, available true with text "ab" gives true; available true with null text
            // gives false.
            if (suggestFlag) {
                suggestWithSecond = hasSecondText;
            } else {
                suggestWithSecond = false;
            }
            if ((dirtyFlags & 0x800000000000L) != 0L) {
                dirtyFlags |= suggestWithSecond ? 4194304L : 2097152L;
            }
            if ((dirtyFlags & 0x800000000000000L) != 0L) {
                dirtyFlags |= suggestWithSecond ? 17179869184L : 8589934592L;
            }
        } else {
            suggestWithSecond = false;
        }
        // Re-reads the age error and the name text only when bits derived above ask for them.
        if ((dirtyFlags & 0x4000200200000L) != 0L) {
            long ageErrorDirty = dirtyFlags & 0x200200000L;
            if (ageErrorDirty != 0L) {
                if (viewModel != null) {
                    ageErrorFlow = viewModel.getAgeErrorFlow();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, ageErrorFlow);
                if (ageErrorFlow != null) {
                    ageError = ageErrorFlow.getValue();
                }
                hasAgeError = ageError != null;
                if (ageErrorDirty != 0L) {
                    if (hasAgeError) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x4000000000000L) != 0L) {
                if (viewModel != null) {
                    nameInputFlow = viewModel.getNameInput();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, nameInputFlow);
                if (nameInputFlow != null) {
                    nameText = nameInputFlow.getValue();
                }
                hasNameText = (nameText != null ? nameText.length() : nameLength) > 0;
            }
        }
        // The end-icon tints below are resource ids, not color ints. They go to setEndIconTintRes,
        // and android.R.color.transparent is itself a resource id.
        int transparentColor = android.R.color.transparent;
        int emailEndIconTint;
        Drawable emailEndIcon;
        if ((dirtyFlags & 0x208000000000L) != 0L) {
            // Clearing hasNameText when there is no error means the first drawable and tint below
            // need both an error and name text.
            if (!hasEmailError) {
                hasNameText = false;
            }
            if ((dirtyFlags & 0x8000000000L) != 0L) {
                dirtyFlags |= hasNameText ? 17592186044416L : 8796093022208L;
            }
            if ((dirtyFlags & 0x200000000000L) != 0L) {
                dirtyFlags |= hasNameText ? 4503599627370496L : 2251799813685248L;
            }
            if ((dirtyFlags & 0x8000000000L) != 0L && hasNameText) {
                emailEndIcon = AppCompatResources.getDrawable(secondInputLayout.getContext(), 2131231348);
            } else {
                emailEndIcon = null;
            }
            if ((dirtyFlags & 0x200000000000L) != 0L) {
                if (hasNameText) {
                    emailEndIconTint = 2131099884;
                } else {
                    emailEndIconTint = android.R.color.transparent;
                }
            } else {
                emailEndIconTint = 0;
            }
        } else {
            emailEndIcon = null;
            emailEndIconTint = 0;
        }
        // With its bit set, a true terms flag swaps in a different drawable; with the bit unset
        // the icon is reset to null.
        if ((dirtyFlags & 0x2000L) != 0L) {
            if (passwordFlag) {
                emailEndIcon = AppCompatResources.getDrawable(secondInputLayout.getContext(), 2131231295);
            }
        } else {
            emailEndIcon = null;
        }
        if ((dirtyFlags & 0x2000000000000000L) != 0L) {
            if (passwordFlag) {
                emailEndIconTint = 2131101002;
            }
        } else {
            emailEndIconTint = 0;
        }
        // Saving is applied last. While it is true the second layout gets no end icon and a
        // transparent tint, whatever the steps above chose.
        if ((dirtyFlags & 0x1a38L) != 0L) {
            if (saving) {
                emailEndIcon = null;
            }
            if (saving) {
                emailEndIconTint = android.R.color.transparent;
            }
        } else {
            emailEndIcon = null;
            emailEndIconTint = 0;
        }
        if ((dirtyFlags & 0x40000000L) != 0L) {
            // Falls back to the flow found earlier when the view model is null, then recomputes
            // hasSecondText from the fresh text.
            MutableStateFlow<String> secondFlow = viewModel != null ? viewModel.getCodeInput() : secondInputFlow;
            ViewDataBindingKtx.updateStateFlowRegistration(this, 10, secondFlow);
            if (secondFlow != null) {
                secondText = secondFlow.getValue();
            }
            hasSecondText = (secondText != null ? secondText.length() : secondLength) > 0;
        }
        Drawable ageEndIconCandidate;
        int ageEndIconTintCandidate;
        if ((dirtyFlags & 0x200200000L) != 0L) {
            // As on the second layout, the first drawable and tint here need both an age error and
            // code text.
            if (!hasAgeError) {
                hasSecondText = false;
            }
            if ((dirtyFlags & 0x200000L) != 0L) {
                dirtyFlags |= hasSecondText ? 72057594037927936L : 36028797018963968L;
            }
            if ((dirtyFlags & 0x200000000L) != 0L) {
                dirtyFlags |= hasSecondText ? 288230376151711744L : 144115188075855872L;
            }
            if ((dirtyFlags & 0x200000L) != 0L) {
                if (hasSecondText) {
                    ageEndIconTintCandidate = 2131099884;
                } else {
                    ageEndIconTintCandidate = android.R.color.transparent;
                }
            } else {
                ageEndIconTintCandidate = 0;
            }
            if ((dirtyFlags & 0x200000000L) != 0L) {
                if (hasSecondText) {
                    ageEndIconCandidate = AppCompatResources.getDrawable(firstInputLayout.getContext(), 2131231348);
                } else {
                    ageEndIconCandidate = null;
                }
            } else {
                ageEndIconCandidate = null;
            }
        } else {
            ageEndIconCandidate = null;
            ageEndIconTintCandidate = 0;
        }
        // With its bit set, suggestWithSecond replaces the tint; with the bit unset the tint
        // resets to 0.
        if ((dirtyFlags & 0x800000000000L) != 0L) {
            if (suggestWithSecond) {
                ageEndIconTintCandidate = 2131101002;
            }
        } else {
            ageEndIconTintCandidate = 0;
        }
        // With its bit set, suggestWithSecond also swaps in a different drawable; with the bit
        // unset the icon resets to null.
        if ((dirtyFlags & 0x800000000000000L) != 0L) {
            if (suggestWithSecond) {
                ageEndIconCandidate = AppCompatResources.getDrawable(firstInputLayout.getContext(), 2131231295);
            }
        } else {
            ageEndIconCandidate = null;
        }
        long ageIconDirty = dirtyFlags & 0x1d81L;
        Drawable ageEndIcon;
        int ageEndIconTint;
        if (ageIconDirty != 0L) {
            // Loading is applied last for the first layout. For example, loading true gives a null
            // icon and a transparent tint; false keeps the candidates.
            ageEndIcon = loading ? null : ageEndIconCandidate;
            ageEndIconTint = !loading ? ageEndIconTintCandidate : transparentColor;
        } else {
            ageEndIconTint = 0;
            ageEndIcon = null;
        }
        // Only invalidateAll stores 0x1000, so listeners and text watchers are attached on full
        // rebinds, not on every flow change. Null before, on and after callbacks attach only the
        // inverse listener.
        if ((dirtyFlags & 0x1000L) != 0L) {
            container.setOnClickListener(womanClickListener);
            contentContainer.setOnClickListener(manClickListener);
            TextViewBindingAdapter.setTextWatcher(firstEditText, null, null, null, firstEditTextListener);
            TextViewBindingAdapter.setTextWatcher(secondEditText, null, null, null, secondEditTextListener);
            helperText.setOnClickListener(actionClickListener);
        }
        if ((dirtyFlags & 0x1820L) != 0L) {
            chipGroup.setVisibility(genderGroupVisibility);
        }
        if ((dirtyFlags & 0x1804L) != 0L) {
            titleText.setVisibility(submitVisibility);
        }
        if ((dirtyFlags & 0x1880L) != 0L) {
            progressBar.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x1802L) != 0L) {
            // setImageTintList exists only from API 21. On older devices only the label colors
            // follow the selected gender.
            if (getBuildSdkInt() >= 21) {
                avatarView.setImageTintList(Converters.convertColorToColorStateList(womanIconTint));
                iconView.setImageTintList(Converters.convertColorToColorStateList(manIconTint));
            }
            hintText.setTextColor(womanLabelColor);
            countText.setTextColor(manLabelColor);
        }
        if ((dirtyFlags & 0x1818L) != 0L) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(firstEditText, namePadding);
        }
        if ((dirtyFlags & 0x1810L) != 0L) {
            TextViewBindingAdapter.setText(firstEditText, nameText);
        }
        if ((dirtyFlags & 0x1c00L) != 0L) {
            TextViewBindingAdapter.setText(secondEditText, secondText);
        }
        if ((dirtyFlags & 0x1801L) != 0L) {
            // The error text is set first and errorEnabled follows hasAgeError, so a null message
            // also clears the error state.
            firstInputLayout.setError(ageError);
            firstInputLayout.setErrorEnabled(hasAgeError);
        }
        // Shares the 0x1d81 mask with the loading block, so the first layout's end icon is
        // rewritten whenever loading, the age error, availability or the code input change.
        if (ageIconDirty != 0L) {
            firstInputLayout.setEndIconDrawable(ageEndIcon);
            BahamViewUtils.setEndIconTintRes(firstInputLayout, ageEndIconTint);
        }
        // setLayoutDirection exists only from API 17, so older devices skip it.
        if ((dirtyFlags & 0x1840L) != 0L && getBuildSdkInt() >= 17) {
            optionsLayout.setLayoutDirection(layoutDirection);
        }
        if ((dirtyFlags & 0x1a00L) != 0L) {
            secondInputLayout.setError(emailError);
            secondInputLayout.setErrorEnabled(hasEmailError);
        }
        if ((dirtyFlags & 0x1a38L) != 0L) {
            // Applies the icon and tint left standing after the saving step, using the same 0x1a38
            // mask as that step.
            secondInputLayout.setEndIconDrawable(emailEndIcon);
            BahamViewUtils.setEndIconTintRes(secondInputLayout, emailEndIconTint);
        }
        if ((dirtyFlags & 0x1808L) != 0L) {
            // Written last, with the visibility the saving block worked out.
            loadingBar.setVisibility(savingVisibility);
        }
    }

    // Listener Stub Implementations


    @Override
    public final void onClick(int _internalIndex, android.view.View handler) {
        // With a null view model every tap is ignored. Index 1 comes from helperText, 2 from
        // container and 3 from contentContainer, matching the ClickHandler indices set in the
        // constructor.
        switch (_internalIndex) {
            case 1: {

                if (viewModel != null) {
                    viewModel.onAction(SignUpAction.SubmitReferralCode.INSTANCE);
                }
                break;
            }
            case 2: {

                if (viewModel != null) {
                    viewModel.setGender(GenderType.WOMAN);
                }
                break;
            }
            case 3: {

                if (viewModel != null) {
                    viewModel.setGender(GenderType.MAN);
                }
                break;
            }
        }
    }

}
