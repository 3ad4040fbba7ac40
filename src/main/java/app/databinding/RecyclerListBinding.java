/*
 * Abstract binding holding a RecyclerView, an empty-state text view and a ConstraintLayout
 * container, plus a StoryListViewModel variable. It only stores what the subclass constructor
 * passes and has no setter or inflate helper.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.story.StoryListViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerListBinding extends ViewDataBinding {
    public final TextView emptyText;

    public final RecyclerView recyclerView;

    public final ConstraintLayout container;

    public StoryListViewModel listViewModel;

    public RecyclerListBinding(Object obj, View view, int i, TextView textView, RecyclerView recyclerView2, ConstraintLayout constraintLayout) {
        super(obj, view, i);
        this.emptyText = textView;
        this.recyclerView = recyclerView2;
        this.container = constraintLayout;
    }
}
