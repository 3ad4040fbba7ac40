package jh;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.tools.GridRecyclerView;

import p4.f_2;
import p4.r_2;
import app.profile.ui.EmojiStoreViewModel;

/**
 * Binding for a layout whose only variable is the view model; nothing in the layout reads it, so
 * no view is ever updated from it.
 */
public class GridRecyclerBindingImpl extends GridRecyclerBinding {
    public static final r_2.i_2 INCLUDED_LAYOUTS = null;
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        // Maps a view id to its slot in the bindings array; slot 0 is the root, so the array
        // passed on needs length 3.
        VIEW_IDS.put(2131363682, 1);
        VIEW_IDS.put(2131363286, 2);
    }

    public GridRecyclerBindingImpl(f_2 bindingComponent, View root) {
        this(bindingComponent, root, r_2.H(bindingComponent, root, 3, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public GridRecyclerBindingImpl(f_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (GridRecyclerView) bindings[2], (View) bindings[1]);
        this.rootLayout.setTag(null);
        X(root);
        D();
    }

    @Override
    public void D() {
        synchronized (this) {
            // Marks the single "everything" bit so the next pass counts as pending.
            dirtyFlags = 2L;
        }
        N();
    }

    @Override
    public boolean A() {
        synchronized (this) {
            // Any bit still set means a pass is pending; m() is the only place that clears it.
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean Y(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 13 is the view model; any other id is reported back as not handled.
        if (13 == variableId) {
            setViewModel((EmojiStoreViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(EmojiStoreViewModel ViewModel) {
        // Only stores the reference: no dirty bit is raised and no rebind is requested, so the
        // views do not change.
        this.viewModel = ViewModel;
    }

    @Override
    public void m() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean I(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
