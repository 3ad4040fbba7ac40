/*
 * Binds one avatar slot to an EditProfileViewModel and an integer index. setIntValue and
 * setLiveItem store the inputs, raise dirty bits and request a rebind, which later runs
 * executeBindings. executeBindings reads the view model's media list at that index and passes the
 * string to the AvatarView and a matching drawable to the image view. The media list is observed
 * as local field 0, so its changes come back through onFieldChange and onChangeUserLiveData as
 * another dirty bit. A click on either view goes through onClick and calls selectImageTag with the
 * same index.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import app.editprofile.EditProfileViewModel;
import app.view.click.ClickHandler;
import ir.melvono.baham.tools.avatar.AvatarView;
import collection.StringList;

public class AvatarImageBinding extends ValueBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    public static final SparseIntArray sViewsWithIds = null;

    public final ConstraintLayout rootLayout;
    public final AvatarView avatarView;
    public final AppCompatImageView avatarImage;
    public final View.OnClickListener avatarClick;
    public final View.OnClickListener imageClick;
    /**
     * Dirty bits: 0x1 the media list changed, 0x2 the index was set, 0x4 the view model was set,
     * 0x8 a full invalidation. Starting at -1 marks everything pending until the constructor's
     * invalidateAll replaces it with 8.
     */
    public long mDirtyFlags = -1L;

    public AvatarImageBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and returns the three tagged views in binding order: root layout,
        // avatar view, image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public AvatarImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field: the media list that executeBindings registers.
        super(bindingComponent, root, 1);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing each tag drops the marker mapBindings used to find the view; it is not needed
        // after mapping.
        this.rootLayout.setTag(null);
        this.avatarView = (AvatarView) bindings[1];
        this.avatarView.setTag(null);
        this.avatarImage = (AppCompatImageView) bindings[2];
        this.avatarImage.setTag(null);
        setRootTag(root);
        // The numbers 1 and 2 are the sourceId values that onClick switches on.
        this.avatarClick = new ClickHandler(this, 1);
        this.imageClick = new ClickHandler(this, 2);
        // Runs last so the first executeBindings is scheduled only after every final field is
        // assigned.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x8 is set, but executeBindings treats any of the low four bits as a
            // change, so every view is rebound. 0x8 is also the one bit that reattaches the click
            // listeners.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the media list registered in executeBindings; no other id is
                // observed here.
                return onChangeUserLiveData((StringList) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 5 and 13 are the two this layout uses; any other id returns false to report
        // it was not consumed.
        if (5 == variableId) {
            setIntValue((Integer) variable);
        } else if (13 == variableId) {
            setLiveItem((EditProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final boolean onChangeUserLiveData(StringList userLiveData, int fieldId) {
        // Only fieldId 0, a change of the whole object, marks the binding dirty; property-specific
        // ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLiveItem(EditProfileViewModel liveItem) {
        this.mLiveItem = liveItem;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer intValue = this.mIntValue;
        EditProfileViewModel liveItem = this.mLiveItem;
        // Mask 0xf covers all four input bits, so a change to any input rereads the list and
        // recomputes both views.
        long changedFlags = dirtyFlags & 0xfL;

        String userLiveDataMediaItemsIntValueGet = null;
        Drawable avatarImageDrawable;

        if (changedFlags != 0) {
            // safeUnbox turns a null index into 0, so without an index the item at position 0 is
            // read.
            int index = ViewDataBinding.safeUnbox(intValue);
            StringList userLiveDataMediaItems;
            if (liveItem != null) {
                userLiveDataMediaItems = liveItem.getMediaItems();
            } else {
                userLiveDataMediaItems = null;
            }
            boolean userLiveDataMediaItemsIntValueGetNull = false;
            // Called even with null, so a list watched earlier is unregistered when the view model
            // is cleared or returns a different list.
            updateRegistration(0, userLiveDataMediaItems);
            if (userLiveDataMediaItems != null) {
                userLiveDataMediaItemsIntValueGet = (String) userLiveDataMediaItems.getItem(index);
            }
            // If the view model or its list is null, or getItem returns null, the null flag
            // selects the first drawable and the avatar view receives null.
            if (userLiveDataMediaItemsIntValueGet == null) {
                userLiveDataMediaItemsIntValueGetNull = true;
            }
            if (changedFlags != 0) {
                if (userLiveDataMediaItemsIntValueGetNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // A missing media item shows a different drawable
            avatarImageDrawable = AppCompatResources.getDrawable(avatarImage.getContext(),
                    userLiveDataMediaItemsIntValueGetNull ? 2131231394 : 2131231391);
        } else {
            avatarImageDrawable = null;
        }
        // Bit 0x8 comes only from invalidateAll, so listeners are attached once per full
        // invalidation and not on every data change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.avatarView.setOnClickListener(this.avatarClick);
            this.avatarImage.setOnClickListener(this.imageClick);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.avatarView.setImage(userLiveDataMediaItemsIntValueGet);
            ImageViewBindingAdapter.setImageDrawable(this.avatarImage, avatarImageDrawable);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 2: {
                Integer intValue = this.mIntValue;
                EditProfileViewModel liveItem = this.mLiveItem;
                boolean liveItemJavaLangObjectNull = false;

                // Both click sources do the same thing. A null view model turns the click into a
                // no-op, and the stored index is passed as is, null included.
                liveItemJavaLangObjectNull = (liveItem) != (null);
                if (liveItemJavaLangObjectNull) {
                    liveItem.selectImageTag(intValue);
                }
                break;
            }
            case 1: {
                Integer intValue = this.mIntValue;
                EditProfileViewModel liveItem = this.mLiveItem;
                boolean liveItemJavaLangObjectNull = false;

                liveItemJavaLangObjectNull = (liveItem) != (null);
                if (liveItemJavaLangObjectNull) {
                    liveItem.selectImageTag(intValue);
                }
                break;
            }
        }
    }

    @Override
    public void setIntValue(Integer intValue) {
        // Stores into the superclass field that executeBindings and onClick read, marks bit 0x2
        // and notifies property 5 before scheduling a rebind.
        this.mIntValue = intValue;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

}
