/*
 * Binds a UserSessionsViewModel to a screen with an image and a sessions RecyclerView. The only
 * binding is a click listener on the image, attached on the full-refresh pass, which calls
 * finishScreen on the model if one is set. setViewModel marks bit 0x1, but executeBindings acts
 * only on bit 0x2, so a new model changes no views; the click reads the model at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;

import app.paging.adapter.BaseViewModel;
import usersessions.UserSessionsViewModel;
import app.view.click.ClickHandler;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageListBinding extends ImageListBinding3 implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // container and sessions_list are found by id and placed in slots 2 and 3; slots 0 and 1
        // come from binding tags.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.sessions_list, 3);
    }

    // views
    public final RelativeLayout rootLayout;
    // listeners
    public final View.OnClickListener clickListener;

    // runtime
    public long mDirtyFlags = -1L;

    public ImageListBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    public ImageListBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 0 observed fields: nothing on the model is watched.
        super(bindingComponent, view, 0
                , (RelativeLayout) bindings[2]
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[3]
        );
        this.image.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 13 is the viewModel variable id; other ids return false.
        if (13 == variableId) {
            setViewModel((usersessions.UserSessionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Ignores sourceId, since there is only one listener; with no model the click is dropped.
     */
    @Override
    public final void onClick(int sourceId , View view) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        BaseViewModel viewModel = app.databinding.ImageListBinding.this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.finishScreen();
        }
    }
    /**
     * Stores the model in the inherited field typed BaseViewModel, which is what onClick reads.
     */
    public void setViewModel(UserSessionsViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlag = 0;
        synchronized (this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Only the full-refresh bit attaches the listener. Bit 0x1 from setViewModel needs no view
        // update, because the listener reads the model when clicked.
        if ((dirtyFlag & 0x2L) != 0) {
            this.image.setOnClickListener(clickListener);
        }
    }
}
