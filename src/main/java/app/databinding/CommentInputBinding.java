/*
 * Abstract binding for a comment input screen that exposes a send button, an emoji-capable edit
 * text, an attach image, a toolbar and a title, and declares no variables. The static inflate
 * methods build it from a fixed layout resource with no parent and without attaching, so the
 * caller must add the root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import ir.melvono.baham.tools.EmojiconEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CommentInputBinding extends ViewDataBinding {
    public final Button sendButton;

    public final EmojiconEditText messageEditText;

    public final AppCompatImageView attachImage;

    public final Toolbar toolbar;

    public final AppCompatTextView titleText;

    public CommentInputBinding(Object obj, View view, int i, Button button, EmojiconEditText emojiconEditText, AppCompatImageView appCompatImageView, Toolbar toolbar, AppCompatTextView appCompatTextView) {
        super(obj, view, i);
        this.sendButton = button;
        this.messageEditText = emojiconEditText;
        this.attachImage = appCompatImageView;
        this.toolbar = toolbar;
        this.titleText = appCompatTextView;
    }

    public static CommentInputBinding inflate(LayoutInflater layoutInflater) {
        // The default component's result is discarded; inflation proceeds with a null component.
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, null);
    }

    public static CommentInputBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // Passing no parent and false for attach means the layout root gets no parent-derived
        // layout params.
        return (CommentInputBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558482, null, false, obj);
    }
}
