/*
 * Abstract binding that holds twelve views of a header layout: two buttons, a container, an icon,
 * a stats layout and seven text views. It declares no variables or setters, so it only gives typed
 * access to the views; a concrete subclass passes them in and does any binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileHeaderBinding extends ViewDataBinding {

  public final AppCompatButton primaryButton;

  public final AppCompatButton secondaryButton;

  public final ConstraintLayout headerLayout;

  public final TextView titleView;

  public final TextView subtitleView;

  public final ImageView iconView;

  public final RelativeLayout statsLayout;

  public final TextView valueView;

  public final TextView countView;

  public final TextView timeView;

  public final TextView nameView;

  public final TextView statusView;

  /**
   * Each view argument is stored unchanged in the field of the same name, and the first three
   * arguments go to ViewDataBinding.
   */
  public ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton primaryButton, AppCompatButton secondaryButton,
      ConstraintLayout headerLayout, TextView titleView, TextView subtitleView, ImageView iconView,
      RelativeLayout statsLayout, TextView valueView, TextView countView, TextView timeView,
      TextView nameView, TextView statusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.headerLayout = headerLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.statsLayout = statsLayout;
    this.valueView = valueView;
    this.countView = countView;
    this.timeView = timeView;
    this.nameView = nameView;
    this.statusView = statusView;
  }
}
