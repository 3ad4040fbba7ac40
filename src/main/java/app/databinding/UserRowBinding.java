/*
 * Binds a user row (avatar, name and bio) to a SimpleUserUi. The row has no click handling.
 * setVariable with id 6 or bindUser stores the user and sets bit 0x1; invalidateAll sets bit 0x2.
 * Either bit makes executeBindings read the user, or use nulls when none is set, and write all
 * views. The bio goes into nameView, which is hidden when the bio is null. The user name goes into
 * subtitleView, coloured with the user's colour or a resource colour when that is null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi;
import ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType;

public class UserRowBinding extends UserItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_INDICES;

    static {
        INCLUDES = null;
        VIEW_INDICES = new SparseIntArray();
        // Slot 4 is the only view found by id. It is passed to the parent but never bound here.
        VIEW_INDICES.put(2131362578, 4);
    }

    /**
     * Bit 0x1 means the user changed and 0x2 a full invalidate. Bits 0x4 to 0x20 are set only on
     * the local copy inside executeBindings.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout root;

    public UserRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_INDICES));
    }

    public UserRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order follows the parent constructor: name view slot 3, id view 4, avatar 1,
        // subtitle 2.
        super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatTextView) bindings[3], (android.view.View) bindings[4], (ir.melvono.baham.tools.avatar.AvatarView) bindings[1], (androidx.appcompat.widget.AppCompatTextView) bindings[2]);

        this.nameView.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.avatarView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // No listeners exist, so this only schedules the first pass, which binds a null user.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. A pending 0x1 is dropped, but the 0x3 mask still
            // rebinds from the current user.
            this.mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 6 is the only id accepted. A non-SimpleUserUi value throws ClassCastException at the
        // cast.
        if (6 == variableId) {
            bindUser((SimpleUserUi) variable);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void bindUser(@Nullable SimpleUserUi user) {
        this.user = user;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }

        notifyPropertyChanged(6);
        super.requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields of the user are observed.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, so a bindUser during this pass
            // sets a new bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ir.melvono.baham.ui.notification.domin.models.SimpleUserUi user = this.user;
        String userName = null;
        Integer userColor = null;
        FellingUiModel userFelling = null;
        String userUserImage = null;
        String userBio = null;
        StoryStateType userStoryState = null;
        boolean userColorNull = false;
        int userColorOrDefault = 0;
        int userBioVisibility = 0;
        boolean userBioNull = false;


        if ((dirtyFlags & 0x3L) != 0) {


            // With a null user, every field stays null. That gives bio GONE, the default colour,
            // and a null avatar, story state and image.
            if (user != null) {
                // read user.userName
                userName = user.getUserName();
                // read user.felling
                userFelling = user.getFelling();
                // read user.storyState
                userStoryState = user.getStoryState();
                // read user.userImage
                userUserImage = user.getUserImage();
                // read user.userColor
                userColor = user.getUserColor();
                // read user.bio
                userBio = user.getBio();
            }


            // read user.userColor == null
            userColorNull = userColor == null;
            // read user.bio == null
            userBioNull = userBio == null;
            // These branch bits are recorded on the local copy only and are never read afterwards.
            if ((dirtyFlags & 0x3L) != 0) {
                if (userColorNull) {
                    // read user.userColor == null
                    dirtyFlags |= 0x8L;
                } else {
                    // read user.userColor == null
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (userBioNull) {
                    // read user.bio == null
                    dirtyFlags |= 0x20L;
                } else {
                    // read user.bio == null
                    dirtyFlags |= 0x10L;
                }
            }


            // read user.userColor == null ? default color : user.userColor
            userColorOrDefault = userColorNull ? ViewDataBinding.getColorFromResource(this.subtitleView, 2131101011) : userColor;
            // read user.bio == null ? View.GONE : View.VISIBLE
            userBioVisibility = userBioNull ? View.GONE : View.VISIBLE;
        }
        // The same 0x3 mask as the read above, so the views are written only with values computed
        // in this pass.
        if ((dirtyFlags & 0x3L) != 0) {
            // read user.bio
            TextViewBindingAdapter.setText(this.nameView, userBio);
            // Only null hides it; an empty bio stays VISIBLE with no text.
            this.nameView.setVisibility(userBioVisibility);
            this.avatarView.setAvatar(userFelling);
            this.avatarView.setStoryState(userStoryState);
            this.avatarView.setImage(userUserImage);
            // read user.userName
            TextViewBindingAdapter.setText(this.subtitleView, userName);
            // A non-null Integer colour is unboxed here. A null colour was already replaced by the
            // resource colour looked up through subtitleView's context.
            this.subtitleView.setTextColor(userColorOrDefault);
        }
    }
}
