/*
 * Binds a header layout to a SignUpViewModel: the model's media map supplies the avatar image, and
 * clicks on the avatar or the button send ChangeAvatar to the model. dirtyFlags is the state the
 * paths share. Bit 0x1 marks a change inside the observed map, 0x2 a new view model and 0x4 a full
 * invalidation. executeBindings takes and clears the bits under the object lock before any view
 * work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.view.click.ClickHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.tools.ui.ProgressBorderView;
import collection.StringList;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.chat2.SignUpViewModel;
import app.signup.state.SignUpAction;

public class AvatarItemBinding2 extends ProfileHeaderBinding6 implements ClickHandler.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // mapBindings puts each view with a listed id into the given slot of the bindings array,
        // so these indexes must match the casts in the constructor below.
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.chat, 4);
        sViewsWithIds.put(R.id.review, 5);
        sViewsWithIds.put(R.id.action_layout, 6);
    }

    // views
    @NonNull
    public final ConstraintLayout root;

    public AvatarItemBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, one slot for each indexed view from 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public AvatarItemBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 1 is the count of observed local fields; only the media map is observed, registered
        // as field 0 in executeBindings.
        super(bindingComponent, root, 1
                , (AvatarView) bindings[1]
                , (ProgressBorderView) bindings[6]
                , (MaterialButton) bindings[2]
                , (FrameLayout) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
        );
        this.avatarView.setTag(null);
        this.followButton.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.setRootTag(root);
        // Each handler carries the callback id that onClick switches on. Id 2 is later set on
        // followButton and id 1 on avatarView.
        onClickListenerOne = new ClickHandler(this, 2);
        onClickListenerTwo = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the bits. 0x4 passes both the 0x4 and the 0x7 tests in
            // executeBindings, so one pass redoes the listeners and the image.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local field 0 is the media map. Changes to any other field return false.
        switch (localFieldId) {
            case 0:
                return onModelChanged((StringList) object, fieldId);
        }
        return false;
    }

    private boolean onModelChanged(StringList modelModel, int modelModelIndex) {
        switch (modelModelIndex) {

            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((SignUpViewModel) variable);

            return true;
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void onClick(final int callbackId, final View callbackArg) {
        // localize variables for thread safety
        // viewModel
        final SignUpViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // Both ids send the same ChangeAvatar action. The model is read once into a local, so with
        // no model set a click does nothing.
        switch (callbackId) {
            case 1:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAction(SignUpAction.ChangeAvatar.INSTANCE);
                }
                return;
            case 2:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAction(SignUpAction.ChangeAvatar.INSTANCE);
                }
                return;
        }
    }

    @Override
    public void setViewModel(@Nullable final SignUpViewModel viewModel) {
        // Sets bit 0x2, notifies variable 13 and schedules executeBindings, which re-reads the
        // media map from the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change made while views update
            // sets fresh bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final SignUpViewModel viewModel = this.viewModel;
        String avatarImage = null;
        StringList viewModelMediaMapFlow = null;

        // 0x7 covers a map change, a new model and full invalidation. A null model or null map
        // gives a null avatarImage, which is still passed to setImage.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {
                // read viewModel.mediaMapFlow

                viewModelMediaMapFlow = viewModel != null ? viewModel.getMediaMap() : null;
                // Registers the current map as local field 0, so later changes to it reach
                // onFieldChange and set bit 0x1. Passing null removes the registration.
                updateRegistration(0, viewModelMediaMapFlow);


                // read viewModel.mediaMapFlow[0]
                avatarImage = viewModelMediaMapFlow != null ? (String) viewModelMediaMapFlow.get(0) : null;
            }
        }

        // Listeners are set only on full invalidation. The handlers are final and read the model
        // at click time, so a new model needs no rewiring.
        if ((dirtyFlags & 0x4L) != 0) {

            this.followButton.setOnClickListener(onClickListenerOne);
            this.avatarView.setOnClickListener(onClickListenerTwo);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.avatarView.setImage(avatarImage);
        }
    }
    // callback impls
    public final View.OnClickListener onClickListenerOne;
    public final View.OnClickListener onClickListenerTwo;
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
