/*
 * Binds a clickable image to a StoryMediaItem, so that tapping the image calls showLikes on
 * whichever item is set at that moment. The constructor creates a ClickHandler with this binding
 * as its listener. executeBindings attaches that handler and a touch effect only when flag 2 is
 * dirty, and invalidateAll sets that flag during construction. setImageModel marks bit 1 and
 * requests a rebind, but no view work depends on that bit, because onClick reads mImageModel at
 * the moment of the tap.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.tools.BahamViewUtils;

import story.StoryMediaItem;

public class ClickableImageBinding extends ImageItemBinding implements app.view.click.ClickHandler.ClickListener {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This is null because both mapped views are found by their binding tags, so no id lookup is
     * needed.
     */
    public static final SparseIntArray sViewsWithIds = null;
    // views
    public final ConstraintLayout rootLayout;
    // listeners
    public final View.OnClickListener mCallback;

    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    public ClickableImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    public ClickableImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] obj) {
        super(bindingComponent, view, 0
                , (ImageView) obj[1]
        );
        this.rootLayout = (ConstraintLayout) obj[0];
        this.rootLayout.setTag(null);
        this.imageView.setTag(null);
        setRootTag(view);
        // The listener is created before invalidateAll, so the first executeBindings has a
        // listener to attach. The id 1 is passed to ClickHandler, and onClick does not read it.
        mCallback = new app.view.click.ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) return false;
            return true;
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
    public boolean onFieldChange(int increasedInt, Object observableObj, int BR) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is handled. Any other id returns false, which tells the caller this
        // binding has no such variable.
        if (13 == variableId) {
            setImageModel((StoryMediaItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int _mainFlag_, View instance) {
        StoryMediaItem itemModel = mImageModel;
        // With no model set, a tap does nothing.
        if (itemModel != null) {
            itemModel.showLikes();
        }

    }

    @Override
    public void setImageModel(StoryMediaItem ImageModel) {
        this.mImageModel = ImageModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long increased_DIRTY;
        synchronized (this) {
            increased_DIRTY = this.mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 2, so the first pass attaches the listener. A
        // later setImageModel leaves the flags at 1, and since 1 & 2 is 0, the views are left
        // untouched.
        if ((increased_DIRTY & 2L) != 0L) {
            this.imageView.setOnClickListener(mCallback);
            BahamViewUtils.setTouchEffect(this.imageView, (boolean) true);

        }
    }
}
