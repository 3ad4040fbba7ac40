/*
 * Concrete binding for an avatar card that shows a UserChatRoomUi as a profile image, a name, a
 * bio caption and an online badge. setViewModel and invalidateAll mark a dirty bit and request a
 * rebind. executeBindings later reads the model's getters and pushes image, text and visibility
 * values to the views inherited from AvatarCardBinding3. mDirtyFlags is shared between those
 * callers under the object lock, and executeBindings copies and clears it before doing any work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.chatroom.ui.UserChatRoomUi;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.avatar.RoundedImageView;

public class ItemAvatarCardBinding extends AvatarCardBinding3  {

    public static final IncludedLayouts sIncludes = null;
    /**
     * Maps the three views that carry no binding expression to their slots in the array built by
     * mapBindings; the other slots are found through their binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlay, 6);
        sViewsWithIds.put(R.id.hidden_content, 7);
        sViewsWithIds.put(R.id.badge, 8);
    }
    // views
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout hiddenLayout;

    public ItemAvatarCardBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree into a 9-slot array, indices 0 to 8, which the
        // three-argument constructor unpacks by position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ItemAvatarCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields because nothing is observed, and casts each slot to the type
        // the superclass expects; a view of another type fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (CardView) bindings[8]
            , (RoundedImageView) bindings[1]
            , (ImageView) bindings[3]
            , (LinearLayoutCompat) bindings[7]
            , (RoundedImageView) bindings[6]
            , (TextView) bindings[5]
            , (AppCompatTextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.avatarView.setTag(null);
        this.badgeView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.hiddenLayout = (ConstraintLayout) bindings[4];
        this.hiddenLayout.setTag(null);
        this.captionText.setTag(null);
        this.nameText.setTag(null);
        // Stores this binding on the root so it can be found from the view later, then
        // invalidateAll schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full invalidation; together with the model bit 0x1 it forms
                // the 0x3 mask that executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only variable id 12 is accepted and cast to UserChatRoomUi; any other id returns
            // false so the caller knows it was ignored, and a value of the wrong type throws
            // ClassCastException.
            if (12 == variableId) {
                setViewModel((UserChatRoomUi) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(UserChatRoomUi viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 marks the model as changed; notifyPropertyChanged then informs observers of
            // this binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags inside the lock means a change that arrives during the
            // bind sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelCaptionNullOrEmptyViewGONEViewVISIBLE = 0;
        int viewModelShowBadgeViewVISIBLEViewGONE = 0;
        java.lang.String viewModelCaption = null;
        java.lang.String viewModelImageUrl = null;
        boolean viewModelShowBadge = false;
        UserChatRoomUi viewModel = this.viewModel;
        boolean viewModelCaptionJavaLangObjectNull = false;
        boolean viewModelCaptionIsEmpty = false;
        boolean viewModelCaptionNullOrEmpty = false;
        java.lang.String viewModelName = null;

        // A new model (0x1) and invalidateAll (0x2) both rebuild every view. With a null model all
        // values keep their defaults, so the image and texts are set to null and both the badge
        // and the caption block are GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read viewModel.imageUrl
                    viewModelImageUrl = viewModel.getImageProfile();
                    // read viewModel.showBadge
                    viewModelShowBadge = viewModel.getOnline();
                    // read viewModel.name
                    viewModelName = viewModel.getNameProfile();
                    // read viewModel.caption
                    viewModelCaption = viewModel.getBio();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelShowBadge) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read viewModel.showBadge ? View.VISIBLE : View.GONE
                viewModelShowBadgeViewVISIBLEViewGONE = ((viewModelShowBadge) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.caption == null
                viewModelCaptionJavaLangObjectNull = (viewModelCaption) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelCaptionJavaLangObjectNull) {
                        // 0x20 means the caption is null and 0x10 means it is non-null; only 0x10
                        // leads to the isEmpty check below, so isEmpty is never called on null.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // Example: a bio of "" sets 0x10, isEmpty gives true and the caption block is GONE; a bio
        // of "Hi" gives false and the block is VISIBLE; a null bio skips this block entirely and
        // is hidden.
        if ((dirtyFlags & 0x10L) != 0) {

                if (viewModelCaption != null) {
                    // read viewModel.caption.isEmpty()
                    viewModelCaptionIsEmpty = viewModelCaption.isEmpty();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read viewModel.caption == null ? true : viewModel.caption.isEmpty()
                viewModelCaptionNullOrEmpty = viewModelCaptionJavaLangObjectNull ? true : viewModelCaptionIsEmpty;
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelCaptionNullOrEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // hide the caption block when there is no caption
                viewModelCaptionNullOrEmptyViewGONEViewVISIBLE = ((viewModelCaptionNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The caption text is written even when its block is GONE, and the name and image are
            // written even when null.
            this.avatarView.setImage(viewModelImageUrl);
            this.badgeView.setVisibility(viewModelShowBadgeViewVISIBLEViewGONE);
            this.hiddenLayout.setVisibility(viewModelCaptionNullOrEmptyViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.captionText, viewModelCaption);
            TextViewBindingAdapter.setText(this.nameText, viewModelName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
