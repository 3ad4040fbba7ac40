/*
 * Gives typed access to a form layout with three Material text inputs, each TextInputEditText
 * paired with its TextInputLayout, plus an action button, a TextSwitcher, an icon, a container, a
 * label and a divider. It also keeps the ChangePasswordViewModel being shown. ComposerBindingImpl
 * passes the located views into this constructor and adds the logic that pushes model state into
 * the button, the first input layout and the switcher.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ComposerBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ir.melvono.baham.tools.button.ActionButton actionButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText inputFirst;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout layoutFirst;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText inputSecond;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout layoutSecond;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText inputThird;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout layoutThird;
    @NonNull
    public final android.widget.TextSwitcher textSwitcher;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.LinearLayout containerLayout;
    @NonNull
    public final android.widget.TextView labelText;
    @NonNull
    public final android.view.View dividerTwo;
    /**
     * ComposerBindingImpl writes this in setViewModel and reads it at the start of each
     * executeBindings pass. A null model leaves the loading flag false, hides the first input
     * layout and passes null text to the switcher.
     */
    public app.changepassword.ChangePasswordViewModel mViewModel;

    public ComposerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ir.melvono.baham.tools.button.ActionButton actionButton, com.google.android.material.textfield.TextInputEditText inputFirst
        , com.google.android.material.textfield.TextInputLayout layoutFirst, com.google.android.material.textfield.TextInputEditText inputSecond
        , com.google.android.material.textfield.TextInputLayout layoutSecond, com.google.android.material.textfield.TextInputEditText inputThird
        , com.google.android.material.textfield.TextInputLayout layoutThird, android.widget.TextSwitcher textSwitcher
        , android.widget.ImageView iconImage, android.widget.LinearLayout containerLayout
        , android.widget.TextView labelText, android.view.View dividerTwo
    ) {
        // The field assignments run after ViewDataBinding is set up, so subclasses can use the
        // views as soon as this call returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.inputFirst = inputFirst;
        this.layoutFirst = layoutFirst;
        this.inputSecond = inputSecond;
        this.layoutSecond = layoutSecond;
        this.inputThird = inputThird;
        this.layoutThird = layoutThird;
        this.textSwitcher = textSwitcher;
        this.iconImage = iconImage;
        this.containerLayout = containerLayout;
        this.labelText = labelText;
        this.dividerTwo = dividerTwo;
    }

}
