/*
 * Abstract binding for a chat row card with an image view, a button, a text view and a constraint
 * root, given a ChatRowModel through a subclass's setItem. Callers create it with the two static
 * inflate methods: the three-argument form forwards to the four-argument form, which inflates a
 * fixed layout id through ViewDataBinding.inflateInternal and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.list.ChatRowModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonCardBinding extends ViewDataBinding {
    public ChatRowModel item;
    public final SimpleDraweeView imageView;
    public final ConstraintLayout rootLayout;
    public final MaterialButton button;
    public final TextView textView;

    public ButtonCardBinding(Object _bindingComponent, View _root, int _localFieldCount, SimpleDraweeView imageView, ConstraintLayout rootLayout, MaterialButton button, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.button = button;
        this.textView = textView;
    }

    /**
     * Abstract; the item field is public, but only the implementing subclass decides when it is
     * assigned and how the views refresh.
     */
    public abstract void setItem(ChatRowModel item);

    /**
     * Variant without a component; it calls DataBindingUtil.getDefaultComponent() before delegating with a null component.
     */
    public static ButtonCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The returned default component is discarded, so inflateInternal receives the null passed
        // on below.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * Inflates the card layout through ViewDataBinding.B; the cast holds only if that layout id maps to this
     * binding class.
     */
    public static ButtonCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ButtonCardBinding) ViewDataBinding.inflateInternal(inflater, 2131558806, root, attachToRoot, component);
    }
}
