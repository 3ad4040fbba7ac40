/*
 * Binding for an avatar layout: an image inside a container between two divider views, plus a
 * MedalUiModel slot. Inflation always goes through inflateInternal with no parent and no
 * attaching, so the caller must add the returned root view to its own hierarchy.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ir.melvono.baham.tools.avatar.RoundedImageView;
import app.profile.model.MedalUiModel;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class AvatarBinding3 extends ViewDataBinding {
  // views
  public final RoundedImageView avatarImage;
  public final View bottomDivider;
  public final FrameLayout avatarContainer;
  public final View topDivider;
  public MedalUiModel viewModel;

  /**
   * Views arrive in the order top divider, bottom divider, image, container, which differs from
   * the field declarations; callers must match this parameter order.
   */
  public AvatarBinding3(Object bindingComponent, View root, int localFieldCount, View topDivider, View bottomDivider, RoundedImageView avatarImage, FrameLayout avatarContainer) {
    super(bindingComponent, root, localFieldCount);
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.avatarImage = avatarImage;
    this.avatarContainer = avatarContainer;
  }

  /**
   * No parent is accepted; DataBindingUtil.getDefaultComponent() runs before the null-component overload.
   */
  public static AvatarBinding3 inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  public static AvatarBinding3 inflate(LayoutInflater inflater, Object component) {
    return (AvatarBinding3) ViewDataBinding.inflateInternal(inflater, 2131558554, null, false, component);
  }

  public abstract void setViewModel(MedalUiModel viewModel);
}
