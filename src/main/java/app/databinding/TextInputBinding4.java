/*
 * Abstract binding for a text input layout with label, counter and hint views, which subclasses
 * supply through the constructor; they also implement setViewModel to bind an InputViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import input.InputViewModel;

public abstract class TextInputBinding4 extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView hintText;

  /**
   * Holds the bound InputViewModel for subclasses, which write it in setViewModel.
   */
  public InputViewModel mViewModel;

  public TextInputBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout inputLayout, TextView labelText, TextView counterText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputLayout = inputLayout;
    this.labelText = labelText;
    this.counterText = counterText;
    this.hintText = hintText;
  }

  public abstract void setViewModel(@Nullable InputViewModel viewModel);
}
