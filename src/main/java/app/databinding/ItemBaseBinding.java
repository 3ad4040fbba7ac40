/*
 * Holds the nine views of one list-item layout so subclasses and callers reach them as typed
 * fields instead of looking them up. A concrete subclass such as ItemDetailBinding maps the
 * inflated views by index and passes them up through the constructor, which only stores them. The
 * two static inflate methods form one path: the three-argument form hands the default binding
 * component to the four-argument form, which inflates a fixed layout resource and casts the
 * resulting binding to this type.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemBaseBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView actionView;

    @NonNull
    public final android.widget.TextView detailView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView labelView;

    @NonNull
    public final android.widget.LinearLayout itemLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView footerView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView valueView;

    /**
     * Parameters arrive in a different order from the field declarations, and six of them share
     * the AppCompatTextView type, so a swapped argument still compiles and silently wires the
     * wrong view to a field.
     */
    public ItemBaseBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            android.widget.LinearLayout itemLayout,
            @NonNull
            androidx.appcompat.widget.AppCompatTextView titleView,
            @NonNull
            androidx.appcompat.widget.AppCompatTextView subtitleView,
            @NonNull
            androidx.appcompat.widget.AppCompatImageView iconView,
            @NonNull
            androidx.appcompat.widget.AppCompatTextView valueView,
            @NonNull
            androidx.appcompat.widget.AppCompatTextView labelView,
            @NonNull
            android.widget.TextView detailView,
            @NonNull
            androidx.appcompat.widget.AppCompatTextView actionView,
            @NonNull
            androidx.appcompat.widget.AppCompatTextView footerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.itemLayout = itemLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.valueView = valueView;
        this.labelView = labelView;
        this.detailView = detailView;
        this.actionView = actionView;
        this.footerView = footerView;
    }

    /**
     * Callers that pass no component get the default one, so the views are bound the same way
     * whichever overload is used.
     */
    @NonNull
    public static app.databinding.ItemBaseBinding inflate(
            @NonNull
            android.view.LayoutInflater inflater,
            @Nullable
            android.view.ViewGroup root,
            boolean attachToRoot
    ) {
        // The three-argument form inflates with the default binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static app.databinding.ItemBaseBinding inflate(
            @NonNull
            android.view.LayoutInflater inflater,
            @Nullable
            android.view.ViewGroup root,
            boolean attachToRoot,
            @Nullable
            java.lang.Object bindingComponent
    ) {
        // The cast succeeds only when the binding created for this layout extends this class;
        // otherwise it throws ClassCastException at runtime.
        return (app.databinding.ItemBaseBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131559088, root, attachToRoot, bindingComponent);
    }
}
