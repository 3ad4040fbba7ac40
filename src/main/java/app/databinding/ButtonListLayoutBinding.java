/*
 * Bundles seven views of a list screen, two buttons, an icon, a title, a RecyclerView, a button
 * bar and a divider, with a ChatListPresenter slot. The views are fixed once by the constructor.
 * The presenter is supplied afterwards through the abstract setViewModel, which a concrete
 * subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.list.ChatListPresenter;

public abstract class ButtonListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayoutCompat buttonBar;

  @NonNull
  public final View dividerView;

  /**
   * May be null before setViewModel runs and after it is called with null, so readers have to
   * handle a missing presenter.
   */
  @Nullable
  public ChatListPresenter viewModel;

  public ButtonListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, ImageView iconView, TextView titleText,
      RecyclerView listView, LinearLayoutCompat buttonBar, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.iconView = iconView;
    this.titleText = titleText;
    this.listView = listView;
    this.buttonBar = buttonBar;
    this.dividerView = dividerView;
  }

  /**
   * A concrete subclass decides what this marks dirty and how it schedules the rebind.
   */
  public abstract void setViewModel(@Nullable ChatListPresenter viewModel);
}
