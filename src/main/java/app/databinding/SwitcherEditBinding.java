/*
 * Abstract binding for an edit layout with a TextSwitcher, an AppCompatEditText input, a status
 * TextView and a submit ActionButton. It also holds an EditProfileViewModel in the public handler
 * field, which is set through the abstract setHandler.
 */
package app.databinding;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import ir.melvono.baham.tools.button.ActionButton;

import app.editprofile.EditProfileViewModel;

public abstract class SwitcherEditBinding extends androidx.databinding.ViewDataBinding {

    public final TextSwitcher switcher;

    public final AppCompatEditText inputText;

    public final TextView statusView;

    public final ActionButton submitButton;

    public EditProfileViewModel handler;

    public SwitcherEditBinding(Object component, View root, int localFieldCount,
                               final TextSwitcher switcher,

                               final AppCompatEditText inputText,

                               final TextView statusView,

                               final ActionButton submitButton
    ) {
        super(component, root, localFieldCount);
        this.switcher = switcher;
        this.inputText = inputText;
        this.statusView = statusView;
        this.submitButton = submitButton;
    }

    /**
     * Abstract; the concrete binding receives the EditProfileViewModel through this method, in the
     * same form as ActionButtonBinding3.setHandler.
     */
    public abstract void setHandler(EditProfileViewModel editProfileViewModel);
}
