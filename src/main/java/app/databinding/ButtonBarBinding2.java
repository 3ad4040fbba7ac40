/*
 * Abstract data-binding base holding three ActionButtons, the ConstraintLayout around them and a
 * label TextView; it declares no bindable variables, so it only exposes these views. The
 * constructor passes the component, root and local field count to ViewDataBinding and stores each
 * view in a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.tools.button.ActionButton;

public abstract class ButtonBarBinding2 extends ViewDataBinding {
    public final ActionButton firstButton;
    public final ActionButton secondButton;
    public final ActionButton thirdButton;
    public final ConstraintLayout buttonContainer;
    public final TextView labelText;

    public ButtonBarBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        ActionButton firstButton, ActionButton secondButton, ActionButton thirdButton,
        ConstraintLayout buttonContainer, TextView labelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.buttonContainer = buttonContainer;
        this.labelText = labelText;
    }
}
