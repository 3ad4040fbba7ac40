/*
 * Abstract binding base that stores a single TextView and adds no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding{
    @NonNull
    public final TextView textView;
    public SingleTextBinding(Object component, View root, int localFieldCount,
        TextView textView) {
        super(component, root, localFieldCount);
        this.textView = textView;
    }
}
