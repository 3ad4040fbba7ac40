package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for a layout showing one text view bound to a text holder item.
 */
abstract public class TextSectionBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView textView;

    /**
     * Creates an instance of <code>TextSectionBinding</code>.
     *
     * @param bindingComponent
     *         The binding component to be used.
     * @param root
     *         The root view on which the binding will be applied.
     * @param localFieldCount
     *         Number of observed fields of this binding.
     */
    public TextSectionBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            android.widget.TextView textView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    /**
     * Updates the holder used by the data binding class.
     *
     * @param item
     *         The holder to be assigned.
     */
    public abstract void setItem(@Nullable app.api.TextHolder item);
}
