/*
 * Abstract binding for a layout with one AvatarView and a nullable FavoriteUiModel variable.
 * Subclasses implement setFavorite, and the static methods inflate the layout into an instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FavoriteBinding extends ViewDataBinding {

    // views
    @NonNull
    public final AvatarView avatarView;
    // variables
    @Nullable
    public FavoriteUiModel mFavorite;

    /**
     * Passes the component, the root and the observed-field count to ViewDataBinding, and keeps
     * the avatar view that the subclass supplies.
     */
    public FavoriteBinding(final Object bindingComponent, final View root, final int localFieldCount, final AvatarView avatarView) {
        super(bindingComponent, root, localFieldCount);

        this.avatarView = avatarView;

    }

    public abstract void setFavorite(@Nullable final FavoriteUiModel favorite);

    @NonNull
    public static FavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, null);
    }

    @NonNull
    public static FavoriteBinding inflateWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with no parent and attachToParent false, so the caller must add the returned
        // root to a view group itself.
        return (FavoriteBinding) ViewDataBinding.inflateInternal(
                inflater,
                2131558681,
                null,
                false,
                bindingComponent);
    }
}
