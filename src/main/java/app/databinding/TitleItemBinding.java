/*
 * Binds a title row to a TitleItemModel: a TextView shows getTitle(), and two image views share
 * one visibility taken from getCheck(). Setting the model (variable id 6) sets bit 0x1 and
 * schedules a rebind; executeBindings() then reads the model once and writes all three views.
 * Nothing inside the model is observed, so later changes to it show only when the model is set
 * again or the binding is invalidated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.melvono.baham.tools.BahamViewUtils;
import app.model.TitleItemModel;

public class TitleItemBinding extends ImagePairBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final LinearLayoutCompat container;
    public final TextView titleView;

    public long mDirtyFlags = -1L;

    public TitleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots, none found by id since sViewsWithIds is null: slot 0 is the container root,
        // slot 1 the title, and slots 2 and 3 the two image views.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public TitleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            );
        this.imageView.setTag(null);
        this.container = (LinearLayoutCompat) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.imageView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full rebind; setViewModel adds 0x1, and executeBindings() reacts to either
                // through the 0x3 mask.
                mDirtyFlags = 0x2L;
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
        // Only variable id 6 is accepted; any other id returns false.
        if (6 == variableId) {
            setViewModel((TitleItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(TitleItemModel Model) {
        this.viewModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TitleItemModel Model = this.viewModel;
        long changedFlags = dirtyFlags & 0x3L;
        String ModelTitle;
        boolean ModelIsImageVisible;

        // A null model gives a null title and false for both images; a model whose getCheck() is
        // true, for example, passes true to setVisibleTagged() for both image views.
        if (changedFlags != 0L && Model != null) {
                    ModelTitle = Model.getTitle();
                    ModelIsImageVisible = Model.getCheck();
        } else {
                    ModelTitle = null;
                    ModelIsImageVisible = false;
        }
        // When neither bit is set, the values above are computed but no view is written.
        if (changedFlags != 0L) {
            BahamViewUtils.setVisibleTagged(this.imageView, ModelIsImageVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, ModelTitle);
            BahamViewUtils.setVisibleTagged(this.imageView2, ModelIsImageVisible);
        }
    }
}
