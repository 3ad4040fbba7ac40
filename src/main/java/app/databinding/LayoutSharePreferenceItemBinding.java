/*
 * Shows three strings from a content.ContentViewModel in three TextViews held by
 * FooterInfoBinding, inside a LinearLayout root. setViewModel stores the model, sets bit 0x1 and
 * requests a rebind; executeBindings clears the flags and, when bit 0x1 or 0x2 is set, copies
 * name, id and content into the views. invalidateAll sets 0x2 to force the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LayoutSharePreferenceItemBinding extends FooterInfoBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; mapBindings fills the four slots on its own, slot 0 becoming
     * rootLayout and slots 1 to 3 going to the superclass.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public LayoutSharePreferenceItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public LayoutSharePreferenceItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.titleView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.footerView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass writes all three views even before a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the only one accepted; another type fails the cast, while null passes
        // and clears the model.
        if (3 == variableId) {
            setViewModel((content.ContentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable content.ContentViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        java.lang.String viewModelGetTitle = null;
        content.ContentViewModel viewModel = this.viewModel;
        java.lang.String viewModelGetTitleText = null;
        java.lang.String viewModelGetFooterText = null;

        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock, so a setViewModel during the pass
        // sets a new bit and requests a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves all three strings null, and each view then receives null.
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelGetTitle = viewModel.getId();
                    // read viewModel.titleText
                    viewModelGetTitleText = viewModel.getName();
                    // read viewModel.footerText
                    viewModelGetFooterText = viewModel.getContent();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Mapping: getName fills titleView, getId fills subtitleView, getContent fills
            // footerView.
            TextViewBindingAdapter.setText(this.titleView, viewModelGetTitleText);
            TextViewBindingAdapter.setText(this.subtitleView, viewModelGetTitle);
            TextViewBindingAdapter.setText(this.footerView, viewModelGetFooterText);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
