/*
 * Holds typed references to a card layout: a CardView, a RecyclerView, a ConstraintLayout root and
 * an emptyText TextView. It also has a SuggestedAppsViewModel slot, and the views come from a
 * subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import suggestions.SuggestedAppsViewModel;

public abstract class CardListBinding4 extends ViewDataBinding {
    public final CardView card;

    public final RecyclerView recycler;

    public final ConstraintLayout root;

    public final TextView emptyText;

    /**
     * Public and unassigned in this class, so it is null until a subclass or caller sets it.
     */
    public SuggestedAppsViewModel viewModel;

    public CardListBinding4(Object _bindingComponent, View _root, int _localFieldCount, CardView card,
                            RecyclerView recycler, ConstraintLayout root, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.recycler = recycler;
        this.root = root;
        this.emptyText = emptyText;
    }
}
