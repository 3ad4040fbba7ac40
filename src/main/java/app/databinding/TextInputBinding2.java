/*
 * Binds an input row, made of an icon, a Material TextInputLayout and two text views, to an
 * InputViewModel. The views are fixed at construction. The view model arrives through the abstract
 * setViewModel, which a concrete subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import input.InputViewModel;

public abstract class TextInputBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView hintText;

  /**
   * Nullable: setViewModel accepts null, so readers must handle a missing model.
   */
  @Nullable
  public InputViewModel viewModel;

  public TextInputBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextInputLayout inputLayout, TextView errorText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.inputLayout = inputLayout;
    this.errorText = errorText;
    this.hintText = hintText;
  }

  public abstract void setViewModel(@Nullable InputViewModel viewModel);
}
