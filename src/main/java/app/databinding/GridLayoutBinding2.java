/*
 * Abstract base holding a ConstraintLayout root, a GridRecyclerView and an overlay View, each set
 * once by the constructor, plus an EmojiStoreViewModel field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class GridLayoutBinding2 extends androidx.databinding.ViewDataBinding {

    public GridLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , ir.melvono.baham.tools.GridRecyclerView recyclerGrid
        , android.view.View overlayView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerGrid = recyclerGrid;
        this.overlayView = overlayView;
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final ir.melvono.baham.tools.GridRecyclerView recyclerGrid;
    @NonNull
    public final android.view.View overlayView;
    /**
     * Not assigned anywhere in this class, so it starts null.
     */
    public app.profile.ui.EmojiStoreViewModel model;
}
