/*
 * Abstract data-binding base for an avatar card holding two side views, a RoundedImageView and its
 * FrameLayout container, plus a bindable MedalUiModel kept in mItem. Subclasses implement setItem,
 * and the static inflate methods build an instance from one fixed layout resource without a parent
 * view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.tools.avatar.RoundedImageView;
import app.profile.model.MedalUiModel;

public abstract class AvatarCardBinding extends ViewDataBinding {
    public final View leftView;
    public final View rightView;
    public final RoundedImageView avatarImage;
    public final FrameLayout avatarContainer;
    public MedalUiModel mItem;

    public AvatarCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View leftView, View rightView, RoundedImageView avatarImage, FrameLayout avatarContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftView = leftView;
        this.rightView = rightView;
        this.avatarImage = avatarImage;
        this.avatarContainer = avatarContainer;
    }

    public abstract void setItem(MedalUiModel item);

    public static AvatarCardBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    public static AvatarCardBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with a null parent and attachToRoot false, so the caller must add the returned
        // root view to a hierarchy itself.
        return (AvatarCardBinding) ViewDataBinding.inflateInternal(inflater, 2131558904, null, false, component);
    }
}
