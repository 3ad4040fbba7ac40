/*
 * Holds typed references to a form layout under a ConstraintLayout root: two TextInputLayouts and
 * title and hint TextViews. It also has an InputViewModel slot that subclasses fill through the
 * abstract setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import input.InputViewModel;

public abstract class FormBinding2 extends ViewDataBinding {
    public final ConstraintLayout root;

    public final TextInputLayout inputLayout;

    public final TextView titleText;

    public final TextView hintText;

    public final TextInputLayout secondaryLayout;

    /**
     * Not assigned here; null until setViewModel or a caller stores a value.
     */
    public InputViewModel viewModel;

    /**
     * inputLayout and secondaryLayout share a type, as do titleText and hintText, so swapped
     * arguments compile but bind the wrong views.
     */
    public FormBinding2(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout root,
                        TextInputLayout inputLayout, TextView titleText, TextView hintText,
                        TextInputLayout secondaryLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.inputLayout = inputLayout;
        this.titleText = titleText;
        this.hintText = hintText;
        this.secondaryLayout = secondaryLayout;
    }

    public abstract void setViewModel(InputViewModel vm);
}
