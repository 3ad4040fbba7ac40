/*
 * Concrete binding that shows a SpecificationsUiModel's title and an end-side icon in a text view
 * inside a frame layout. Pending work is tracked in mDirtyFlags: setViewModel and invalidateAll
 * set a bit and request a rebind, and executeBindings later takes and clears the flags under the
 * object's lock before reading the model. Only variable id 6 is accepted, and no observable fields
 * are watched.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.tools.BahamViewUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.profile.model.SpecificationsUiModel;

public class CountBinding extends ShopSheetBinding {

    /**
     * Both null: no included layouts and no extra id-only views, so mapBindings fills just the
     * views this class stores.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    // views
    public final FrameLayout frameLayout;
    public final AppCompatTextView textView;

    /**
     * Bit 0x1 means the view model changed, bit 0x2 means a full rebind is pending; both are
     * cleared in executeBindings().
     */
    public long mDirtyFlags = -1;

    public CountBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots are mapped: index 0 is the frame layout and index 1 the text view, matching
        // the casts in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public CountBinding(DataBindingComponent bindingComponent
            , View root
            , Object[] bindings) {
        // Zero local fields, since nothing observable is registered; this is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                );
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.textView = (AppCompatTextView) bindings[1];
        this.textView.setTag(null);
        // The initial rebind request must come after the views are stored and tagged, since executeBindings()
        // reads them.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The field starts at -1, so a binding that has never run reports pending work; the
            // constructor's invalidateAll then narrows it to 0x2.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is folded into the full rebind; nothing is
            // lost, because executeBindings treats both bits through the same 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Example: setVariable(6, model) casts and stores the model and returns true; any other id
        // leaves the binding untouched and returns false, and an object of the wrong type under id
        // 6 throws ClassCastException.
        if (6 == variableId) {
            setViewModel((SpecificationsUiModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(SpecificationsUiModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Marks the view model bit under the lock before scheduling so a concurrent executeBindings() cannot
            // clear it unseen.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {

        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so a change arriving after this
            // point sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SpecificationsUiModel viewModel = this.viewModel;
        int viewModelIconRes = 0;
        String viewModelTitle = null;
        // Mask 0x3 covers both bits, so a model change (0x1) and a full rebind (0x2) take the same
        // path.
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null model the title stays null and the icon resource 0, and the next block
            // still writes both to the text view.
            if (viewModel != null) {

                viewModelTitle = viewModel.getTitle();
                viewModelIconRes = viewModel.getIconRes();

            }
        }
        // Views are touched only when at least one bit was set, so a pass with no pending flags
        // leaves them as they are.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, viewModelTitle);

            BahamViewUtils.setDrawableEnd(this.textView, viewModelIconRes);
        }
    }
}
