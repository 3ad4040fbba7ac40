/*
 * Gives typed access to six views of one layout: a title and a subtitle, an edit text, a
 * TextSwitcher, an icon and an action button. A ChatRequestViewModel reference is kept alongside
 * them. The constructor only stores what it receives, and this class declares no setter or binding
 * logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class SearchBarBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText editText;
    @NonNull
    public final android.widget.TextSwitcher textSwitcher;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    @NonNull
    public final ir.melvono.baham.tools.button.ActionButton actionButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    /**
     * Public and non-final, so any holder of the binding can replace it; it is null until
     * assigned.
     */
    public app.chatrequest.ChatRequestViewModel mViewModel;

    public SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView titleText, androidx.appcompat.widget.AppCompatEditText editText
        , android.widget.TextSwitcher textSwitcher, androidx.appcompat.widget.AppCompatImageView iconImage
        , ir.melvono.baham.tools.button.ActionButton actionButton
        , androidx.appcompat.widget.AppCompatTextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.editText = editText;
        this.textSwitcher = textSwitcher;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
    }

}
