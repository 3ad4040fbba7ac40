/*
 * Abstract binding for a service card with two texts, an ImageView, a SimpleDraweeView and a
 * ConstraintLayout root, bound to an app.cards.ServiceItemHolder through setItem; the static
 * inflate methods build it from one fixed layout resource.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ShopItemBindingBase extends androidx.databinding.ViewDataBinding {

    public ShopItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.ImageView iconImage
        , com.facebook.drawee.view.SimpleDraweeView avatarImage
        , android.widget.TextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.avatarImage = avatarImage;
        this.subtitleText = subtitleText;
    }
    @NonNull
    public static ShopItemBindingBase inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // the default component is looked up but not passed on
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        // Null is passed instead of the default component, so the binding is built without one.
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static ShopItemBindingBase inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if the inflated layout's binding is not a
        // ShopItemBindingBase.
        return (ShopItemBindingBase) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558824, root, attachToRoot, bindingComponent);
    }

    public abstract void setItem(@Nullable app.cards.ServiceItemHolder Item);

    @NonNull
    public final android.widget.TextView titleText;
    @Nullable
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView avatarImage;
    @NonNull
    public final android.widget.TextView subtitleText;
    /**
     * Public and never written by this class.
     */
    public app.cards.ServiceItemHolder item;
}
