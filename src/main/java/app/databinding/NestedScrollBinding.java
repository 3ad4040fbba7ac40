/*
 * Abstract binding that holds a RelativeLayout container, its NestedScrollView and a public
 * DefaultOptions field with no setter. It adds no behaviour beyond storing these references.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import poll.DefaultOptions;

public abstract class NestedScrollBinding extends androidx.databinding.ViewDataBinding {

    public final RelativeLayout container;

    public final NestedScrollView scrollView;

    public DefaultOptions options;

    public NestedScrollBinding(Object component, View root, int localFieldCount,
                               final RelativeLayout container,

                               final NestedScrollView scrollView
    ) {
        super(component, root, localFieldCount);
        this.container = container;
        this.scrollView = scrollView;
    }
}
