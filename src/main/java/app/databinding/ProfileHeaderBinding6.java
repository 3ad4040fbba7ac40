/*
 * Keeps final references to the header's avatar, progress border, follow button, container and two
 * texts, assigned once in the constructor, plus a public viewModel field that nothing here
 * assigns.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.tools.ui.ProgressBorderView;
import app.chat2.SignUpViewModel;
import androidx.databinding.ViewDataBinding;

/**
 * Avatar with a progress border, follow button, and name and stats texts, bound to a
 * SignUpViewModel.
 */
public abstract class ProfileHeaderBinding6 extends ViewDataBinding {
  public final AvatarView avatarView;
  public final FrameLayout container;
  public final MaterialButton followButton;
  public final TextView nameText;
  public final ProgressBorderView progressBorder;
  public final TextView statsText;
  public SignUpViewModel viewModel;

  /**
   * Arguments arrive as avatar, progress border, follow button, container, name text, stats text,
   * which differs from the field order; nameText and statsText share the TextView type, so
   * swapping them compiles but binds the wrong views.
   */
  public ProfileHeaderBinding6(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarView avatarView, ProgressBorderView progressBorder, MaterialButton followButton,
      FrameLayout container, TextView nameText, TextView statsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.progressBorder = progressBorder;
    this.followButton = followButton;
    this.container = container;
    this.nameText = nameText;
    this.statsText = statsText;
  }

  public abstract void setViewModel(SignUpViewModel viewModel);
}
