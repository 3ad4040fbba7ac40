/*
 * Concrete binding for the app bar layout. mapBindings locates eight views, and the constructor
 * casts them into the AppBarBinding fields. A dirty-flag word, guarded by the instance lock,
 * records whether a rebind is pending. The view model can be stored through setVariable or
 * setViewModel, but executeBindings only clears the flags and pushes nothing into the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import channel.pinned.PinnedMessagesViewModel;

public class AppBarBindingImpl extends AppBarBinding {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;

    public static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Maps each keyed view id to its slot in the views array; slot 0 is the root, so the seven
        // keys fill slots 1 to 7.
        INCLUDES = null;
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(2131363106, 1);
        VIEWS_WITH_IDS.put(2131362162, 2);
        VIEWS_WITH_IDS.put(2131362990, 3);
        VIEWS_WITH_IDS.put(2131364155, 4);
        VIEWS_WITH_IDS.put(2131363733, 5);
        VIEWS_WITH_IDS.put(2131362865, 6);
        VIEWS_WITH_IDS.put(2131364168, 7);
    }

    public final ConstraintLayout rootLayout;

    /**
     * Starts with all bits set, so hasPendingBindings reports true from construction until
     * executeBindings resets it to zero.
     */
    public long dirtyFlags = -1L;

    public AppBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus the seven keyed views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEWS_WITH_IDS));
    }

    public AppBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Slot order differs from parameter order (slot 1 is the photo, slot 2 the AppBarLayout,
        // slot 6 the frame), so any change to the id table needs these casts changed with it.
        super(bindingComponent, root, 0, (AppBarLayout) views[2], (FrameLayout) views[6],
                (AppCompatImageView) views[3], (SimpleDraweeView) views[1], (RecyclerView) views[5],
                (TextView) views[4], (TextView) views[7]);
        this.rootLayout = (ConstraintLayout) views[0];
        this.rootLayout.setTag(null);
        // setRootTag ties the root view to this binding; invalidateAll then queues the first
        // rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so 0x2 becomes the only pending bit.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, nothing is observed, so no field change ever marks this
        // binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted; any other id returns false and leaves the view model as
        // it was.
        if (13 == variableId) {
            setViewModel((PinnedMessagesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(PinnedMessagesViewModel Viewmodel) {
        // Stores the reference only; no dirty bit is set and no rebind is requested.
        this.viewModel = Viewmodel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
