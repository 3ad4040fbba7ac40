/*
 * Abstract binding that keeps an action button and a title view handed in by a subclass
 * constructor; passing the edit-profile view model in through setItem is left to that subclass.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.editprofile.EditProfileViewModel;
import ir.melvono.baham.tools.button.ActionButton;
import androidx.databinding.ViewDataBinding;

public abstract class ActionSheetBinding2 extends ViewDataBinding {
    public EditProfileViewModel viewModel;
    public final ActionButton actionButton;
    public final AppCompatTextView titleView;

    public ActionSheetBinding2(Object _bindingComponent, View _root, int _localFieldCount, ActionButton actionButton, AppCompatTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleView = titleView;
    }

    /**
     * Abstract, and nothing in this class writes the public viewModel field, so any storing or
     * refreshing happens in the subclass.
     */
    public abstract void setItem(EditProfileViewModel item);
}
