/*
 * Keeps four final view references, assigned once in the constructor, and a public model field
 * that nothing in this class assigns.
 */
package app.databinding;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import ir.melvono.baham.tools.button.ActionButton;
import app.editprofile.EditProfileViewModel;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of an input row; subclasses supply setModel to push an EditProfileViewModel into them.
 */
public abstract class InputBarBinding extends ViewDataBinding {
  public final ActionButton actionButton;
  public final AppCompatEditText input;
  public final TextView label;
  public final TextSwitcher switcher;
  public EditProfileViewModel model;

  /**
   * Arguments follow switcher, input, label, action button order, which differs from the field
   * order, so callers must match the parameter list rather than the declarations.
   */
  public InputBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextSwitcher switcher, AppCompatEditText input, TextView label, ActionButton actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switcher = switcher;
    this.input = input;
    this.label = label;
    this.actionButton = actionButton;
  }

  public abstract void setModel(EditProfileViewModel model);

}
