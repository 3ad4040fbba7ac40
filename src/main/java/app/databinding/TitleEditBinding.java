/*
 * Holds typed references to a title-editing row: a TextSwitcher, an AppCompatEditText, a counter
 * TextView and an ActionButton. It also has an EditProfileViewModel slot that subclasses fill
 * through setViewModel; TitleEditBindingImpl reads that slot in its watcher, click handler and
 * executeBindings.
 */
package app.databinding;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.tools.button.ActionButton;

import app.editprofile.EditProfileViewModel;

public abstract class TitleEditBinding extends ViewDataBinding {
    /**
     * Null until setViewModel runs, and every reader in TitleEditBindingImpl checks for null
     * first.
     */
    public EditProfileViewModel viewModel;
    public final TextSwitcher titleSwitcher;

    public final AppCompatEditText inputText;

    public final TextView counterText;

    public final ActionButton actionButton;

    public TitleEditBinding(Object _bindingComponent, View _root, int _localFieldCount, TextSwitcher titleSwitcher,
                            AppCompatEditText inputText, TextView counterText, ActionButton actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleSwitcher = titleSwitcher;
        this.inputText = inputText;
        this.counterText = counterText;
        this.actionButton = actionButton;
    }

    public abstract void setViewModel(EditProfileViewModel vm);
}
