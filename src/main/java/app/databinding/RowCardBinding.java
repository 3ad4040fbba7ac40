/*
 * Abstract binding that exposes the eight views of a card row as final fields set once by the
 * constructor: root, divider, icon, avatar, content layout and three text views. It declares no
 * variables and no view model, so any binding logic belongs to subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class RowCardBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  /**
   * The third parameter is the observed-field count handed to ViewDataBinding; the views are
   * stored exactly as passed.
   */
  public RowCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, View divider, ImageView icon, SimpleDraweeView avatar,
      ConstraintLayout contentLayout, TextView titleText, TextView subtitleText, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.icon = icon;
    this.avatar = avatar;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
  }
}
