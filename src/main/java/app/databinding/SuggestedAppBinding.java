/*
 * Creates and holds the views of a suggested-app row: a title, an action text, a SimpleDraweeView
 * icon, a LinearLayout container and a ConstraintLayout root. Both inflate methods build the
 * binding through ViewDataBinding.inflateInternal, and getApp reads back whatever view model mApp
 * holds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.ui.shop.suggestedApps.AppItemViewModel;

/**
 * Abstract binding for one suggested-app row. The bound AppItemViewModel is set through setApp.
 */
public abstract class SuggestedAppBinding extends ViewDataBinding {
    public final TextView titleText;

    public final SimpleDraweeView icon;

    public final LinearLayout container;

    public final ConstraintLayout root;

    public final TextView actionText;

    /**
     * Read by getApp; nothing in this class assigns it, so it stays null until something stores a
     * value.
     */
    public AppItemViewModel mApp;

    public SuggestedAppBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText,
                               SimpleDraweeView icon, LinearLayout container, ConstraintLayout root,
                               TextView actionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.icon = icon;
        this.container = container;
        this.root = root;
        this.actionText = actionText;
    }

    public static SuggestedAppBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        DataBindingUtil.getDefaultComponent();
        // Delegates to the four-argument form with a null component.
        return inflate(inflater, container, attachToParent, null);
    }

    public static SuggestedAppBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent,
                                              Object component) {
        // When attachToParent is true, the inflated root is added to container. The cast throws
        // ClassCastException if inflateInternal returns a binding of another type.
        SuggestedAppBinding binding = (SuggestedAppBinding) ViewDataBinding
                .inflateInternal(inflater, 2131558845, container, attachToParent, component);
        return binding;
    }

    public abstract void setApp(AppItemViewModel vm);

    /**
     * Returns mApp as it is, including null.
     */
    public AppItemViewModel getApp() {
        return mApp;
    }
}
