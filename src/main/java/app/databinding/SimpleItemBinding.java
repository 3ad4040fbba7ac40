/*
 * Abstract binding with no exposed views and one ServiceItemHolder variable, itemModel. inflate
 * forwards the parent and attach flag to inflateInternal with a null component, which inflates a
 * fixed layout resource and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cards.ServiceItemHolder;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleItemBinding extends ViewDataBinding {
    public ServiceItemHolder itemModel;

    public SimpleItemBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    public static SimpleItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        DataBindingUtil.getDefaultComponent();
        return inflateInternal(layoutInflater, viewGroup, z, null);
    }

    public static SimpleItemBinding inflateInternal(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (SimpleItemBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558834, viewGroup, z, obj);
    }
}
