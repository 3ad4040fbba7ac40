/*
 * Abstract data-binding base that keeps a text view and an ActionButton from its inflated layout,
 * plus an EditProfileViewModel variable in item. Any concrete subclass must implement setItem to
 * supply that model.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.editprofile.EditProfileViewModel;
import ir.melvono.baham.tools.button.ActionButton;
import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonBinding extends ViewDataBinding {
    public final AppCompatTextView textView;

    public final ActionButton actionButton;

    public EditProfileViewModel item;

    public ActionButtonBinding(Object obj, View view, int i, AppCompatTextView appCompatTextView, ActionButton actionButton2) {
        super(obj, view, i);
        this.textView = appCompatTextView;
        this.actionButton = actionButton2;
    }

    public abstract void setItem(EditProfileViewModel editProfileViewModel);
}
