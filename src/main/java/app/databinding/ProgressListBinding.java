/*
 * Binds a list screen to a story list view model, showing a progress bar while loading and an
 * empty-state text when the list is empty. Two ObservableFields are observed: loading in slot 0
 * (bit 1) and empty in slot 1 (bit 2). setViewModel sets bit 4 and invalidateAll sets bit 8.
 * executeBindings recomputes each view's visibility only when that view's mask holds one of these
 * bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import app.story.StoryListViewModel;

public class ProgressListBinding extends RecyclerListBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public long dirtyFlags = -1;
    public final ProgressBar progressBar;

    @Override
    public void executeBindings() {
        int i;
        int i2 = 0;
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StoryListViewModel recyclerViewModel = this.listViewModel;
        // 15 is all four bits; when none is set, both views are left as they are.
        if ((15 & j) != 0) {
            // Mask 13 is bits 1, 4 and 8: a loading change, a new view model or an invalidation.
            long j6 = 13 & j;
            if (j6 != 0) {
                ObservableField loadingState = recyclerViewModel != null ? recyclerViewModel.getLoadingState() : null;
                updateRegistration(0, loadingState);
                boolean z = ViewDataBinding.safeUnbox(loadingState != null ? (Boolean) loadingState.get() : null);
                if (j6 != 0) {
                    j |= z ? 128 : 64;
                }
                // Loading true shows the bar (VISIBLE, 0); false or null hides it with GONE (8).
                i = z ? 0 : 8;
            } else {
                i = 0;
            }
            // Mask 14 is bits 2, 4 and 8. i2 starts at 0 and becomes GONE (8) when the empty field
            // is false or null, so the empty text shows only when the field is true.
            long j8 = 14 & j;
            if (j8 != 0) {
                ObservableField emptyState = recyclerViewModel != null ? recyclerViewModel.getEmptyState() : null;
                updateRegistration(1, emptyState);
                boolean safeUnbox = ViewDataBinding.safeUnbox(emptyState != null ? (Boolean) emptyState.get() : null);
                if (j8 != 0) {
                    j |= safeUnbox ? 32 : 16;
                }
                if (!safeUnbox) {
                    i2 = 8;
                }
            }
        } else {
            i = 0;
        }
        if ((14 & j) != 0) {
            this.emptyText.setVisibility(i2);
        }
        if ((13 & j) != 0) {
            this.progressBar.setVisibility(i);
        }
    }

    /**
     * Slot 1 holds the empty field, so bit 2 reaches the empty text through mask 14.
     */
    public final boolean onChangeVisible(ObservableField observableValue, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 0 holds the loading field, so bit 1 reaches the progress bar through mask 13.
     */
    private boolean onChangeLoading(ObservableField observableValue, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeLoading((ObservableField) obj, i2);
            case 1:
                return onChangeVisible((ObservableField) obj, i2);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (13 != i) {
            return false;
        }
        setViewModel((StoryListViewModel) obj);
        return true;
    }

    public ProgressListBinding(DataBindingComponent bindingComponent, View view) {
        // Four slots: 0 is the container root, 1 the empty text, 2 the progress bar and 3 the
        // recycler view, which is found through viewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, includedLayouts, viewsWithIds));
    }

    public ProgressListBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 2 passed up is the number of observable slots.
        super(bindingComponent, view, 2, (TextView) objArr[1], (RecyclerView) objArr[3], (ConstraintLayout) objArr[0]);
        this.emptyText.setTag(null);
        this.container.setTag(null);
        this.progressBar = (ProgressBar) objArr[2];
        this.progressBar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        // A static block runs during class initialisation, before any constructor, so placing it
        // below them changes nothing; it maps the recycler view's id to slot 3.
        viewsWithIds.put(2131362167, 3);
    }

    /**
     * Bit 4 is in both masks, so a new model registers both fields again and refreshes both views.
     */
    public void setViewModel(StoryListViewModel recyclerViewModel) {
        this.listViewModel = recyclerViewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
}
