/*
 * Binds a list screen to a StoryViewModel, showing a status text while the model's empty field is
 * true and a progress bar while its loading-more field is true. Field changes and setViewModel set
 * bits in mDirtyFlags. executeBindings takes and clears those bits, re-reads only the affected
 * field and sets only the affected view's visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.supervision.StoryViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

public class ProgressListBinding2 extends ScrollListBinding {

    /**
     * Bits: 0x1 loading-more field changed, 0x2 empty field changed, 0x4 view model replaced, 0x8
     * full rebind. Starting at -1 keeps a pass pending until the first executeBindings.
     */
    public long mDirtyFlags = -1L; public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    public static final SparseIntArray sViewsWithIds =
            new SparseIntArray();

    static {
        // Only the RecyclerView at slot 3 is found by id; slots 1 and 2 come from the layout's
        // binding marks, and slot 0 is the root coordinator.
        sViewsWithIds.put(
                2131364011,
                3);
    }

    public final TextView statusText;
    public final ProgressBar loadingBar;

    public ProgressListBinding2(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 4, sIncludes, sViewsWithIds));
    }

    public ProgressListBinding2(@NonNull DataBindingComponent bindings, View root, Object[] bindingComponents) {
        // Two local fields are reserved, one per observed field.
        super(bindings, root, 2, (CoordinatorLayout) bindingComponents[0], (RecyclerView) bindingComponents[3]);

        this.coordinator.setTag(null);

        this.statusText = (TextView) bindingComponents[1];
        this.statusText.setTag(null);

        this.loadingBar = (ProgressBar) bindingComponents[2];
        this.loadingBar.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is part of both masks, so a full rebind re-reads both fields and resets both
            // visibilities.
            mDirtyFlags = 8L;
        }
        // The handlers that follow map local field 0 to bit 0x1 and field 1 to 0x2, and count a
        // change only when fieldId is 0.
        requestRebind();
    } @Override public boolean onFieldChange(int localFieldId, Object object, int fieldId) { switch (localFieldId) { case 0 : { return onChangeLoadingState((ObservableField) object, fieldId); } case 1 : { return onChangeHasMore((ObservableField) object, fieldId); } } return false; } private boolean onChangeLoadingState(ObservableField ObservableValue, int fieldId) { if (fieldId == 0) {; synchronized (this) {; mDirtyFlags |= 0x1L;; } return true; } return false; } private boolean onChangeHasMore(ObservableField ObservableValue, int fieldId) { if (fieldId == 0) {; synchronized (this) {; mDirtyFlags |= 0x2L;; } return true; } return false; }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 13 is the view model; any other id reports false.
        if (13 == variableId) {

            setViewModel((StoryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 is in both masks, so the next pass fetches the new model's fields and moves both
     * registrations onto them.
     */
    public void setViewModel(@Nullable StoryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13); super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int Int1 = 0;
        int Int2 = 0;
        StoryViewModel viewModel = this.mViewModel;

        ObservableField ObservableValue0 = null;
        ObservableField ObservableValue1 = null;

        // 0xd is 0x1|0x4|0x8 and 0xe is 0x2|0x4|0x8, so each block runs for its own field, a new
        // model or a full rebind. Example: setting the empty field to true sets 0x2, only the 0xe
        // block runs, and statusText becomes visible while the progress bar is left alone.
        if ((dirtyFlags & 0xfL) != 0) {

                if ((dirtyFlags & 0xdL) != 0) {

                        if (viewModel != null) {

                            ObservableValue0 = viewModel.getLoadingMore();
                        }
                        // Registering under local field 0 sends this field's later changes to
                        // onChangeLoadingState.
                        updateRegistration(0, ObservableValue0);

                        boolean mValue = safeUnbox(
                                ObservableValue0 != null ? (Boolean) ObservableValue0.get() : null);
                        if ((dirtyFlags & 0xdL) != 0) {
                            dirtyFlags |= mValue ? 0x80L : 0x40L;
                        }

                        // 0 is View.VISIBLE and 8 is View.GONE; safeUnbox turns a missing model,
                        // field or value into false, so the view is gone by default.
                        Int1 = (
                            mValue
                        )
                            ? (0)
                            : (8);
                    }
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {

                            ObservableValue1 = viewModel.getEmpty();
                        }
                        updateRegistration(1, ObservableValue1);

                        boolean mValue = safeUnbox(
                                ObservableValue1 != null ? (Boolean) ObservableValue1.get() : null);
                        if ((dirtyFlags & 0xeL) != 0) {
                            dirtyFlags |= mValue ? 0x20L : 0x10L;
                        }

                        Int2 = (
                            mValue
                        )
                            ? (0)
                            : (8);
                    }
                }

        // Views are written only when their own mask matched, so a bit for one field never resets
        // the other view.
        if ((dirtyFlags & 0xeL) != 0) {

            this.statusText.setVisibility(Int2);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.loadingBar.setVisibility(Int1);
        }
    }
}
