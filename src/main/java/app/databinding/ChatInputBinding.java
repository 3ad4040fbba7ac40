/*
 * Abstract binding that holds an edit field, an ActionButton and a text view for a chat input,
 * together with the ChatInputViewModel that concrete subclasses store and bind through
 * setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import in.ChatInputViewModel;
import ir.melvono.baham.tools.button.ActionButton;

public abstract class ChatInputBinding extends ViewDataBinding {

  public final AppCompatEditText inputField;

  public final ActionButton submitButton;

  public final AppCompatTextView hintView;

  public ChatInputViewModel viewModel;

  /**
   * Passes the binding component, the root and the observable-field count straight to
   * ViewDataBinding.
   */
  public ChatInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText inputField, ActionButton submitButton, AppCompatTextView hintView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputField = inputField;
    this.submitButton = submitButton;
    this.hintView = hintView;
  }

  public abstract void setViewModel(ChatInputViewModel viewModel);
}
