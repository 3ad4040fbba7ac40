/*
 * Abstract data-binding base for a compose bar. The constructor passes the binding component, root
 * view and local field count to ViewDataBinding and keeps four child views in final fields, an
 * input, a caption, a text switcher and an action button. A concrete subclass implements
 * setViewModel to hold an EditProfileViewModel in the public viewModel field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import app.editprofile.EditProfileViewModel;
import ir.melvono.baham.tools.button.ActionButton;

public abstract class ComposeBarBinding extends ViewDataBinding {
  public final ActionButton actionButton;

  public final TextView captionText;

  public final AppCompatEditText inputText;

  public final TextSwitcher textSwitcher;

  public EditProfileViewModel viewModel;

  public ComposeBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextSwitcher textSwitcher, AppCompatEditText inputText, TextView captionText,
      ActionButton actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textSwitcher = textSwitcher;
    this.inputText = inputText;
    this.captionText = captionText;
    this.actionButton = actionButton;
  }

  public abstract void setViewModel(EditProfileViewModel viewModel);
}
