/*
 * Abstract binding base with no views, bound to a base.TitleTextItem that setItem receives and the
 * public item field holds.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;

public abstract class TitleTextBindingBase extends androidx.databinding.ViewDataBinding {

    public TitleTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setItem(@Nullable base.TitleTextItem Item);

    public base.TitleTextItem item;
}
