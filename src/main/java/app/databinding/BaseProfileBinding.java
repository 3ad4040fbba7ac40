/*
 * Declares the view references shared by bindings of a profile row layout: an avatar, two icons, a
 * container, title, subtitle, value and footer texts, and a divider. Subclasses pass the views
 * they mapped to the constructor, which stores each one in a final field. The static inflate
 * methods inflate the layout by resource id through the data binding library and cast the result
 * to this type. The shorter inflate method supplies the library's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseProfileBinding extends androidx.databinding.ViewDataBinding {

    // views
    public final SimpleDraweeView avatarImage;
    public final ConstraintLayout container;
    public final ImageView iconEnd;
    public final ImageView iconStart;
    public final TextView subtitleText;
    public final View divider;
    public final TextView footerText;
    public final TextView titleText;
    public final TextView valueText;

    /**
     * Arguments come in this order, which differs from the field order above. A subclass that
     * swaps two views of the same type would still compile but would store the wrong view in each
     * field.
     */
    public BaseProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SimpleDraweeView avatarImage
        , ImageView iconStart
        , ImageView iconEnd
        , ConstraintLayout container
        , TextView titleText
        , TextView subtitleText
        , TextView valueText
        , TextView footerText
        , View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.footerText = footerText;
        this.divider = divider;
    }

    public static BaseProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The default component is passed on.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static BaseProfileBinding inflate( LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
        // inflateInternal returns the binding the library has for this layout id, and the cast
        // holds only if that binding extends this class.
        return (BaseProfileBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131559069, root, attachToRoot, _bindingComponent);
    }

}
