/*
 * Abstract binding whose layout exposes a single RelativeLayout container. Callers use inflate,
 * which forwards the parent and attach flag to inflateInternal. inflateInternal inflates a fixed
 * layout resource and casts the resulting binding to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class RelativeLayoutBinding extends ViewDataBinding {
    public final RelativeLayout container;

    public RelativeLayoutBinding(Object obj, View view, int i, RelativeLayout relativeLayout) {
        super(obj, view, i);
        this.container = relativeLayout;
    }

    public static RelativeLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The default component's result is discarded; inflation continues with a null component.
        DataBindingUtil.getDefaultComponent();
        return inflateInternal(layoutInflater, viewGroup, z, null);
    }

    public static RelativeLayoutBinding inflateInternal(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (RelativeLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558856, viewGroup, z, obj);
    }
}
