/*
 * Abstract binding for a sign-up form with two TextInputLayouts and two label TextViews inside a
 * RelativeLayout container, plus the SignUpViewModel that the subclass binds through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.chat2.SignUpViewModel;

public abstract class TextInputBinding extends androidx.databinding.ViewDataBinding {
  public final TextInputLayout firstInput;

  public final TextInputLayout secondInput;

  public final RelativeLayout container;

  public final TextView firstLabel;

  public final TextView secondLabel;

  public SignUpViewModel viewModel;

  /**
   * The two TextInputLayout parameters and the two TextView parameters share types, so their order
   * alone decides which view becomes first and which becomes second.
   */
  public TextInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout firstInput, TextInputLayout secondInput, RelativeLayout container,
      TextView firstLabel, TextView secondLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.container = container;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }

  public abstract void setViewModel(SignUpViewModel viewModel);
}
