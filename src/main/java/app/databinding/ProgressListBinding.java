package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import p4.f_2;
import p4.l_2;
import p4.r_2;
import story.RecyclerViewModel;

/**
 * Shows a list's progress bar and empty text from the view model's loading and empty observables.
 */
public class ProgressListBinding extends RecyclerListBinding {
    public static final r_2.i_2 includedLayouts = null;
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Bit 1 is loading, 2 is empty, 4 is the view model and 8 is the full-rebind bit.
     */
    public long dirtyFlags = -1;
    public final ProgressBar progressBar;

    @Override
    public void m() {
        int i;
        int i2 = 0;
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RecyclerViewModel recyclerViewModel = this.listViewModel;
        if ((15 & j) != 0) {
            // 13 is 1|4|8, the bits that can change the progress bar.
            long j6 = 13 & j;
            if (j6 != 0) {
                l_2 loadingState = recyclerViewModel != null ? recyclerViewModel.getLoadingState() : null;
                f0(0, loadingState);
                boolean z = r_2.S(loadingState != null ? (Boolean) loadingState.g() : null);
                if (j6 != 0) {
                    // Bits 64 and 128 record which branch was taken; no later check in this method
                    // reads them.
                    j |= z ? 128 : 64;
                }
                // Loading shows the bar (VISIBLE, 0) and otherwise hides it fully (GONE, 8).
                i = z ? 0 : 8;
            } else {
                i = 0;
            }
            long j8 = 14 & j;
            if (j8 != 0) {
                l_2 emptyState = recyclerViewModel != null ? recyclerViewModel.getEmptyState() : null;
                f0(1, emptyState);
                boolean safeUnbox = r_2.S(emptyState != null ? (Boolean) emptyState.g() : null);
                if (j8 != 0) {
                    j |= safeUnbox ? 32 : 16;
                }
                // The empty text stays VISIBLE only while the empty flag is true; a null state
                // counts as false and hides it.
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

    public final boolean onChangeVisible(l_2 observableValue, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLoading(l_2 observableValue, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean A() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void D() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        N();
    }

    @Override
    public boolean I(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeLoading((l_2) obj, i2);
            case 1:
                return onChangeVisible((l_2) obj, i2);
            default:
                return false;
        }
    }

    @Override
    public boolean Y(int i, Object obj) {
        if (13 != i) {
            return false;
        }
        setViewModel((RecyclerViewModel) obj);
        return true;
    }

    public ProgressListBinding(f_2 bindingComponent, View view) {
        // 4 views are collected; the id in viewsWithIds lands in slot 3 as the RecyclerView.
        this(bindingComponent, view, r_2.H(bindingComponent, view, 4, includedLayouts, viewsWithIds));
    }

    public ProgressListBinding(f_2 bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 2, (TextView) objArr[1], (RecyclerView) objArr[3], (ConstraintLayout) objArr[0]);
        this.emptyText.setTag(null);
        this.container.setTag(null);
        this.progressBar = (ProgressBar) objArr[2];
        this.progressBar.setTag(null);
        X(view);
        D();
    }

    static {
        viewsWithIds.put(2131362167, 3);
    }

    public void setViewModel(RecyclerViewModel recyclerViewModel) {
        this.listViewModel = recyclerViewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        f(13);
        super.N();
    }
}
