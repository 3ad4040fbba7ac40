/*
 * Binds a profile header layout to a ProfileViewModel: six image and button views forward taps to
 * the view model, and two observed LiveData values set visibility, text and selection.
 * getToggleSelected drives only the selected state of closeImage. getHeaderState supplies a
 * LocationState whose fields set the visibility of the header, card, action button and footer, the
 * button and message texts and the animation. Callbacks and setPresenter only set bits in
 * dirtyFlags and request a rebind; executeBindings takes and clears those bits and refreshes the
 * views tied to them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.paging.adapter.BaseViewModel;
import app.view.click.ClickHandler;
import headeraction.HeaderAction;
import adapter.LocationState;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import garlalix.ProfileViewModel;

public class ProfileHeaderBinding3 extends ProfileHeaderBinding2 implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludedViews = null;
    /**
     * Three views without binding expressions are found by id and placed in slots 12, 13 and 14 of
     * the 15-slot array built by mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131362923, 12);
        sViewsWithIds.put(ir.melvono.baham.R.id.title, 13);
        sViewsWithIds.put(2131363554, 14);
    }

    public final BahamAnimationView animationView;
    public final TextView messageText;
    public final View.OnClickListener onClickListener3;
    public final View.OnClickListener onClickListener1;
    public final View.OnClickListener onClickListener5;
    public final View.OnClickListener onClickListener4;
    public final View.OnClickListener onClickListener2;
    public final View.OnClickListener onClickListener6;
    /**
     * Bits: 0x1 toggle value, 0x2 header state, 0x4 view model replaced, 0x8 full invalidate; 0xd
     * is the mask for the toggle section and 0xe for the header section.
     */
    public long dirtyFlags = -1L;

    public ProfileHeaderBinding3(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 15, sIncludedViews, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in every mask, so a full invalidate rebinds both LiveData sections and
            // attaches all six click listeners.
            this.dirtyFlags = 8L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is registered with getToggleSelected and slot 1 with getHeaderState in
        // executeBindings; each change sets the bit for its own section.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean _isSet = true;
        // Only variable id 13 is accepted, and it sets the view model through setPresenter.
        if (13 == variableId) {
            setPresenter((ProfileViewModel) variable);
        } else {
            _isSet = false;
        }
        return _isSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source ids match the ClickHandler numbers as wired in executeBindings: 1 iconView, 2
        // badgeImage, 3 closeImage, 4 avatarImage, 5 coverImage, 6 actionButton. Each case does
        // nothing while no view model is set.
        switch (sourceId) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onHeaderImageClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onAction(HeaderAction.StartIconClick.INSTANCE);
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onAction(HeaderAction.ToggleIconClick.INSTANCE);
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onAction(HeaderAction.FirstIconClick.INSTANCE);
                }
                break;
            }
            case 5: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onAction(HeaderAction.SecondIconClick.INSTANCE);
                }
                break;
            }
            case 6: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onAction(HeaderAction.ActionButtonClick.INSTANCE);
                }
                break;
            }
        }
    }

    public ProfileHeaderBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observed slots; the other arguments hand the mapped views to the
        // superclass fields used below.
        super(bindingComponent, root, 2
                , (RelativeLayout) bindings[9]
                , (CardView) bindings[5]
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageView) bindings[6]
                , (ConstraintLayout) bindings[0]
                , (AppCompatButton) bindings[8]
                , (RelativeLayout) bindings[11]
                , (ConstraintLayout) bindings[12]
                , (ImageView) bindings[1]
                , (ViewPager2) bindings[14]
                , (AppCompatImageView) bindings[2]
                , (AppCompatImageView) bindings[3]
                , (TextView) bindings[13]
        );
        // Tags only let mapBindings locate the views and are cleared once each view is held.
        this.headerLayout.setTag(null);
        this.cardView.setTag(null);
        this.avatarImage.setTag(null);
        this.coverImage.setTag(null);
        this.contentLayout.setTag(null);
        this.actionButton.setTag(null);
        this.footerLayout.setTag(null);
        this.iconView.setTag(null);
        // animationView and messageText are the two mapped views kept as fields of this class
        // itself.
        this.animationView = (BahamAnimationView) bindings[10];
        this.animationView.setTag(null);
        this.messageText = (TextView) bindings[7];
        this.messageText.setTag(null);
        this.badgeImage.setTag(null);
        this.closeImage.setTag(null);
        setRootTag(root);
        // listeners
        this.onClickListener3 = new ClickHandler(this, 3);
        // Each ClickHandler number returns to onClick as sourceId; the listeners are created once
        // here and only attached in executeBindings.
        this.onClickListener1 = new ClickHandler(this, 1);
        this.onClickListener5 = new ClickHandler(this, 5);
        this.onClickListener4 = new ClickHandler(this, 4);
        this.onClickListener2 = new ClickHandler(this, 2);
        this.onClickListener6 = new ClickHandler(this, 6);
        // invalidate all to trigger the bindings
        invalidateAll();
    }

    public void setPresenter(ProfileViewModel presenter) {
        this.viewModel = presenter;
        synchronized (this) {
            // 0x4 is part of both the 0xd and 0xe masks, so a new view model re-registers both
            // LiveData observers.
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public final boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData viewModelTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // fieldId 0 is a LiveData value change; bit 0x2 refreshes every view in the
                    // 0xe section.
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelVisible(androidx.lifecycle.MutableLiveData viewModelVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x1 refreshes only the selected state of closeImage.
                    dirtyFlags |= 0x1L;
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
            // Copied and cleared under the lock so bits set while this pass runs are kept for the
            // next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ProfileViewModel viewModel = this.viewModel;
        int extraLayoutVisibility = 0;
        int buttonTextRes = 0;
        int animationRes = 0;
        int cardVisibility = 0;
        int actionButtonVisibility = 0;
        int messageRes = 0;
        boolean toggleSelected = false;
        int bottomLayoutVisibility = 0;

        // Example: a header state change sets 0x2; 0x2 & 0xf enters the block, 0x2 & 0xd is 0 so
        // the toggle is not re-read, and 0xe matches, so the state is read and every header view
        // below is updated.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                androidx.lifecycle.LiveData viewModelVisible;
                if (viewModel != null) {
                    viewModelVisible = viewModel.getToggleSelected();
                } else {
                    viewModelVisible = null;
                }
                // Registering null when there is no view model removes the observer that slot 0
                // held before.
                updateLiveDataRegistration(0, viewModelVisible);
                // A null or unset toggle value unboxes to false, leaving closeImage unselected.
                toggleSelected = safeUnbox(viewModelVisible != null ? (Boolean) viewModelVisible.getValue() : null);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                androidx.lifecycle.LiveData viewModelTitle;
                if (viewModel != null) {
                    viewModelTitle = viewModel.getHeaderState();
                } else {
                    viewModelTitle = null;
                }
                updateLiveDataRegistration(1, viewModelTitle);
                LocationState headerState = null;
                if (viewModelTitle != null) {
                    headerState = (LocationState) viewModelTitle.getValue();
                }
                boolean actionButtonVisible = false;
                boolean extraLayoutVisible = false;
                boolean bottomLayoutVisible = false;
                // With a null state the ints stay 0 and the booleans false. Example: the card gets
                // visibility 0 (View.VISIBLE), the action button becomes INVISIBLE, the header and
                // footer GONE, and both texts are cleared.
                if (headerState != null) {
                    buttonTextRes = headerState.getButtonRes();
                    animationRes = headerState.getAnimationRes();
                    // getVisibility is applied to the card directly as an Android visibility
                    // value, with no mapping.
                    cardVisibility = headerState.getVisibility();
                    actionButtonVisible = headerState.isBlocked();
                    messageRes = headerState.getTitleRes();
                    extraLayoutVisible = headerState.isSearching();
                    bottomLayoutVisible = headerState.isError();
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    dirtyFlags |= actionButtonVisible ? 0x20L : 0x10L;
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    dirtyFlags |= extraLayoutVisible ? 0x200L : 0x100L;
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    dirtyFlags |= bottomLayoutVisible ? 0x80L : 0x40L;
                }
                // A hidden action button keeps its space in the layout (INVISIBLE), while hidden
                // header and footer layouts take none (GONE).
                actionButtonVisibility = actionButtonVisible ? View.VISIBLE : View.INVISIBLE;
                extraLayoutVisibility = extraLayoutVisible ? View.VISIBLE : View.GONE;
                bottomLayoutVisibility = bottomLayoutVisible ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.headerLayout.setVisibility(extraLayoutVisibility);
            this.cardView.setVisibility(cardVisibility);
            // Resource id 0 is not a valid string resource, so it is never passed to setText(int);
            // the text is cleared instead.
            if (buttonTextRes != 0) {
                this.actionButton.setText(buttonTextRes);
            } else {
                this.actionButton.setText((CharSequence) null);
            }
            this.actionButton.setVisibility(actionButtonVisibility);
            this.footerLayout.setVisibility(bottomLayoutVisibility);
            // The animation resource id is handed over unchanged, including 0 when there is no
            // state.
            BahamViewUtils.setAnimationRes(this.animationView, animationRes);
            if (messageRes != 0) {
                this.messageText.setText(messageRes);
            } else {
                this.messageText.setText((CharSequence) null);
            }
        }
        // Listeners are attached only on a full invalidate because the ClickHandler fields never
        // change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.avatarImage.setOnClickListener(onClickListener4);
            this.coverImage.setOnClickListener(onClickListener5);
            this.actionButton.setOnClickListener(onClickListener6);
            this.iconView.setOnClickListener(onClickListener1);
            this.badgeImage.setOnClickListener(onClickListener2);
            this.closeImage.setOnClickListener(onClickListener3);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.closeImage.setSelected(toggleSelected);
        }
    }
}
