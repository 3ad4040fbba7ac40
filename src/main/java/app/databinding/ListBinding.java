package app.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for a screen showing a single list bound to a debug settings view model.
 */
abstract public class ListBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Set by the subclass setter; null until set.
     */
    public app.chat.settings.DebugSettingsViewModel viewModel;

    public final RecyclerView recyclerView;
    /**
     * Creates an instance of <code>ListBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public ListBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
