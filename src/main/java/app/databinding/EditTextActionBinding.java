/*
 * Abstract binding for an input row with an edit text, an ActionButton and a subtitle, bound to a
 * ChatInputViewModel held in formModel. Concrete subclasses must implement setForm to supply that
 * model.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.tools.button.ActionButton;
import in.ChatInputViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class EditTextActionBinding extends ViewDataBinding {
    public final AppCompatEditText inputEdit;

    public final ActionButton actionButton;

    public final AppCompatTextView subtitleText;

    public ChatInputViewModel formModel;

    public EditTextActionBinding(Object obj, View view, int i, AppCompatEditText appCompatEditText, ActionButton actionButton2, AppCompatTextView appCompatTextView) {
        super(obj, view, i);
        this.inputEdit = appCompatEditText;
        this.actionButton = actionButton2;
        this.subtitleText = appCompatTextView;
    }

    public abstract void setForm(ChatInputViewModel chatInputViewModel);
}
