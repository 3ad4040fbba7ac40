/*
 * Abstract binding for a user row with a name view, a subtitle view, an avatar view and a divider,
 * all fixed at construction, plus a public SimpleUserUi field.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi;
import androidx.databinding.ViewDataBinding;

public abstract class UserItemBinding extends ViewDataBinding {
    public SimpleUserUi user;
    public final AppCompatTextView nameView;
    public final View divider;
    public final AvatarView avatarView;
    public final AppCompatTextView subtitleView;

    public UserItemBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView nameView, View divider, AvatarView avatarView, AppCompatTextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView;
        this.divider = divider;
        this.avatarView = avatarView;
        this.subtitleView = subtitleView;
    }

    /**
     * Abstract; the implementing subclass decides whether the user field is updated and how the
     * views are filled.
     */
    public abstract void bindUser(SimpleUserUi bindUser);
}
