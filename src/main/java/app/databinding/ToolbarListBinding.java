/*
 * Abstract binding that only keeps references to a Toolbar, a RecyclerView and a ProgressBar. It
 * declares no variables, so callers set up these views directly in code.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarListBinding extends androidx.databinding.ViewDataBinding {

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    /**
     * The views are stored in the order received, with no null checks.
     */
    public ToolbarListBinding(Object component, View root, int localFieldCount,
                              final ProgressBar progressBar,

                              final RecyclerView recyclerView,

                              final Toolbar toolbar
    ) {
        super(component, root, localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
