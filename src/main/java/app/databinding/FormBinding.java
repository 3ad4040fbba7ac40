package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Form binding with no variables; it locates its views and binds nothing.
 */
public class FormBinding extends CheckBoxFormBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final android.util.SparseIntArray viewIdsByIndex = new android.util.SparseIntArray();

    static {
        // Slots 1 to 5 map to input layout, input field, list, submit button and check box; slot 0
        // is the root.
        viewIdsByIndex.put(2131362644, 1);
        viewIdsByIndex.put(2131362642, 2);
        viewIdsByIndex.put(2131362643, 3);
        viewIdsByIndex.put(2131362645, 4);
        viewIdsByIndex.put(2131362641, 5);
    }

    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public long dirtyFlags = -1L;

    /**
     * Creates an instance of <code>FormBinding</code>.
     *
     * @param bindingComponent
     *         The binding component to be used.
     * @param root
     *         The root view on which the binding will be applied.
     */
    public FormBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root
    ) {
        // Collects 6 views, slots 0 to 5.
        this(bindingComponent,root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdsByIndex));
    }

    public FormBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root,
            @NonNull
            java.lang.Object[] bindings
    ) {
        // Check box is slot 5 and input layout slot 1; the order follows the base constructor
        // parameters.
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[5]
                , (android.widget.EditText) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[1]
                , (android.widget.Button) bindings[4]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
            // The only bit; cleared by executeBindings().
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // No observed fields.
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * This binding has no variables; every call is reported as handled.
     *
     * @param variableId The ID of the variable to set.
     * @param variable The value to assign to the variable.
     * @return always {@code true}.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is reported as set although nothing is stored.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a rebind only clears the pending flag.
            dirtyFlags = 0;
        }
    }
}
