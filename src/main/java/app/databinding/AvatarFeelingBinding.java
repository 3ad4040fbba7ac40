/*
 * Binds a FriendUiModel to a frame layout that holds an avatar view and a text view. The model's
 * felling value and profile image go to the avatar, and its profile name goes to the text view.
 * Setting the model marks bit 0x1 and asks for a rebind, while invalidateAll replaces the flags
 * with 0x2. executeBindings takes and clears the flags under the lock, then pushes all three
 * values when either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.profile.model.FriendUiModel;

public class AvatarFeelingBinding extends SheetBinding {

    public static final IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_BY_ID = null;
    public final FrameLayout mboundView0;
    @NonNull
    public final ir.melvono.baham.tools.avatar.AvatarView photoAvatar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textView2;
    /**
     * Bit 0x1 means the model changed and 0x2 means full invalidation. The starting value of -1 is
     * replaced by 0x2 when the constructor calls invalidateAll, and every read or write happens
     * under the lock on this.
     */
    public long dirtyFlags = -1L;
    public AvatarFeelingBinding(DataBindingComponent bindingComponent,
                                @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                INCLUDES, VIEWS_BY_ID));
    }
    public AvatarFeelingBinding(DataBindingComponent bindingComponent,
                                 @NonNull View root, @NonNull  Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag the view was found by, once the view is held in a field.
        this.mboundView0.setTag(null);
        this.photoAvatar = (ir.melvono.baham.tools.avatar.AvatarView) bindings[1];
        this.photoAvatar.setTag(null);
        this.textView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.textView2.setTag(null);
        setRootTag(root);
        // Requests the first pass, so the views get their initial values even if no model is ever
        // set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped, but the 0x3 mask in
            // executeBindings still catches 0x2.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 12 is accepted. Any other id returns false, which tells the caller the variable
        // does not belong to this binding.
        if (12 == variableId) {
            setSheetModel((app.profile.model.FriendUiModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched here, so updates come only from setSheetModel or
        // invalidateAll.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during the
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel typeName = null;
        app.profile.model.FriendUiModel sheetModel = mSheetModel;
        String sheetModelGetProfileName = null;
        String sheetModelGetProfileImage = null;

        // With a null model, all three values stay null and null is pushed to the avatar and the
        // text.
        if ((dirtyFlags & 0x3L) != 0) {
                // read sheetModel.felling
                typeName = ((sheetModel != null) ? sheetModel.getFelling() : null);
                // read sheetModel.profileImage
                sheetModelGetProfileImage = ((sheetModel != null) ? sheetModel.getProfileImage() : null);
                // read sheetModel.profileName
                sheetModelGetProfileName = ((sheetModel != null) ? sheetModel.getProfileName() : null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.photoAvatar.setAvatar(typeName);
            this.photoAvatar.setImage(sheetModelGetProfileImage);
            TextViewBindingAdapter.setText(this.textView2, sheetModelGetProfileName);
        }
    }

    @Override
    public void setSheetModel(FriendUiModel sheetModel) {
        mSheetModel = sheetModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies with the same id 12 that setVariable uses. The views change only on the next
        // executeBindings, not here.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

}
