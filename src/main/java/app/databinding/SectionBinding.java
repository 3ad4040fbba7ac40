package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for a titled section with a divider, a count and a list; subclasses decide how the view
 * model is bound.
 */
abstract public class SectionBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Holds the view model last passed to setViewModel; null until one is set.
     */
    public soltetra.LikerSelectViewModel viewModel;

    public final TextView titleView;
    public final View dividerView;
    public final TextView countView;
    public final RecyclerView recyclerView;
    /**
     * Creates an instance of <code>SectionBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public SectionBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            android.widget.TextView titleView,
            @NonNull
            android.view.View dividerView,
            @NonNull
            android.widget.TextView countView,
            @NonNull
            androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.countView = countView;
        this.recyclerView = recyclerView;
    }

    /**
     * Updates the ViewModel used by the data binding class.
     *
     * @param viewModel The ViewModel content to be assigned. This ViewModel provides the data
     *                  and state to be displayed in the corresponding view.
     */
    public abstract void setViewModel(@Nullable soltetra.LikerSelectViewModel viewModel);
}
