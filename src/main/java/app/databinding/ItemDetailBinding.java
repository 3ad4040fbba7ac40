package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.melvono.baham.R;

/**
 * Detail row binding that has no variables; it only locates its views and never updates them.
 */
public class ItemDetailBinding extends ItemBaseBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final android.util.SparseIntArray viewIdsByIndex = new android.util.SparseIntArray();

    static {
        // Maps layout ids to slots 1 to 9; slot 0 is the root frame found without an entry.
        viewIdsByIndex.put(2131362497, 1);
        viewIdsByIndex.put(2131362528, 2);
        viewIdsByIndex.put(2131362531, 3);
        viewIdsByIndex.put(2131362950, 4);
        viewIdsByIndex.put(2131362519, 5);
        viewIdsByIndex.put(2131363420, 6);
        viewIdsByIndex.put(2131362520, 7);
        viewIdsByIndex.put(2131363853, 8);
        // Slot 9 uses an id from a library resource class rather than a raw number.
        viewIdsByIndex.put(R.id.info, 9);
    }

    @NonNull
    public final android.widget.FrameLayout frameLayout;

    public long dirtyFlags = -1L;

    /**
     * Creates an instance of <code>ItemDetailBinding</code>.
     *
     * @param bindingComponent
     *         The binding component to be used.
     * @param root
     *         The root view on which the binding will be applied.
     */
    public ItemDetailBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root
    ) {
        // Collects 10 views, slots 0 to 9.
        this(bindingComponent,root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewIdsByIndex));
    }

    public ItemDetailBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root,
            @NonNull
            java.lang.Object[] bindings
    ) {
        // Passes 0 observed fields, since this binding watches nothing.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (android.widget.TextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        );
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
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
            // The only bit; set here and cleared by executeBindings(), so hasPendingBindings() reports pending work only between
            // these.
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
        // Accepting every id means a wrong variable id goes unnoticed here.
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
