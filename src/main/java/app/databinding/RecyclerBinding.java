/*
 * Abstract binding holding one RecyclerView and a nullable AddObjectViewModel variable, with the
 * view supplied by a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import addobject.AddObjectViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerBinding extends ViewDataBinding {

    // views
    @NonNull
    public final RecyclerView recyclerView;
    // variables
    @Nullable
    public AddObjectViewModel mViewModel;

    /**
     * The field count passes to ViewDataBinding as given.
     */
    public RecyclerBinding(final Object bindingComponent, final View root, final int localFieldCount, final RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);

        this.recyclerView = recyclerView;

    }
}
