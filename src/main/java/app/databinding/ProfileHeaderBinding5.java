/*
 * Holds typed references for an edit-profile screen. Some are plain views, such as the avatar,
 * rounded avatar, cover image, bio input, name text, scroll container and linear layout. Others
 * are nested binding objects (action buttons, compose bar, input bar, action sheet, text, text
 * switch, switcher edit and title edit) whose own fields expose the views of their layouts. An
 * EditProfileViewModel slot sits beside them, and the class adds no setter or binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.tools.avatar.RoundedImageView;

import app.editprofile.EditProfileViewModel;

public abstract class ProfileHeaderBinding5 extends ViewDataBinding {
    /**
     * Holds another binding rather than a view, so its views are reached through that binding's
     * own fields.
     */
    public final ActionButtonBinding3 headerAction;

    public final ConstraintLayout container;

    public final RoundedImageView roundAvatar;

    public final NestedScrollView scroll;

    public final LinearLayoutCompat linearLayout;

    public final BaseTextSwitchBinding textSwitch;

    public final SwitcherEditBinding switcherEdit;

    /**
     * TitleEditBinding keeps its own EditProfileViewModel slot; assigning this class's viewModel
     * field does not by itself fill it.
     */
    public final TitleEditBinding titleEdit;

    public final ImageView image;

    public final InputBarBinding inputBar;

    public final ActionButtonBinding actionButtonBinding;

    public final ComposeBarBinding composeBar;

    public final AppCompatEditText bioInput;

    public final AppCompatImageView coverImage;

    public final AvatarView avatar;

    public final ActionSheetBinding2 sheet;

    public final AppCompatTextView nameText;

    public final TextBinding textBinding;

    /**
     * Not assigned by this class; it stays null until a subclass or caller sets it.
     */
    public EditProfileViewModel viewModel;

    /**
     * Parameter order does not follow field order: avatar comes second, bioInput sixth and
     * container eighth. Callers must match this signature exactly. Every view and nested binding
     * is stored as given, without null checks.
     */
    public ProfileHeaderBinding5(Object _bindingComponent, View _root, int _localFieldCount,
                                 ActionButtonBinding3 headerAction, AvatarView avatar,
                                 AppCompatImageView coverImage, RoundedImageView roundAvatar,
                                 NestedScrollView scroll, AppCompatEditText bioInput,
                                 ActionSheetBinding2 sheet, ConstraintLayout container,
                                 ActionButtonBinding actionButtonBinding, ComposeBarBinding composeBar,
                                 ImageView image, LinearLayoutCompat linearLayout, AppCompatTextView nameText,
                                 InputBarBinding inputBar, TextBinding textBinding,
                                 BaseTextSwitchBinding textSwitch, SwitcherEditBinding switcherEdit,
                                 TitleEditBinding titleEdit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerAction = headerAction;
        this.container = container;
        this.roundAvatar = roundAvatar;
        this.scroll = scroll;
        this.linearLayout = linearLayout;
        this.textSwitch = textSwitch;
        this.switcherEdit = switcherEdit;
        this.titleEdit = titleEdit;
        this.image = image;
        this.inputBar = inputBar;
        this.actionButtonBinding = actionButtonBinding;
        this.composeBar = composeBar;

        this.bioInput = bioInput;
        this.coverImage = coverImage;
        this.avatar = avatar;
        this.sheet = sheet;
        this.nameText = nameText;
        this.textBinding = textBinding;
    }
}
