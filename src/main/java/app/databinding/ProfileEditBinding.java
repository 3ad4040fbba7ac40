/*
 * Binds an edit-profile view model to a settings layout with a summary label, a title label, an
 * icon image, a divider and two groups of views that depend on a mode. Five ObservableFields on
 * the view model (summary, loading, emptyTextRes, emptyIconRes, mode) are registered in slots 0,
 * 1, 3, 4 and 5, each with a dirty bit, while 0x40 marks a new view model and 0x80 a full refresh.
 * Change callbacks only set bits. executeBindings reads and clears them under the lock, recomputes
 * visibility values and writes only the views whose inputs changed. Tapping the image in slot 1
 * calls the view model's save action through onClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.view.click.ClickHandler;
import app.folder.EditProfileViewModel;
import ir.melvono.baham.tools.BahamViewUtils;

/**
 * Folder settings binding. Visibility depends on the mode: 1 hides the first group (input, image,
 * summary label) and 2 hides the second group (checkbox, second label).
 */
public class ProfileEditBinding extends ChatListBinding2 implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Three id-mapped views fill slots 9 to 11 after the nine tagged views in slots 0 to 8,
        // which gives the twelve slots passed to mapBindings.
        sViewsWithIds.put(2131363682, 9);
        sViewsWithIds.put(2131362927, 10);
        sViewsWithIds.put(2131362409, 11);
    }

    public final ConstraintLayout mboundView0;
    /**
     * The image in slot 1; it carries the save click and shares its visibility with the input and
     * the first label.
     */
    public final ImageView mboundView1;

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings; each handler sets
        // bit 1 shifted by its slot (0x1 to 0x20) and reacts only to fieldId 0.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelName((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelDividerVisibility((ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelBio((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelTitleRes((ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeViewModelIconRes((ObservableField<Integer>) object, fieldId);
            case 5:
                return onChangeViewModelGender((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelDividerVisibility(ObservableField<Boolean> ViewModelDividerVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelBio(ObservableField<String> ViewModelBio, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelTitleRes(ObservableField<Integer> ViewModelTitleRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelIconRes(ObservableField<Integer> ViewModelIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelGender(ObservableField<Integer> ViewModelGender, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags inside the lock keeps any change that lands during this
            // pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        EditProfileViewModel viewModel = this.mViewModel;
        int dividerVisibility;
        int viewModelTitleRes;
        int titleVisibility;
        int viewModelIconRes;
        String viewModelBioGetValue;
        String viewModelNameGetValue;
        int genderOneVisibility;
        int genderTwoVisibility;
        int iconVisibility;

        // 0xff joins the six slot bits with 0x40 (view model) and 0x80 (full refresh); every
        // section mask below is its own slot bit plus 0xc0.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<String> viewModelName;
                if (viewModel != null) {
                    viewModelName = viewModel.summary;
                } else {
                    viewModelName = null;
                }
                // Registering slot 0 moves the observer to the current summary field, or removes
                // it when there is no view model.
                updateRegistration(0, viewModelName);
                if (viewModelName != null) {
                    viewModelNameGetValue = viewModelName.get();
                } else {
                    viewModelNameGetValue = null;
                }
            } else {
                viewModelNameGetValue = null;
            }
            long dirtyDividerFlags = dirtyFlags & 0xc2L;
            if (dirtyDividerFlags != 0) {
                ObservableField<Boolean> viewModelDividerVisibility;
                if (viewModel != null) {
                    viewModelDividerVisibility = viewModel.loading;
                } else {
                    viewModelDividerVisibility = null;
                }
                updateRegistration(1, viewModelDividerVisibility);
                // A null loading value unboxes to false. Example: loading true gives 0 (VISIBLE),
                // while false or null gives 8 (GONE).
                boolean dividerVisible = ViewDataBinding.safeUnbox(viewModelDividerVisibility != null ? viewModelDividerVisibility.get() : null);
                if (dirtyDividerFlags != 0) {
                    dirtyFlags |= dividerVisible ? 2048L : 1024L;
                }
                if (!dividerVisible) {
                    dividerVisibility = 8;
                } else {
                    dividerVisibility = 0;
                }
            } else {
                dividerVisibility = 0;
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                // The title is a plain String on the view model, so slot 2 observes nothing.
                if (viewModel != null) {
                    viewModelBioGetValue = viewModel.getTitle();
                } else {
                    viewModelBioGetValue = null;
                }
            } else {
                viewModelBioGetValue = null;
            }
            long dirtyTitleFlags = dirtyFlags & 0xc8L;
            if (dirtyTitleFlags != 0) {
                ObservableField<Integer> viewModelTitleResField;
                if (viewModel != null) {
                    viewModelTitleResField = viewModel.emptyTextRes;
                } else {
                    viewModelTitleResField = null;
                }
                updateRegistration(3, viewModelTitleResField);
                // Resource id 0, which a null field also yields, means no title: the label becomes
                // GONE (8) and 0 is still passed to setTextRes.
                viewModelTitleRes = ViewDataBinding.safeUnbox(viewModelTitleResField != null ? viewModelTitleResField.get() : null);
                boolean titleMissing = viewModelTitleRes == 0;
                if (dirtyTitleFlags != 0) {
                    dirtyFlags |= titleMissing ? 512L : 256L;
                }
                if (titleMissing) {
                    titleVisibility = 8;
                } else {
                    titleVisibility = 0;
                }
            } else {
                viewModelTitleRes = 0;
                titleVisibility = 0;
            }
            long dirtyIconFlags = dirtyFlags & 0xd0L;
            if (dirtyIconFlags != 0) {
                ObservableField<Integer> viewModelIconResField;
                if (viewModel != null) {
                    viewModelIconResField = viewModel.emptyIconRes;
                } else {
                    viewModelIconResField = null;
                }
                updateRegistration(4, viewModelIconResField);
                // An icon res of 0, or a null field, hides the image, and 0 is still passed to
                // setImageResource.
                viewModelIconRes = ViewDataBinding.safeUnbox(viewModelIconResField != null ? viewModelIconResField.get() : null);
                boolean iconMissing = viewModelIconRes == 0;
                if (dirtyIconFlags != 0) {
                    dirtyFlags |= iconMissing ? 8192L : 4096L;
                }
                if (iconMissing) {
                    iconVisibility = 8;
                } else {
                    iconVisibility = 0;
                }
            } else {
                viewModelIconRes = 0;
                iconVisibility = 0;
            }
            long dirtyGenderFlags = dirtyFlags & 0xe0L;
            if (dirtyGenderFlags != 0) {
                ObservableField<Integer> viewModelGender;
                if (viewModel != null) {
                    viewModelGender = viewModel.mode;
                } else {
                    viewModelGender = null;
                }
                updateRegistration(5, viewModelGender);
                // Mode values other than 1 and 2, including a null field read as 0, leave both
                // groups visible. Example: mode 2 gives genderOneVisibility 0 and
                // genderTwoVisibility 8.
                int gender = ViewDataBinding.safeUnbox(viewModelGender != null ? viewModelGender.get() : null);
                boolean genderIsOne = gender == 1;
                boolean genderIsTwo = gender == 2;
                if (dirtyGenderFlags != 0) {
                    dirtyFlags |= genderIsOne ? 131072L : 65536L;
                }
                if ((dirtyFlags & 0xe0L) != 0) {
                    dirtyFlags |= genderIsTwo ? 32768L : 16384L;
                }
                genderOneVisibility = genderIsOne ? 8 : 0;
                genderTwoVisibility = genderIsTwo ? 8 : 0;
            } else {
                genderTwoVisibility = 0;
                genderOneVisibility = 0;
            }
        } else {
            // With no bit of 0xff set, no write block below runs, since each of their masks lies
            // within 0xff.
            viewModelNameGetValue = null;
            viewModelBioGetValue = null;
            genderTwoVisibility = 0;
            iconVisibility = 0;
            genderOneVisibility = 0;
            dividerVisibility = 0;
            viewModelTitleRes = 0;
            titleVisibility = 0;
            viewModelIconRes = 0;
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            this.iconImage.setVisibility(iconVisibility);
            BahamViewUtils.setImageResource(this.iconImage, viewModelIconRes);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            this.titleText.setVisibility(titleVisibility);
            BahamViewUtils.setTextRes(this.titleText, viewModelTitleRes);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            this.checkBox.setVisibility(genderTwoVisibility);
            this.searchInput.setVisibility(genderOneVisibility);
            this.mboundView1.setVisibility(genderOneVisibility);
            this.labelOne.setVisibility(genderOneVisibility);
            this.labelTwo.setVisibility(genderTwoVisibility);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Attached only on a full refresh because mCallback8 is final.
            this.mboundView1.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The first label shows the summary field; the third shows the unobserved title, which
            // is re-read only when the view model changes or on a full refresh.
            TextViewBindingAdapter.setText(this.labelOne, viewModelNameGetValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            TextViewBindingAdapter.setText(this.labelThree, viewModelBioGetValue);
        }
    }

    // dirty flag
    public long mDirtyFlags = -1L;

    public ProfileEditBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public ProfileEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six field slots, one per onFieldChange case; slot 2 (the title) stays unobserved.
        super(bindingComponent, root, 6
                , (ImageView) bindings[7]
                , (TextView) bindings[8]
                , (RecyclerView) bindings[11]
                , (AppCompatCheckBox) bindings[5]
                , (EditText) bindings[3]
                , (RelativeLayout) bindings[10]
                , (View) bindings[9]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
        );
        // Clears the lookup tags on the nine tagged views once they are captured.
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        this.checkBox.setTag(null);
        this.searchInput.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        setRootTag(root);
        // Source id 1 is the only callback here, and onClick does not check the id.
        mCallback8 = new ClickHandler(this, 1);
        // Runs after the field initializer, so the starting -1 gives way to just the full-refresh
        // bit 0x80.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x80 is enough because the mask of every write block in executeBindings
            // includes it.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 13 is the only one accepted; other ids return false.
        if (13 == variableId) {
            setViewModel((EditProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(EditProfileViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x40 makes every section re-read its field from the new view model, including
            // the unobserved title.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Final click callback, created in the constructor with source id 1 and attached to the image
     * on a full refresh.
     */
    public final View.OnClickListener mCallback8;

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Reads mViewModel at tap time; with none bound the tap is ignored.
        EditProfileViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.onSaveClick();
        }
    }
}
