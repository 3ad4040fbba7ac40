/*
 * Binds a clickable image layout to a StoryItem: the root gets one click handler and a touch
 * effect, and each click calls onClick on whatever StoryItem is stored at that moment. Bit 0x1
 * marks a new item and 0x2 a full invalidation. Only 0x2 leads to view work, since no shown value
 * is read from the item.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.click.ClickHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.BahamViewUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.story.StoryItem;

public class SingleImageBinding extends ImageViewBinding implements ClickHandler.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Puts the view with this id in slot 1 of the bindings array, matching the ImageView cast
        // in the constructor.
        sViewsWithIds.put(R.id.imageView, 1);
    }

    // views
    @NonNull
    public final ConstraintLayout root;

    public SingleImageBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: 0 is the root layout, 1 the image view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public SingleImageBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.setRootTag(root);
        // Id 1 is the only callback id, and onClick does not switch on it.
        callback = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((StoryItem) variable);

            return true;
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void onClick(final int callbackId, final View callbackArg) {
        // localize variables for thread safety
        // viewModel
        final StoryItem viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // The item is read at click time, so a new item takes effect without a rebind. With no
        // item set, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onClick();
        }
    }

    @Override
    public void setViewModel(@Nullable final StoryItem viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 changes no view in executeBindings, but hasPendingBindings reports true
            // until the next pass clears it.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Bit 0x2 comes from invalidateAll, so this runs on the first pass after construction.
        if ((dirtyFlags & 0x2L) != 0) {
            this.root.setOnClickListener(callback);
            BahamViewUtils.setTouchEffect(this.root, true);
        }
    }

    public final View.OnClickListener callback;
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;

}
