/*
 * Abstract data-binding holder for a layout with an ActionButton and a title view, plus the
 * EditProfileViewModel that layout reads. Concrete bindings such as AgeInputBinding store the
 * model through setHandler and turn it into view updates.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.tools.button.ActionButton;

import app.editprofile.EditProfileViewModel;

public abstract class ActionButtonBinding3 extends androidx.databinding.ViewDataBinding {

    public final ActionButton actionButton;

    public final AppCompatTextView titleView;

    public EditProfileViewModel model;

    public ActionButtonBinding3(Object component, View root, int localFieldCount,
                                final ActionButton actionButton,

                                final AppCompatTextView titleView
    ) {
        // localFieldCount goes straight to ViewDataBinding and sets how many observable slots the
        // concrete binding can register.
        super(component, root, localFieldCount);
        this.actionButton = actionButton;
        this.titleView = titleView;
    }

    public abstract void setHandler(EditProfileViewModel editProfileViewModel);
}
