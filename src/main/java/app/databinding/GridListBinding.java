/*
 * Abstract binding for a ConstraintLayout that holds a GridRecyclerView and an emptyView, plus a
 * public EmojiStoreViewModel field.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.tools.GridRecyclerView;

import app.profile.ui.EmojiStoreViewModel;

public abstract class GridListBinding extends androidx.databinding.ViewDataBinding {

    public final ConstraintLayout container;

    public final GridRecyclerView recyclerView;

    public final View emptyView;

    /**
     * There is no setter, so the field is assigned directly, and assigning it does not by itself
     * schedule a rebind.
     */
    public EmojiStoreViewModel viewModel;

    public GridListBinding(Object component, View root, int localFieldCount,
                           final ConstraintLayout container,

                           final GridRecyclerView recyclerView,

                           final View emptyView
    ) {
        super(component, root, localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }
}
