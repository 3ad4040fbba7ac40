/*
 * Abstract binding for an icon row with an image, a label, a divider and a root RelativeLayout;
 * the static inflate methods build it from one fixed layout resource.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class IconRowBinding extends androidx.databinding.ViewDataBinding {

    public IconRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView iconImage
        , android.widget.RelativeLayout rootLayout
        , androidx.appcompat.widget.AppCompatTextView labelText
        , android.view.View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.rootLayout = rootLayout;
        this.labelText = labelText;
        this.divider = divider;
    }
    @NonNull
    public static IconRowBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // the default component is looked up and passed on
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IconRowBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates that layout and returns its binding; the cast throws
        // ClassCastException if the layout's binding is not an IconRowBinding.
        return (IconRowBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558783, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    @Nullable
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView labelText;
    @NonNull
    public final android.view.View divider;
}
