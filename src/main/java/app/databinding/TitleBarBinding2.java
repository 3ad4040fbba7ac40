/*
 * Concrete binding for a title bar layout: a LinearLayoutCompat root and one AppCompatTextView
 * found by id, passed to TitleBinding as its only view. It has no observable fields and makes no
 * view updates; executeBindings only clears the dirty flag that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.R;

public class TitleBarBinding2 extends TitleBinding {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // The title view is found by id and placed in slot 1, which the constructor casts to
        // AppCompatTextView.
        VIEWS_WITH_IDS.put(R.id.title, 1);
    }
    public final LinearLayoutCompat titleLayout;
    /**
     * Starts with every bit set; hasPendingBindings stays true until executeBindings resets it to
     * 0.
     */
    public long dirtyFlags = -1;

    public TitleBarBinding2(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 is the root layout and 1 is the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    public TitleBarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            );
        this.titleLayout = (LinearLayoutCompat) bindings[0];
        // Clears the root's binding tag now that mapBindings has used it.
        this.titleLayout.setTag(null);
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
                dirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
