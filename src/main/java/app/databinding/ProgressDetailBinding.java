/*
 * Concrete binding for a progress card layout whose five child views are all found by id through
 * VIEWS_WITH_IDS and handed to ProgressCardBinding2 in a fixed slot order. The constructor clears
 * the root's binding tag before registering the root with setRootTag. setVariable accepts id 13 as
 * the ProgressViewModel and returns false for any other id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import ir.melvono.baham.R;

import ir.melvono.baham.util.lottie.BahamAnimationView;
import progress.ProgressViewModel;

public class ProgressDetailBinding extends ProgressCardBinding2 {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // These slot numbers decide the constructor's casts: slot 1 becomes footerText, 2
        // animationView, 3 progressBar, 4 subtitleText and 5 titleText.
        VIEWS_WITH_IDS.put(R.id.title, 1);
        VIEWS_WITH_IDS.put(R.id.image, 2);
        VIEWS_WITH_IDS.put(2131363666, 3);
        VIEWS_WITH_IDS.put(2131363581, 4);
        VIEWS_WITH_IDS.put(2131362547, 5);
    }
    public final ConstraintLayout root;
    public long dirtyFlags = -1;

    public ProgressDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: index 0 is the root and 1 to 5 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    public ProgressDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (BahamAnimationView) bindings[2]
            , (TextView) bindings[4]
            , (RoundCornerProgressBar) bindings[3]
            , (TextView) bindings[1]
            );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings resets the
                // flags to 0.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((ProgressViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(ProgressViewModel viewModel) {
        this.mProgressItem = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
