package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * List binding for the debug settings screen; it stores a view model but binds nothing from it.
 */
public class ListHolderBinding extends ListBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final android.util.SparseIntArray viewIdsByIndex = new android.util.SparseIntArray();

    static {
        // Slot 1 is the list; slot 0 is the root layout.
        viewIdsByIndex.put(2131363286, 1);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public long dirtyFlags = -1L;

    /**
     * Creates an instance of <code>ListHolderBinding</code>.
     *
     * @param bindingComponent
     *         The binding component to be used.
     * @param root
     *         The root view on which the binding will be applied.
     */
    public ListHolderBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root
    ) {
        // Collects 2 views, slots 0 and 1.
        this(bindingComponent,root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIdsByIndex));
    }

    public ListHolderBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root,
            @NonNull
            java.lang.Object[] bindings
    ) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * A flag indicating whether the current binding has pending UI updates.
     *
     * @return {@code true} if there are pending UI changes; {@code false} otherwise.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks all bindings in the data binding class as invalidated.
     * This will force the binding to be rebound.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is set here, but executeBindings() checks no bit and simply clears the flags.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // No observed fields.
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Sets a variable in the current binding.
     *
     * @param variableId The ID of the variable to set.
     * @param variable The value to assign to the variable.
     * @return {@code true} if the variable was successfully set; {@code false} if the variable ID wasn't found.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 13 sets the view model; other ids return false.
        if (13 == variableId) {
            setViewModel((app.chat.settings.DebugSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable app.chat.settings.DebugSettingsViewModel viewModel) {
        // Only stores the model; it sets no dirty bit and requests no rebind.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a rebind only clears the pending flag.
            dirtyFlags = 0;
        }
    }
}
