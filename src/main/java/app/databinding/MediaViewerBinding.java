/*
 * Binds a media viewer layout that has no binding expressions. The constructor maps six views into
 * the PhotoPagerBinding fields, setViewModel only stores a StoryListPresenter, and executeBindings
 * just clears the dirty state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.stories.StoryListPresenter;
import ir.melvono.baham.tools.draglayout.PullDismissLayout;

public class MediaViewerBinding extends PhotoPagerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Four id-only views at slots 2 to 5; slots 0 and 1 are the tagged dismiss layout and
        // right panel.
        sViewsWithIds.put(2131363682, 2);
        sViewsWithIds.put(2131364538, 3);
        sViewsWithIds.put(2131362701, 4);
        sViewsWithIds.put(2131363799, 5);
    }

    public long mDirtyFlags = -1L;

    public MediaViewerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public MediaViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields, so onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (View) bindings[2]
                , (PullDismissLayout) bindings[0]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[1]
                , (ViewPager2) bindings[3]
        );
        this.dismissLayout.setTag(null);
        this.rightPanel.setTag(null);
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
            // Bit 2 is the only flag used; it keeps hasPendingBindings true until executeBindings
            // runs.
            mDirtyFlags = 2;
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
        // Variable id 13 is accepted; any other id returns false.
        if (13 == variableId) {
            setViewModel((StoryListPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(StoryListPresenter viewModel) {
        // No dirty bit is set and no rebind is requested, since executeBindings reads nothing from
        // the presenter.
        this.mPagerModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flags is all a pass does, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
