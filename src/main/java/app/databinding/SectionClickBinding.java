package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.view.click.ClickHandler;

/**
 * Section binding that wires a click on the count view to the view model's section-click action.
 */
public class SectionClickBinding extends SectionBinding implements ClickHandler.ClickListener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final android.util.SparseIntArray viewIdsByIndex = new android.util.SparseIntArray();

    static {
        // Slots 3 to 5 come from these ids; slots 0 to 2 are found without an entry.
        viewIdsByIndex.put(2131363308, 3);
        viewIdsByIndex.put(2131364476, 4);
        viewIdsByIndex.put(2131362701, 5);
    }

    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @NonNull
    public final android.view.View.OnClickListener clickListener;

    public long dirtyFlags = -1L;

    /**
     * Creates an instance of <code>SectionClickBinding</code>.
     *
     * @param bindingComponent
     *         The binding component to be used.
     * @param root
     *         The root view on which the binding will be applied.
     */
    public SectionClickBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root
    ) {
        this(bindingComponent,root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdsByIndex));
    }

    public SectionClickBinding(
            @NonNull
            androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull
            android.view.View root,
            @NonNull
            java.lang.Object[] bindings
    ) {
        // Parameter order is title (5), divider (3), count (2), list (4); indices must match the
        // id map.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (android.view.View) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.countView.setTag(null);
        setRootTag(root);
        // Created after setRootTag(root) but before invalidateAll(), so the listener exists when the first rebind
        // attaches it.
        this.clickListener = new app.view.click.ClickHandler(this, 1);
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
            // Bit 0x2 is the full-rebind bit that attaches the click listener.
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
        if (13 == variableId) {
            setViewModel((soltetra.LikerSelectViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {

        // Reads the current view model at click time; with none set the click does nothing.
        final soltetra.LikerSelectViewModel viewModel = this.viewModel;
        if(viewModel != null) {
            viewModel.notifySelection();
        }
    }

    @Override
    public void setViewModel(@Nullable soltetra.LikerSelectViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 marks a new view model, but executeBindings() reads no field of it, so it only triggers a
            // pass without changes.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long localDirtyFlags;
        synchronized(this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        // The listener and press scale are applied only on a full rebind, so they are set once.
        if ((0x2L & localDirtyFlags) != 0) {

            this.countView.setOnClickListener(this.clickListener);
            // Scales the count view to 0.99 while pressed.
            ir.melvono.baham.tools.BahamViewUtils.setPressScale(countView, 0.99F);
        }
    }
}
