/*
 * Stores a CoordinatorLayout and a RecyclerView from one layout together with a StoryViewModel
 * reference; no setter or binding logic is declared.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ScrollListBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * Public and non-final; it is null until assigned.
     */
    public app.supervision.StoryViewModel mViewModel;

    public ScrollListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        // Stores the two views once ViewDataBinding is set up.
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator;
        this.recyclerView = recyclerView;
    }

}
