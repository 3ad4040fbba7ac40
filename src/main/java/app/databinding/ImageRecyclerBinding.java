/*
 * Abstract binding that holds only an ImageView and a RecyclerView supplied by a subclass
 * constructor, with no variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageRecyclerBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * localFieldCount is handed to ViewDataBinding unchanged.
     */
    public ImageRecyclerBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView imageView, final RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);

        this.imageView = imageView;
        this.recyclerView = recyclerView;

    }
}
