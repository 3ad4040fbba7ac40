package app.databinding;

import androidx.annotation.NonNull;

/**
 * Base for a layout with a title, image and list, carrying a review view model.
 */
abstract public class MediaListBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Stored view model; null until assigned by a subclass.
     */
    public ui.review.PribeBexViewModel viewModel;

    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    @NonNull
    public final android.widget.ImageView imageView;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final android.widget.TextView titleView;

    /**
     * Creates an instance of <code>MediaListBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public MediaListBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            android.widget.RelativeLayout rootLayout,
            @NonNull
            android.widget.ImageView imageView,
            @NonNull
            androidx.recyclerview.widget.RecyclerView recyclerView,
            @NonNull
            android.widget.TextView titleView
    ) {
        // Views are kept as given; all are required non-null.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }
}
