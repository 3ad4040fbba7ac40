/*
 * Abstract data-binding base with the same view set as the avatar card: two side views, a
 * RoundedImageView and its FrameLayout, bound to a MedalUiModel stored in mItem. The
 * single-argument inflate fetches the default DataBindingComponent and hands it to the
 * two-argument one, which inflates a fixed layout without a parent. AvatarTextBinding is the
 * concrete subclass that fills these views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.tools.avatar.RoundedImageView;
import app.profile.model.MedalUiModel;

public abstract class AvatarItemBinding3 extends ViewDataBinding {
    public final View leftView;
    public final View rightView;
    public final RoundedImageView avatarImage;
    public final FrameLayout avatarContainer;
    /**
     * Last item passed to setItem; AvatarTextBinding reads it at the start of executeBindings.
     */
    public MedalUiModel mItem;

    public AvatarItemBinding3(Object _bindingComponent, View _root, int _localFieldCount,
        View leftView, View rightView, RoundedImageView avatarImage, FrameLayout avatarContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftView = leftView;
        this.rightView = rightView;
        this.avatarImage = avatarImage;
        this.avatarContainer = avatarContainer;
    }

    public abstract void setItem(MedalUiModel item);

    public static AvatarItemBinding3 inflate(LayoutInflater inflater) {
        // Looks up the default component and passes it to the inflate overload.
        Object component = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, component);
    }

    public static AvatarItemBinding3 inflate(LayoutInflater inflater, Object component) {
        // With no parent and attachToRoot false, the caller attaches the returned root; the cast
        // succeeds only if the binding created for this layout is a subclass of this type.
        return (AvatarItemBinding3) ViewDataBinding.inflateInternal(inflater, 2131559064, null, false, component);
    }
}
