/*
 * Binds the edit-profile screen to an EditProfileViewModel through the Android data-binding
 * runtime. Observed LiveData values and the media list report changes through onFieldChange(),
 * which sets one bit per local field in mDirtyFlags; setViewModel() and invalidateAll() set their
 * own bits and request a rebind. executeBindings() then takes and clears those bits, reads only
 * the values whose bits are set, re-registers the observers, and pushes label text, visibility and
 * images to the views before flushing the fifteen included bindings. Clicks on the header, images
 * and labels arrive through numbered ClickHandler instances and become view model calls in
 * onClick().
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.editprofile.EditProfileViewModel;
import app.paging.adapter.BaseViewModel;
import app.view.click.ClickHandler;
import collection.StringList;
import in.InputFieldHolder;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import app.profile.action.ProfileAction;

/**
 * Fields such as avatar, roundAvatar, scroll, image, viewModel and the included bindings passed to
 * the super constructor come from the parent class; this class adds the labels, image views and
 * value items below. Implementing ClickHandler.ClickListener lets the numbered listeners call back
 * into onClick().
 */
public class EditProfileBinding2 extends ProfileHeaderBinding5 implements ClickHandler.ClickListener {

    /**
     * Tells mapBindings() which included layouts sit inside which parent view, so their bindings
     * land in known slots; it is filled once in the static block.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps view ids that are found by id rather than by binding tag to fixed slots 34 to 36 of the
     * bindings array.
     */
    public static final SparseIntArray VIEW_IDS;
    // Bit set of pending binding updates; one bit per observed field plus the view model and "rebind all" bits.
    public long mDirtyFlags = -1L;
    /**
     * Slot 1 of the bindings array; INCLUDES lists it as the parent view (index 1) of the nine
     * includes in slots 25 to 33.
     */
    public final LinearLayout rootLayout;
    /**
     * The nine labels in slots 10 to 18 each get a joined caption in executeBindings() and, on
     * tap, open their matching edit item through listeners 7 to 15.
     */
    public final AppCompatTextView bioLabel;
    public final AppCompatTextView userNameLabel;
    public final AppCompatTextView nameLabel;
    public final AppCompatTextView cityLabel;
    public final AppCompatTextView ageLabel;
    public final AppCompatTextView civilLabel;
    public final AppCompatTextView genderLabel;
    public final AppCompatTextView jobLabel;
    public final AppCompatTextView studyLabel;
    /**
     * Slot 5; its drawable switches between two resources by whether the media list has a first
     * entry, and a tap runs listener 4.
     */
    public final AppCompatImageView avatarImage;
    /**
     * Slot 7. This field hides the parent's coverImage of the same name, so code here must write
     * super.coverImage to reach the parent's view; this one is shown only when the cover string is
     * non-null and empty.
     */
    public final AppCompatImageView coverImage;
    /**
     * Slot 8, shown or hidden by hasMedia; INCLUDES also uses index 8 as the parent of slots 19 to
     * 21.
     */
    public final LinearLayoutCompat galleryContainer;

    /**
     * The six ValueBinding includes in slots 19 to 24 each receive the view model through
     * setLiveItem() and a fixed number on a full rebind: bio 3, user name 2, name 1, city 6, age
     * 5, civil 4.
     */
    public final ValueBinding bioItem;
    public final ValueBinding userNameItem;
    public final ValueBinding nameItem;
    public final ValueBinding cityItem;
    public final ValueBinding ageItem;
    public final ValueBinding civilItem;

    /**
     * Each listener is a ClickHandler built in the constructor with this binding and its own
     * number, and onClick() switches on that number. They are attached to views only on a full
     * rebind: 1 linearLayout, 2 roundAvatar, 3 avatar, 4 avatarImage, 5 the parent's coverImage, 6
     * this class's coverImage, and 7 to 15 the nine labels in declaration order.
     */
    public final View.OnClickListener mClickListener1;
    public final View.OnClickListener mClickListener2;
    public final View.OnClickListener mClickListener3;
    public final View.OnClickListener mClickListener4;
    public final View.OnClickListener mClickListener5;
    public final View.OnClickListener mClickListener6;
    public final View.OnClickListener mClickListener7;
    public final View.OnClickListener mClickListener8;
    public final View.OnClickListener mClickListener9;
    public final View.OnClickListener mClickListener10;
    public final View.OnClickListener mClickListener11;
    public final View.OnClickListener mClickListener12;
    public final View.OnClickListener mClickListener13;
    public final View.OnClickListener mClickListener14;
    public final View.OnClickListener mClickListener15;


    static {
        // 37 is the total slot count of the bindings array and must match the count passed to
        // mapBindings().
        INCLUDES = new androidx.databinding.ViewDataBinding.IncludedLayouts(37);
        // Each setIncludes call gives a parent view index, then the include tags, the slots their
        // bindings land in and their layout resources; here view 1 holds nine includes that fill
        // slots 25 to 33.
        INCLUDES.setIncludes(1,
                new String[]{"edit_profile_bio_item", "edit_profile_user_name_item", "edit_profile_name_item", "edit_profile_city_item", "edit_profile_age_item", "edit_profile_civil_item", "edit_profile_gender_item", "edit_profile_job_item", "edit_profile_study_item"},
                new int[]{25, 26, 27, 28, 29, 30, 31, 32, 33},
                new int[]{
                        R.layout.edit_profile_bio_item,
                        R.layout.edit_profile_user_name_item,
                        R.layout.edit_profile_name_item,
                        R.layout.edit_profile_city_item,
                        R.layout.edit_profile_age_item,
                        R.layout.edit_profile_civil_item,
                        R.layout.edit_profile_gender_item,
                        R.layout.edit_profile_job_item,
                        R.layout.edit_profile_study_item
                });
        // View 8 holds three copies of the same layout in slots 19 to 21, which become bioItem,
        // userNameItem and nameItem.
        INCLUDES.setIncludes(8,
                new String[]{"edit_profile_input_galley", "edit_profile_input_galley", "edit_profile_input_galley"},
                new int[]{19, 20, 21},
                new int[]{R.layout.edit_profile_input_galley, R.layout.edit_profile_input_galley, R.layout.edit_profile_input_galley});
        // View 9 holds three more copies in slots 22 to 24, used as cityItem, ageItem and
        // civilItem.
        INCLUDES.setIncludes(9,
                new String[]{"edit_profile_input_galley", "edit_profile_input_galley", "edit_profile_input_galley"},
                new int[]{22, 23, 24},
                new int[]{R.layout.edit_profile_input_galley, R.layout.edit_profile_input_galley, R.layout.edit_profile_input_galley});
        // Slots 34, 35 and 36 are cast in the constructor to the edit text, constraint layout and
        // text view passed to the parent.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.galleryContainer, 34);
        VIEW_IDS.put(R.id.shadowView, 35);
        VIEW_IDS.put(R.id.title, 36);
    }


    /**
     * Scans the root view once with mapBindings() to collect all 37 slots, then delegates to the
     * array constructor.
     */
    public EditProfileBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 37, INCLUDES, VIEW_IDS));
    }


    /**
     * Casts each slot to its view or included binding type, so a layout whose slot holds another
     * type fails here with a ClassCastException. setTag(null) clears the tag mapBindings() used to
     * find each view, and setContainedBinding() makes this binding the container of an include so
     * its rebind requests go through this binding.
     */
    public EditProfileBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 29 is passed to super as the number of local observable fields. It matches the 29 cases
        // (0 to 28) handled in onFieldChange().
        super(bindingComponent, root, 29, (ActionButtonBinding3) bindings[29], (AvatarView) bindings[4], (AppCompatImageView) bindings[2], (RoundedImageView) bindings[3], (NestedScrollView) bindings[0], (AppCompatEditText) bindings[34], (ActionSheetBinding2) bindings[31], (ConstraintLayout) bindings[35], (ActionButtonBinding) bindings[30], (ComposeBarBinding) bindings[27], (ImageView) bindings[6], (LinearLayoutCompat) bindings[9], (AppCompatTextView) bindings[36], (InputBarBinding) bindings[25], (TextBinding) bindings[28], (BaseTextSwitchBinding) bindings[32], (SwitcherEditBinding) bindings[26], (TitleEditBinding) bindings[33]);
        setContainedBinding(this.headerAction);
        this.avatar.setTag(null);
        this.linearLayout.setTag(null);
        this.roundAvatar.setTag(null);
        this.scroll.setTag(null);
        setContainedBinding(this.sheet);
        setContainedBinding(this.actionButtonBinding);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.bioLabel = (AppCompatTextView) bindings[10];
        this.bioLabel.setTag(null);
        this.userNameLabel = (AppCompatTextView) bindings[11];
        this.userNameLabel.setTag(null);
        this.nameLabel = (AppCompatTextView) bindings[12];
        this.nameLabel.setTag(null);
        this.cityLabel = (AppCompatTextView) bindings[13];
        this.cityLabel.setTag(null);
        this.ageLabel = (AppCompatTextView) bindings[14];
        this.ageLabel.setTag(null);
        this.civilLabel = (AppCompatTextView) bindings[15];
        this.civilLabel.setTag(null);
        this.genderLabel = (AppCompatTextView) bindings[16];
        this.genderLabel.setTag(null);
        this.jobLabel = (AppCompatTextView) bindings[17];
        this.jobLabel.setTag(null);
        this.studyLabel = (AppCompatTextView) bindings[18];
        this.studyLabel.setTag(null);
        this.avatarImage = (AppCompatImageView) bindings[5];
        this.avatarImage.setTag(null);
        this.coverImage = (AppCompatImageView) bindings[7];
        this.coverImage.setTag(null);
        this.galleryContainer = (LinearLayoutCompat) bindings[8];
        this.galleryContainer.setTag(null);
        this.bioItem = (ValueBinding) bindings[19];
        setContainedBinding(this.bioItem);
        this.userNameItem = (ValueBinding) bindings[20];
        setContainedBinding(this.userNameItem);
        this.nameItem = (ValueBinding) bindings[21];
        setContainedBinding(this.nameItem);
        this.cityItem = (ValueBinding) bindings[22];
        setContainedBinding(this.cityItem);
        this.ageItem = (ValueBinding) bindings[23];
        setContainedBinding(this.ageItem);
        this.civilItem = (ValueBinding) bindings[24];
        setContainedBinding(this.civilItem);
        setContainedBinding(this.composeBar);
        // This reaches the parent's coverImage field, not the slot 7 view declared in this class.
        super.coverImage.setTag(null);
        this.image.setTag(null);
        setContainedBinding(this.inputBar);
        setContainedBinding(this.textBinding);
        setContainedBinding(this.textSwitch);
        setContainedBinding(this.switcherEdit);
        setContainedBinding(this.titleEdit);
        // setRootTag(root) must run after all views are assigned so that the binding is attached to the
        // root view.
        setRootTag(root);
        // Each number must stay unique and match a case in onClick(); the order of creation does
        // not matter.
        mClickListener8 = new ClickHandler(this, 8);
        mClickListener4 = new ClickHandler(this, 4);
        mClickListener9 = new ClickHandler(this, 9);
        mClickListener5 = new ClickHandler(this, 5);
        mClickListener2 = new ClickHandler(this, 2);
        mClickListener14 = new ClickHandler(this, 14);
        mClickListener6 = new ClickHandler(this, 6);
        mClickListener3 = new ClickHandler(this, 3);
        mClickListener7 = new ClickHandler(this, 7);
        mClickListener15 = new ClickHandler(this, 15);
        mClickListener12 = new ClickHandler(this, 12);
        mClickListener13 = new ClickHandler(this, 13);
        mClickListener1 = new ClickHandler(this, 1);
        mClickListener10 = new ClickHandler(this, 10);
        mClickListener11 = new ClickHandler(this, 11);
        // invalidateAll() marks everything dirty and schedules the first full rebind. It has to run last,
        // after every listener field has been assigned.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock covers only the read of mDirtyFlags; the includes are asked afterwards, outside
        // it, and the first one with pending work ends the search with true.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.bioItem.hasPendingBindings())
            return true;
        if (this.userNameItem.hasPendingBindings())
            return true;
        if (this.nameItem.hasPendingBindings())
            return true;
        if (this.cityItem.hasPendingBindings())
            return true;
        if (this.ageItem.hasPendingBindings())
            return true;
        if (this.civilItem.hasPendingBindings())
            return true;
        if (this.inputBar.hasPendingBindings())
            return true;
        if (this.switcherEdit.hasPendingBindings())
            return true;
        if (this.composeBar.hasPendingBindings())
            return true;
        if (this.textBinding.hasPendingBindings())
            return true;
        if (this.headerAction.hasPendingBindings())
            return true;
        if (this.actionButtonBinding.hasPendingBindings())
            return true;
        if (this.sheet.hasPendingBindings())
            return true;
        if (this.textSwitch.hasPendingBindings())
            return true;
        return this.titleEdit.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        // Assigning bit 30 replaces any earlier pending bits, and nothing is lost: every mask read
        // from the snapshot in executeBindings() either contains bit 30 or tests bits derived
        // during the pass from a mask that contains it, so this one bit recomputes every value.
        synchronized (this) {
            this.mDirtyFlags = 1073741824L;
        }


        // Invalidating each include too makes a full rebind refresh everything inside them;
        // requestRebind() comes last, once all bits are set.
        bioItem.invalidateAll();
        userNameItem.invalidateAll();
        nameItem.invalidateAll();
        cityItem.invalidateAll();
        ageItem.invalidateAll();
        civilItem.invalidateAll();
        inputBar.invalidateAll();
        switcherEdit.invalidateAll();
        composeBar.invalidateAll();
        textBinding.invalidateAll();
        headerAction.invalidateAll();
        actionButtonBinding.invalidateAll();
        sheet.invalidateAll();
        textSwitch.invalidateAll();
        titleEdit.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 13 is the only one this layout accepts; any other id returns false so the
        // caller knows it was not applied.
        if (13 == variableId) {
            this.setViewModel((EditProfileViewModel) variable);
            return true;
        } else
            return false;
    }

    /**
     * Stores the model, marks bit 29 (value 536870912) and asks for a rebind. Bit 29 is in every
     * item mask, so a new model re-reads every LiveData and re-registers every observer on the
     * next pass. A null model is accepted and leaves the label texts null and the include
     * visibilities false.
     */
    public void setViewModel(EditProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 536870912L;
        }

        // Tells observers of this binding that variable 13 changed; the views themselves are
        // updated through requestRebind().
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to all fifteen includes so their LiveData observers follow the
        // same lifecycle as this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        this.bioItem.setLifecycleOwner(lifecycleOwner);
        this.userNameItem.setLifecycleOwner(lifecycleOwner);
        this.nameItem.setLifecycleOwner(lifecycleOwner);
        this.cityItem.setLifecycleOwner(lifecycleOwner);
        this.ageItem.setLifecycleOwner(lifecycleOwner);
        this.civilItem.setLifecycleOwner(lifecycleOwner);
        this.inputBar.setLifecycleOwner(lifecycleOwner);
        this.switcherEdit.setLifecycleOwner(lifecycleOwner);
        this.composeBar.setLifecycleOwner(lifecycleOwner);
        this.textBinding.setLifecycleOwner(lifecycleOwner);
        this.headerAction.setLifecycleOwner(lifecycleOwner);
        this.actionButtonBinding.setLifecycleOwner(lifecycleOwner);
        this.sheet.setLifecycleOwner(lifecycleOwner);
        this.textSwitch.setLifecycleOwner(lifecycleOwner);
        this.titleEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The runtime calls this with the local field id used at registration. Each id maps to a
        // handler that sets bit 1L << id; for example id 14, the cover image LiveData, sets 16384.
        // Returning true makes the runtime schedule a rebind, and an unknown id returns false.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelBio((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return this.onChangeProfileImage((SwitcherEditBinding) object, fieldId);
            case 2:
                return this.onChangeViewModelName((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3:
                return this.onChangeViewModelCover((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4:
                return this.onChangeViewModelBioLabel((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5:
                return this.onChangeViewModelUserName((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6:
                return this.onChangeViewModelCivilVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7:
                return this.onChangeViewModelDescription((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 8:
                return this.onChangeViewModelGallery((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 9:
                return this.onChangeViewModelGenderLabel((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 10:
                return this.onChangeCityState((ActionButtonBinding) object, fieldId);
            case 11:
                return this.onChangeViewModelCity((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 12:
                return this.onChangeViewModelAvatar((TitleEditBinding) object, fieldId);
            case 13:
                return this.onChangeStudyState((BaseTextSwitchBinding) object, fieldId);
            case 14:
                return this.onChangeViewModelCoverText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 15:
                return this.onChangeViewModelJobText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 16:
                return this.onChangeViewModelBioText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 17:
                return this.onChangeViewModelStudy((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 18:
                return this.onChangeGalleryState((ActionSheetBinding2) object, fieldId);
            case 19:
                return this.onChangeItemsList((TextBinding) object, fieldId);
            case 20:
                return this.onChangeAvatarState((ComposeBarBinding) object, fieldId);
            case 21:
                return this.onChangeViewModelStatus((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 22:
                return this.onChangeViewModelSwitcher((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 23:
                return this.onChangeViewModelMarried((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 24:
                return this.onChangeViewModelNameText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 25:
                return this.onChangeCivilState((InputBarBinding) object, fieldId);
            case 26:
                return this.onChangeItemsList2((ActionButtonBinding3) object, fieldId);
            case 27:
                return this.onChangeMediaList((StringList) object, fieldId);
            case 28:
                return this.onChangeLifecycleState((androidx.lifecycle.MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Local field 0 is the married item's isEditing LiveData; bit value 1 drives civilVisible,
     * which shows or hides the actionButtonBinding include. Like every handler here, only field id
     * 0 marks the bit; any other id returns false and no rebind is asked for.
     */
    public final boolean onChangeViewModelBio(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 1 is typed as the SwitcherEditBinding include; a change on it sets bit value 2.
     */
    public final boolean onChangeProfileImage(SwitcherEditBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 2 is the city item's previewStable LiveData; bit value 4 refreshes the city
     * label text.
     */
    public final boolean onChangeViewModelName(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 3 is the age item's preview text; bit value 8 refreshes the age label.
     */
    public final boolean onChangeViewModelCover(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 4 is the study item's preview text; bit value 16 refreshes the study label.
     */
    public final boolean onChangeViewModelBioLabel(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        } else
            return false;
    }

    /**
     * Local field 5 is the user-name preview text; bit value 32 refreshes userNameLabel.
     */
    public final boolean onChangeViewModelUserName(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 6 is the city item's editing flag; bit value 64 shows or hides the textBinding
     * include.
     */
    public final boolean onChangeViewModelCivilVisible(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 7 is the job item's editing flag; bit value 128 shows or hides the textSwitch
     * include.
     */
    public final boolean onChangeViewModelDescription(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 8 is the gender item's editing flag; bit value 256 shows or hides the sheet
     * include.
     */
    public final boolean onChangeViewModelGallery(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 9 is the gender preview text; bit value 512 refreshes genderLabel.
     */
    public final boolean onChangeViewModelGenderLabel(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 10 is typed as the ActionButtonBinding include; a change sets bit value 1024.
     */
    public final boolean onChangeCityState(ActionButtonBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 11 is the first-name editing flag; bit value 2048 shows or hides the composeBar
     * include.
     */
    public final boolean onChangeViewModelCity(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 12 is typed as the TitleEditBinding include; a change sets bit value 4096.
     */
    public final boolean onChangeViewModelAvatar(TitleEditBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096L;
            }

            return true;
        } else
            return false;
    }

    public final boolean onChangeStudyState(BaseTextSwitchBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 14 is the cover image LiveData read straight from the model; bit value 16384
     * refreshes roundAvatar and the two cover image visibilities.
     */
    public final boolean onChangeViewModelCoverText(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 15 is the job preview text; bit value 32768 refreshes jobLabel.
     */
    public final boolean onChangeViewModelJobText(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32768L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 16 is the bio preview text; bit value 65536 refreshes bioLabel.
     */
    public final boolean onChangeViewModelBioText(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 65536L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 17 is the age item's editing flag; bit value 131072 shows or hides the
     * headerAction include.
     */
    public final boolean onChangeViewModelStudy(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 131072L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 18 is typed as the ActionSheetBinding2 include; a change sets bit value 262144.
     */
    public final boolean onChangeGalleryState(ActionSheetBinding2 binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 262144L;
            }

            return true;
        } else
            return false;
    }

    public final boolean onChangeAvatarState(ComposeBarBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1048576L;
            }

            return true;
        } else
            return false;
    }

    public final boolean onChangeItemsList2(ActionButtonBinding3 binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 67108864L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 21 is the study item's editing flag; bit value 2097152 shows or hides the
     * titleEdit include.
     */
    public final boolean onChangeViewModelStatus(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2097152L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 22 is the user-name editing flag; bit value 4194304 shows or hides the
     * switcherEdit include.
     */
    public final boolean onChangeViewModelSwitcher(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4194304L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 24 is the first-name preview text; bit value 16777216 refreshes nameLabel.
     */
    public final boolean onChangeViewModelNameText(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16777216L;
            }
            return true;
        } else
            return false;
    }

    /**
     * Local field 23 is the married item's preview text; bit value 8388608 refreshes civilLabel.
     */
    public final boolean onChangeViewModelMarried(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8388608L;
            }

            return true;
        } else
            return false;
    }

    public final boolean onChangeCivilState(InputBarBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 33554432L;
            }

            return true;
        } else
            return false;
    }

    public final boolean onChangeItemsList(TextBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 524288L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 27 is the media list itself, observed with updateRegistration(); bit value
     * 134217728 refreshes avatar, avatarImage, galleryContainer and image.
     */
    private boolean onChangeMediaList(StringList list, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 134217728L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Local field 28 is the bio editing flag; bit value 268435456 shows or hides the inputBar
     * include.
     */
    public final boolean onChangeLifecycleState(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 268435456L;
            }

            return true;
        } else
            return false;
    }

    /**
     * Reads each value only when one of its bits, bit 29 (new model) or bit 30 (full rebind) is in
     * the snapshot. Values for skipped parts keep a default of null or false, but those defaults
     * never reach a view, because each write below is guarded by the same mask as the read.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits under the lock lets a change that arrives during this pass
        // set fresh bits, which start the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Reading the field once keeps the whole pass on one model even if setViewModel() runs
        // meanwhile.
        EditProfileViewModel viewModel = this.viewModel;
        boolean ageVisible;
        String jobText;
        String bioState;
        String studyText;
        boolean jobVisible;
        boolean cityVisible;
        int bioStateNotNull;
        String nameText;
        boolean userNameVisible;
        boolean genderVisible;
        boolean hasManyMedia;
        boolean hasMedia;
        String userNameText;
        String bioText;
        boolean nameVisible;
        boolean studyVisible;
        String genderText;
        Drawable avatarDrawable;
        boolean civilVisible;
        String firstMedia;
        boolean bioVisible;
        String civilText;
        String ageText;
        String cityText;
        // 0x79e3cbfd is the union of bits 0, 2 to 9, 11, 14 to 17, 21 to 24 and 27 to 30: the
        // local fields read below plus the model and full-rebind bits. If none is set, every value
        // takes its default in the else branch.
        if ((0x79e3cbfdL & dirtyFlags) != 0L) {
            // Each item block has the same shape: the outer mask is the item's two bits plus bits
            // 29 and 30, and the inner masks split the preview text from the editing flag; here
            // 0x60020008 holds bits 3 and 17 of the age item.
            if ((dirtyFlags & 0x60020008L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getAgeItem();
                } else {
                    item = null;
                }
                // Example: if only the age preview changes, the snapshot is 0x8, so this branch
                // runs, the editing branch is skipped and ageVisible stays false; the headerAction
                // write tests 0x60020000, so that false is never applied.
                if ((dirtyFlags & 0x60000008L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    // b0 re-registers the observer for local field 3 on the current LiveData, or
                    // clears it when liveData is null. Later changes to that value then come back
                    // through onFieldChange() and set dirty bit 8.
                    updateLiveDataRegistration(3, liveData);
                    // The value is cast to String; a null value stays null and is passed to the
                    // label as such.
                    if (liveData != null) {
                        ageText = (String) liveData.getValue();
                    } else {
                        ageText = null;
                    }
                } else {
                    ageText = null;
                }
                if ((dirtyFlags & 0x60020000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(17, liveData);
                    // androidx.databinding.ViewDataBinding.S is applied to a Boolean that may be null, so a missing item or an
                    // unset flag becomes a boolean here.
                    ageVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    ageVisible = false;
                }
            } else {
                ageVisible = false;
                ageText = null;
            }
            // Gender block: editing on field 8 (0x100) and preview on field 9 (0x200).
            if ((dirtyFlags & 0x60000300L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getGenderItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60000100L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(8, liveData);
                    genderVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    genderVisible = false;
                }
                if ((dirtyFlags & 0x60000200L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(9, liveData);
                    if (liveData != null) {
                        genderText = (String) liveData.getValue();
                    } else {
                        genderText = null;
                    }
                } else {
                    genderText = null;
                }
            } else {
                genderVisible = false;
                genderText = null;
            }
            // Married block: editing uses local field 0 and preview field 23, so its outer mask
            // 0x60800001 holds bits 0 and 23.
            if ((dirtyFlags & 0x60800001L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getMarriedItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60000001L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(0, liveData);
                    civilVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    civilVisible = false;
                }
                if ((dirtyFlags & 0x60800000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(23, liveData);
                    if (liveData != null) {
                        civilText = (String) liveData.getValue();
                    } else {
                        civilText = null;
                    }
                } else {
                    civilText = null;
                }
            } else {
                civilVisible = false;
                civilText = null;
            }
            // User-name block: preview on field 5, editing on field 22.
            if ((dirtyFlags & 0x60400020L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getUserNameItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60000020L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(5, liveData);
                    if (liveData != null) {
                        userNameText = (String) liveData.getValue();
                    } else {
                        userNameText = null;
                    }
                } else {
                    userNameText = null;
                }
                if ((dirtyFlags & 0x60400000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(22, liveData);
                    userNameVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    userNameVisible = false;
                }
            } else {
                userNameVisible = false;
                userNameText = null;
            }
            // City block: preview on field 2, editing on field 6.
            if ((dirtyFlags & 0x60000044L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getCityItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60000004L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(2, liveData);
                    if (liveData != null) {
                        cityText = (String) liveData.getValue();
                    } else {
                        cityText = null;
                    }
                } else {
                    cityText = null;
                }
                if ((dirtyFlags & 0x60000040L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(6, liveData);
                    cityVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    cityVisible = false;
                }
            } else {
                cityText = null;
                cityVisible = false;
            }
            // Job block: editing on field 7, preview on field 15.
            if ((dirtyFlags & 0x60008080L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getJobItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60000080L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(7, liveData);
                    jobVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    jobVisible = false;
                }
                if ((dirtyFlags & 0x60008000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(15, liveData);
                    if (liveData != null) {
                        jobText = (String) liveData.getValue();
                    } else {
                        jobText = null;
                    }
                } else {
                    jobText = null;
                }
            } else {
                jobText = null;
                jobVisible = false;
            }
            // First-name block: editing on field 11, preview on field 24; its text feeds
            // nameLabel.
            if ((dirtyFlags & 0x61000800L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getFirstNameItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60000800L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(11, liveData);
                    nameVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    nameVisible = false;
                }
                if ((dirtyFlags & 0x61000000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(24, liveData);
                    if (liveData != null) {
                        nameText = (String) liveData.getValue();
                    } else {
                        nameText = null;
                    }
                } else {
                    nameText = null;
                }
            } else {
                nameVisible = false;
                nameText = null;
            }
            // The cover image string is read straight from the model on field 14, not through an
            // item holder.
            long bioFlags = dirtyFlags & 0x60004000L;
            if (bioFlags != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getCoverImage();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(14, liveData);
                if (liveData != null) {
                    bioState = (String) liveData.getValue();
                } else {
                    bioState = null;
                }
                // Recording whether a string exists lets the later visibility choice tell a null
                // cover from an empty one.
                if (bioState != null) {
                    bioStateNotNull = 1;
                } else {
                    bioStateNotNull = 0;
                }
                // A non-null string adds bits 32 and 34, which enable the emptiness test below; a
                // null string adds bits 31 and 33 instead. These bits live only in the local
                // snapshot, above the 29 observed fields and bits 29 and 30.
                dirtyFlags = bioFlags != 0L ? dirtyFlags | (bioStateNotNull != 0 ? 21474836480L : 10737418240L) : dirtyFlags;
            } else {
                bioStateNotNull = 0;
                bioState = null;
            }
            // Study block: preview on field 4, editing on field 21.
            if ((dirtyFlags & 0x60200010L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getStudyItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60000010L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(4, liveData);
                    if (liveData != null) {
                        studyText = (String) liveData.getValue();
                    } else {
                        studyText = null;
                    }
                } else {
                    studyText = null;
                }
                if ((dirtyFlags & 0x60200000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(21, liveData);
                    studyVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    studyVisible = false;
                }
            } else {
                studyVisible = false;
                studyText = null;
            }
            // Bio block: preview on field 16, editing on field 28; 0x70010000 is bits 16 and 28
            // plus bits 29 and 30.
            if ((dirtyFlags & 0x70010000L) != 0L) {
                InputFieldHolder item;
                if (viewModel != null) {
                    item = viewModel.getBioItem();
                } else {
                    item = null;
                }
                if ((dirtyFlags & 0x60010000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.getPreviewStable();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(16, liveData);
                    if (liveData != null) {
                        bioText = (String) liveData.getValue();
                    } else {
                        bioText = null;
                    }
                } else {
                    bioText = null;
                }
                if ((dirtyFlags & 0x70000000L) != 0L) {
                    androidx.lifecycle.LiveData liveData;
                    if (item != null) {
                        liveData = item.isEditing();
                    } else {
                        liveData = null;
                    }
                    updateLiveDataRegistration(28, liveData);
                    bioVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                } else {
                    bioVisible = false;
                }
            } else {
                bioVisible = false;
                bioText = null;
            }
            // The media list drives the avatar preview, its placeholder and the gallery rows.
            long mediaFlags = dirtyFlags & 0x68000000L;
            if (mediaFlags != 0L) {
                StringList mediaItems;
                if (viewModel != null) {
                    mediaItems = viewModel.getMediaItems();
                } else {
                    mediaItems = null;
                }
                // updateRegistration() observes the list object rather than a LiveData, so its
                // changes arrive as local field 27.
                updateRegistration(27, mediaItems);
                boolean empty;
                int size;
                // With a null list, empty stays false, so hasMedia comes out true and the gallery
                // container is shown, while size is 0 and firstMedia is null.
                if (mediaItems != null) {
                    empty = mediaItems.isEmpty();
                    size = mediaItems.size();
                    firstMedia = (String) mediaItems.getItem(0);
                } else {
                    size = 0;
                    empty = false;
                    firstMedia = null;
                }
                hasMedia = !empty;
                // Example: three items give false and four give true; the result shows or hides
                // the image view.
                if (size >= 4) {
                    hasManyMedia = true;
                } else {
                    hasManyMedia = false;
                }
                int firstMediaMissing;
                if (firstMedia == null) {
                    firstMediaMissing = 1;
                } else {
                    firstMediaMissing = 0;
                }
                if (mediaFlags != 0L) {
                    // Adds bit 36 when the first entry is null and bit 35 otherwise, in the local
                    // snapshot only.
                    dirtyFlags |= firstMediaMissing != 0 ? 68719476736L : 34359738368L;
                }
                // One of two drawable resources is chosen by whether a first entry exists,
                // resolved against the avatar image's context.
                if (firstMediaMissing != 0) {
                    avatarDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.avatarImage.getContext(), 2131231394);
                } else {
                    avatarDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.avatarImage.getContext(), 2131231391);
                }
            } else {
                firstMedia = null;
                hasManyMedia = false;
                hasMedia = false;
                avatarDrawable = null;
            }
        } else {
            // Nothing read above is dirty, so every value gets a default; every write below tests
            // a mask inside 0x79e3cbfd or a derived bit, so none of these defaults is applied.
            civilVisible = false;
            bioState = null;
            hasManyMedia = false;
            civilText = null;
            cityText = null;
            avatarDrawable = null;
            bioText = null;
            ageVisible = false;
            hasMedia = false;
            ageText = null;
            userNameText = null;
            genderVisible = false;
            nameText = null;
            firstMedia = null;
            bioStateNotNull = 0;
            studyVisible = false;
            userNameVisible = false;
            jobVisible = false;
            cityVisible = false;
            bioVisible = false;
            nameVisible = false;
            genderText = null;
            jobText = null;
            studyText = null;
        }
        boolean bioStateEmpty;
        boolean bioStateNotEmpty;
        // Runs only if the cover block set bit 32 or 34, that is, the cover string was non-null; a
        // null string leaves both flags false.
        if ((dirtyFlags & 0x500000000L) != 0L) {
            if (bioState != null) {
                bioStateEmpty = bioState.isEmpty();
            } else {
                bioStateEmpty = false;
            }
            if ((dirtyFlags & 0x100000000L) != 0L) {
                bioStateNotEmpty = !bioStateEmpty;
            } else {
                bioStateNotEmpty = false;
            }
        } else {
            bioStateEmpty = false;
            bioStateNotEmpty = false;
        }
        long bioStateFlags = dirtyFlags & 0x60004000L;
        boolean coverImageVisible;
        boolean cameraButtonVisible;
        if (bioStateFlags != 0L) {
            // Example: a cover of "" shows this class's coverImage and hides the parent's, "abc"
            // does the reverse, and null hides both.
            coverImageVisible = bioStateNotNull == 0 ? false : bioStateEmpty;
            cameraButtonVisible = bioStateNotNull == 0 ? false : bioStateNotEmpty;
        } else {
            coverImageVisible = false;
            cameraButtonVisible = false;
        }
        if ((dirtyFlags & 0x60020000L) != 0L) {
            // The headerAction include follows the age item's editing flag.
            BahamViewUtils.setVisibleTagged(this.headerAction.getRoot(), ageVisible);
        }

        // The model is handed to the includes only when it changed or on a full rebind; a change
        // to a single LiveData skips this block.
        if ((dirtyFlags & 0x60000000L) != 0L) {
            this.headerAction.setHandler(viewModel);
            this.sheet.setItem(viewModel);
            this.actionButtonBinding.setItem(viewModel);
            this.bioItem.setLiveItem(viewModel);
            this.userNameItem.setLiveItem(viewModel);
            this.nameItem.setLiveItem(viewModel);
            this.cityItem.setLiveItem(viewModel);
            this.ageItem.setLiveItem(viewModel);
            this.civilItem.setLiveItem(viewModel);
            this.composeBar.setViewModel(viewModel);
            this.inputBar.setModel(viewModel);
            this.textBinding.setItem(viewModel);
            this.textSwitch.bindViewModel(viewModel);
            this.switcherEdit.setHandler(viewModel);
            this.titleEdit.setViewModel(viewModel);
        }

        // Listeners and fixed item numbers are set only under bit 30, after invalidateAll(); a new
        // model alone does not reattach them, and none is needed, since onClick() reads
        // this.viewModel at the time of the tap.
        if ((dirtyFlags & 1073741824L) != 0L) {
            this.avatar.setOnClickListener(this.mClickListener3);
            this.linearLayout.setOnClickListener(this.mClickListener1);
            this.roundAvatar.setOnClickListener(this.mClickListener2);
            this.bioLabel.setOnClickListener(this.mClickListener7);
            this.userNameLabel.setOnClickListener(this.mClickListener8);
            this.nameLabel.setOnClickListener(this.mClickListener9);
            this.cityLabel.setOnClickListener(this.mClickListener10);
            this.ageLabel.setOnClickListener(this.mClickListener11);
            this.civilLabel.setOnClickListener(this.mClickListener12);
            this.genderLabel.setOnClickListener(this.mClickListener13);
            this.jobLabel.setOnClickListener(this.mClickListener14);
            this.studyLabel.setOnClickListener(this.mClickListener15);
            this.avatarImage.setOnClickListener(this.mClickListener4);
            this.coverImage.setOnClickListener(this.mClickListener6);
            this.bioItem.setIntValue(3);
            this.userNameItem.setIntValue(2);
            this.nameItem.setIntValue(1);
            this.cityItem.setIntValue(6);
            this.ageItem.setIntValue(5);
            this.civilItem.setIntValue(4);
            super.coverImage.setOnClickListener(this.mClickListener5);
        }

        // The avatar gets the first media entry, and galleryContainer and image follow hasMedia
        // and hasManyMedia.
        if ((dirtyFlags & 0x68000000L) != 0L) {
            this.avatar.setImage(firstMedia);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.avatarImage, avatarDrawable);
            BahamViewUtils.setVisibleTagged(this.galleryContainer, hasMedia);
            BahamViewUtils.setVisibleTagged(this.image, hasManyMedia);
        }

        // roundAvatar gets the cover string itself, then the two image views fade in or out by the
        // flags computed above.
        if (bioStateFlags != 0L) {
            this.roundAvatar.setImage(bioState);
            BahamViewUtils.setVisibleFade(this.coverImage, coverImageVisible);
            BahamViewUtils.setVisibleFade(super.coverImage, cameraButtonVisible);
        }

        // Each visibility write from here on uses the mask of one editing LiveData plus bits 29
        // and 30, so an editing change touches only its own include.
        if ((dirtyFlags & 0x60000100L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.sheet.getRoot(), genderVisible);
        }

        if ((dirtyFlags & 0x60000001L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.actionButtonBinding.getRoot(), civilVisible);
        }

        // Each label is built from its own string resource, null, the item's current preview text
        // and a second resource shared by all nine labels; a null preview text is passed on
        // unchanged.
        if ((dirtyFlags & 0x60010000L) != 0L) {
            BahamViewUtils.setJoinedText(this.bioLabel, this.bioLabel.getResources().getString(2131952583), null, bioText, this.bioLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60000020L) != 0L) {
            BahamViewUtils.setJoinedText(this.userNameLabel, this.userNameLabel.getResources().getString(2131953004), null, userNameText, this.userNameLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x61000000L) != 0L) {
            BahamViewUtils.setJoinedText(this.nameLabel, this.nameLabel.getResources().getString(2131953002), null, nameText, this.nameLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60000004L) != 0L) {
            BahamViewUtils.setJoinedText(this.cityLabel, this.cityLabel.getResources().getString(2131953463), null, cityText, this.cityLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60000008L) != 0L) {
            BahamViewUtils.setJoinedText(this.ageLabel, this.ageLabel.getResources().getString(2131952993), null, ageText, this.ageLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60800000L) != 0L) {
            BahamViewUtils.setJoinedText(this.civilLabel, this.civilLabel.getResources().getString(2131953001), null, civilText, this.civilLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60000200L) != 0L) {
            BahamViewUtils.setJoinedText(this.genderLabel, this.genderLabel.getResources().getString(2131952997), null, genderText, this.genderLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60008000L) != 0L) {
            BahamViewUtils.setJoinedText(this.jobLabel, this.jobLabel.getResources().getString(2131952998), null, jobText, this.jobLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60000010L) != 0L) {
            BahamViewUtils.setJoinedText(this.studyLabel, this.studyLabel.getResources().getString(2131953003), null, studyText, this.studyLabel.getResources().getString(2131952833));
        }

        if ((dirtyFlags & 0x60000800L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.composeBar.getRoot(), nameVisible);
        }

        if ((dirtyFlags & 0x70000000L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.inputBar.getRoot(), bioVisible);
        }

        if ((dirtyFlags & 0x60000040L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.textBinding.getRoot(), cityVisible);
        }

        if ((dirtyFlags & 0x60000080L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.textSwitch.getRoot(), jobVisible);
        }

        if ((dirtyFlags & 0x60400000L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.switcherEdit.getRoot(), userNameVisible);
        }

        if ((dirtyFlags & 0x60200000L) != 0L) {
            BahamViewUtils.setVisibleTagged(this.titleEdit.getRoot(), studyVisible);
        }
        // Every include is flushed on each pass, even when no bit here was set, so values handed
        // to them above are bound in this same pass.
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.bioItem);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.userNameItem);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.nameItem);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.cityItem);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.ageItem);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.civilItem);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.inputBar);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.switcherEdit);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.composeBar);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.textBinding);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.headerAction);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.actionButtonBinding);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.sheet);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.textSwitch);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.titleEdit);
    }

    /**
     * Maps the listener number to an action on the model read at the time of the tap; with no
     * model set, every case does nothing. Numbers 2, 5 and 6 all dispatch ChangeCover, 3 and 4
     * both call selectImageTag(0), 1 closes the screen through the BaseViewModel type, and 7 to 15
     * select the edit item behind the tapped label.
     */
    @Override
    public final void onClick(int sourceId, View view) {
        BaseViewModel baseViewModel;
        EditProfileViewModel viewModel;
        switch (sourceId) {
            case 1:
                baseViewModel = this.viewModel;
                if (baseViewModel != null) {
                    baseViewModel.finishScreen();
                }
                break;
            case 2:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.dispatchAction(ProfileAction.ChangeCover.INSTANCE);
                }
                break;
            case 3:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectImageTag(0);
                }
                break;
            case 4:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectImageTag(0);
                }
                break;
            case 5:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.dispatchAction(ProfileAction.ChangeCover.INSTANCE);
                }
                break;
            case 6:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.dispatchAction(ProfileAction.ChangeCover.INSTANCE);
                }
                break;
            case 7:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    // The item comes from the model at the time of the tap, so it is the same
                    // holder whose preview text this label shows.
                    viewModel.selectEditItem(viewModel.getBioItem());
                }
                break;
            case 8:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getUserNameItem());
                }
                break;
            case 9:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getFirstNameItem());
                }
                break;
            case 10:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getCityItem());
                }
                break;
            case 11:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getAgeItem());
                }
                break;
            case 12:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getMarriedItem());
                }
                break;
            case 13:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getGenderItem());
                }
                break;
            case 14:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getJobItem());
                }
                break;
            case 15:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectEditItem(viewModel.getStudyItem());
                }
                break;
            default:
                break;
        }
    }

}
