/*
 * Holds the views of an edit-profile text switch layout (a TextSwitcher, an edit text, a label and
 * an action button) plus an EditProfileViewModel field that subclasses fill through the abstract
 * bindViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import ir.melvono.baham.tools.button.ActionButton;

public abstract class BaseTextSwitchBinding extends androidx.databinding.ViewDataBinding {

    public app.editprofile.EditProfileViewModel mViewModel;
    // views
    public final TextSwitcher switcher;
    public final AppCompatEditText input;
    public final TextView label;
    public final ActionButton actionButton;

    public BaseTextSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextSwitcher switcher
        , AppCompatEditText input
        , TextView label
        , ActionButton actionButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switcher = switcher;
        this.input = input;
        this.label = label;
        this.actionButton = actionButton;
    }

    /**
     * Each concrete binding decides how the model is stored and which views it refreshes.
     */
    public abstract void bindViewModel(app.editprofile.EditProfileViewModel ViewModel);
}
