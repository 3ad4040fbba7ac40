/*
 * Binds a screen layout of 14 mapped views to a GaltaVoViewModel, and the only data it shows is
 * the loading state: the overlay view's visibility follows the model's loading LiveData.
 * setViewModel() and changes to that LiveData each set a dirty bit and request a rebind.
 * executeBindings() then re-registers the observer on the current LiveData and animates the
 * overlay. The base class receives one observable slot, used as local field 0 for that LiveData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.ui.InsightLineView;
import app.galtavo.GaltaVoViewModel;

public class InsightScreenBinding extends InsightPanelBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their index in the bindings array
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363682, 2);
        sViewsWithIds.put(2131363168, 3);
        sViewsWithIds.put(2131362299, 4);
        sViewsWithIds.put(2131363555, 5);
        sViewsWithIds.put(2131363286, 6);
        sViewsWithIds.put(2131362356, 7);
        sViewsWithIds.put(2131363839, 8);
        sViewsWithIds.put(2131363167, 9);
        sViewsWithIds.put(2131363265, 10);
        sViewsWithIds.put(2131363165, 11);
        sViewsWithIds.put(2131364548, 12);
        sViewsWithIds.put(2131363339, 13);
    }

    /**
     * Bits: 0x1 means the loading LiveData changed, 0x2 a new view model, 0x4 a full invalidation;
     * together they form the 0x7 mask in executeBindings().
     */
    public long mDirtyFlags = -1L;

    public InsightScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array holds 14 views: slot 0 is the root RelativeLayout and slots 2 to 13 are
        // located by the ids in sViewsWithIds; slot 1, the other RelativeLayout, has no entry
        // there.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public InsightScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[4]
            , (InsightLineView) bindings[7]
            , (RelativeLayout) bindings[1]
            , (RecyclerView) bindings[11]
            , (RelativeLayout) bindings[0]
            , (AppCompatEditText) bindings[9]
            , (TextView) bindings[3]
            , (View) bindings[10]
            , (RecyclerView) bindings[6]
            , (SimpleDraweeView) bindings[13]
            , (FrameLayout) bindings[5]
            , (View) bindings[2]
            , (ImageView) bindings[8]
            , (TextView) bindings[12]
            );
        this.headerLayout.setTag(null);
        this.inputLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 13 is accepted; any other id returns false, telling the caller the
        // variable was not taken.
        if (13 == variableId) {
            setViewModel((GaltaVoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(GaltaVoViewModel Model) {
        this.viewModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of property 13 and schedules a rebind, which reads the loading
        // LiveData of the new model.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the loading live data registered by updateLiveDataRegistration(0, ...) in executeBindings().
                return onChangeLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLiveData(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        // Only fieldId 0 counts as a change and sets bit 0x1; any other id returns false and
        // causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a bit that another thread sets
            // during this pass is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        GaltaVoViewModel model = this.viewModel;
        long changedFlags = dirtyFlags & 0x7L;
        boolean liveDatagetIsLoadingIsVisible = false;

        if (changedFlags != 0L) {
                    androidx.lifecycle.LiveData liveDatagetIsLoading = (model != null) ? model.getLoading() : null;

                    // Slot 0 is re-registered on every pass so it follows the current model's
                    // LiveData, the source whose changes reach onFieldChange().
                    updateLiveDataRegistration(0, liveDatagetIsLoading);

                    // safeUnbox turns a null model, a null LiveData or a null value into false, so
                    // animateVisibility() gets false in those cases; a value of Boolean.TRUE gives
                    // true.
                    liveDatagetIsLoadingIsVisible = androidx.databinding.ViewDataBinding.safeUnbox(liveDatagetIsLoading != null ? (Boolean) liveDatagetIsLoading.getValue() : null);
        }
        if (changedFlags != 0L) {
            BahamViewUtils.animateVisibility(this.theOverlay, liveDatagetIsLoadingIsVisible);
        }
    }
}
