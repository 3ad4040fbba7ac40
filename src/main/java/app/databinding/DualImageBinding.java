/*
 * Abstract binding for a layout with two image views and a label inside a ConstraintLayout; it has
 * no bound variables. The inflate helpers build it from a fixed layout resource through
 * ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class DualImageBinding extends androidx.databinding.ViewDataBinding {

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final ConstraintLayout container;

    public final TextView label;

    /**
     * The views are stored as given. They are public and final, so callers set images and text on
     * them directly.
     */
    public DualImageBinding(Object component, View root, int localFieldCount,
                            final ImageView firstImage,

                            final ImageView secondImage,

                            final ConstraintLayout container,

                            final TextView label
    ) {
        super(component, root, localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.container = container;
        this.label = label;
    }

    /**
     * inflateInternal inflates into parent, attaching only when attachToParent is true. Its result
     * is cast to this type, so a different binding class for that layout would fail here with a
     * ClassCastException.
     */
    public static DualImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent,
                                           Object component) {
        return (DualImageBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558812, parent,
                attachToParent, component);
    }

    public static DualImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // The overload without a component calls androidx.databinding.DataBindingUtil.getDefaultComponent() first, then passes a null component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

}
