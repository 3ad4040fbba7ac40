/*
 * Abstract binding holding a RecyclerView and a divider view passed in by a subclass constructor,
 * with a public RecyclerViewModel field that nothing in this class assigns and no setter or
 * binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;
import callback.RecyclerViewModel;

public abstract class RecyclerBinding3 extends ViewDataBinding {
    public RecyclerViewModel viewModel;
    public final RecyclerView recyclerView;
    public final View divider;

    public RecyclerBinding3(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.divider = divider;
    }
}
