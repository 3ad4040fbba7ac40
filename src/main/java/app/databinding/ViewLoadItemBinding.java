/*
 * Abstract binding for a row with a container, an image, a divider view and a title text, tied to
 * a PageKey through the abstract setPageKey.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.paging.PageKey;

public abstract class ViewLoadItemBinding extends androidx.databinding.ViewDataBinding {

    public final RelativeLayout container;

    public final ImageView imageView;

    public final View dividerView;

    public final TextView titleText;

    /**
     * Public and null until set; setPageKey is the setter a concrete binding implements for it.
     */
    public PageKey pageKey;

    public ViewLoadItemBinding(Object component, View root, int localFieldCount,
                            final RelativeLayout container,

                            final ImageView imageView,

                            final View dividerView,

                            final TextView titleText
    ) {
        super(component, root, localFieldCount);
        this.container = container;
        this.imageView = imageView;
        this.dividerView = dividerView;
        this.titleText = titleText;
    }

    public abstract void setPageKey(PageKey pageKey);
}
