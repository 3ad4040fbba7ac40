/*
 * Abstract data-binding base for a layout with two AppCompatImageViews and their FrameLayout, a
 * CircleActionView, a media FrameLayout, content and footer ConstraintLayouts, a RecyclerView, an
 * EmojiconTextView, a RelativeLayout name row with an AppCompatTextView, a divider, a
 * UserAvatarView and a UserNameView. A CommentViewModel is held in mViewModel. The constructor
 * only forwards the component, root and observable field count to ViewDataBinding and keeps each
 * of the fourteen views in a public final field; the class declares no setter or binding logic of
 * its own.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import viewmodel.CommentViewModel;
import ir.melvono.baham.tools.avatar.UserAvatarView;
import ir.melvono.baham.tools.avatar.UserNameView;
import ir.melvono.baham.tools.button.CircleActionView;
import ir.melvono.baham.tools.EmojiconTextView;

public abstract class UserProfileBinding extends ViewDataBinding {
    public final AppCompatImageView avatarLeft;
    public final AppCompatImageView avatarRight;
    public final FrameLayout avatarContainer;
    public final CircleActionView actionCircle;
    public final FrameLayout mediaContainer;
    public final ConstraintLayout contentLayout;
    public final RecyclerView listView;
    public final ConstraintLayout footerLayout;
    public final EmojiconTextView bioText;
    public final RelativeLayout nameLayout;
    public final AppCompatTextView nameText;
    public final View divider;
    public final UserAvatarView userAvatar;
    public final UserNameView userName;
    /**
     * Public and non-final with no setter declared here, so it stays null until something assigns
     * it directly.
     */
    public CommentViewModel mViewModel;

    public UserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView avatarLeft, AppCompatImageView avatarRight, FrameLayout avatarContainer,
        CircleActionView actionCircle, FrameLayout mediaContainer, ConstraintLayout contentLayout,
        RecyclerView listView, ConstraintLayout footerLayout, EmojiconTextView bioText,
        RelativeLayout nameLayout, AppCompatTextView nameText, View divider,
        UserAvatarView userAvatar, UserNameView userName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarLeft = avatarLeft;
        this.avatarRight = avatarRight;
        this.avatarContainer = avatarContainer;
        this.actionCircle = actionCircle;
        this.mediaContainer = mediaContainer;
        this.contentLayout = contentLayout;
        this.listView = listView;
        this.footerLayout = footerLayout;
        this.bioText = bioText;
        this.nameLayout = nameLayout;
        this.nameText = nameText;
        this.divider = divider;
        this.userAvatar = userAvatar;
        this.userName = userName;
    }
}
