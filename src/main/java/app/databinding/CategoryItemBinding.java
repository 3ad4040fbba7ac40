/*
 * Binds a list-item layout to a StoryMediaItem view model and sends its clicks and its long click
 * to that view model. The parent binding supplies five image views and one text view. The
 * constructor maps the views and creates one long-click callback and two click callbacks, all
 * pointing back at this object. It then calls invalidateAll, so the first executeBindings pass
 * installs those callbacks. The view model is only stored and read when an event fires: no view
 * content is computed from it. mDirtyFlags is shared between setters and the bindings pass, and
 * every access to it synchronizes on this.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.view.click.ChangeListenerImpl;
import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import story.StoryMediaItem;

public class CategoryItemBinding extends GiftIconsBinding implements ChangeListenerImpl.RefreshCallback, ClickHandler.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps view ids to slots in the array that mapBindings fills. Slots 0 and 1 (root and text
     * view) are not in this table.
     */
    public static final SparseIntArray VIEW_INDICES;

    static {
        INCLUDES = null;
        VIEW_INDICES = new SparseIntArray();
        VIEW_INDICES.put(2131364006, 2);
        VIEW_INDICES.put(2131364004, 3);
        VIEW_INDICES.put(2131364005, 4);
        VIEW_INDICES.put(2131364007, 5);
        VIEW_INDICES.put(2131364008, 6);
    }

    /**
     * Bit 0x1 means a view model was set, and bit 0x2 means a full invalidate. The -1 start value
     * never reaches a bindings pass, because the constructor's invalidateAll overwrites it with
     * 0x2.
     */
    public long mDirtyFlags = -1L;
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final Function0 changeListener;
    public final View.OnClickListener clickListener;
    public final View.OnClickListener secondClickListener;

    public CategoryItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 7 slots: 0 is the root, 1 the text view, and 2 to 6 the image views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_INDICES));
    }

    public CategoryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in that slot. A mismatch throws ClassCastException
        // while the item is being created.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[6], (android.widget.TextView) bindings[1]);

        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Unlike the other views, the root's tag is set to a string resource instead of being
        // cleared to null.
        this.root.setTag(this.root.getResources().getString(2131952395));
        this.textView.setTag(null);
        setRootTag(root);
        // listeners
        changeListener = new ChangeListenerImpl(this, 2);
        // The ids given to these callbacks are the values that later arrive in create (2) and
        // onClick (3 and 1).
        clickListener = new ClickHandler(this, 3);
        secondClickListener = new ClickHandler(this, 1);
        // This must come after the listener fields are assigned, because the pass it schedules
        // installs those fields on the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This plain assignment replaces any pending bits, so a 0x1 set earlier is dropped.
            // Bit 0x1 has no effect in executeBindings anyway.
            this.mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 13 is accepted; any other id returns false and leaves the state
        // unchanged. A non-null value of the wrong type throws ClassCastException at the cast.
        if (13 == variableId) {
            setViewModel((StoryMediaItem) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable StoryMediaItem viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered for property 13 are notified before the rebind is scheduled.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding observes no fields.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the flags under the lock means a setter that runs during this
            // pass sets a fresh bit and schedules another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        // Only a full invalidate installs the listeners. For example, the constructor sets 0x2, so
        // the listeners go on. A later setViewModel sets only 0x1, so this pass does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            this.root.setOnClickListener(this.secondClickListener);
            BahamViewUtils.setOnLongClickAction(this.root, changeListener);
            this.textView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final Unit create(int id) {
        // Runs on the long click registered with id 2. It reads the current view model, so a model
        // set after binding is still used. It does nothing when the model is null and always
        // returns null.
        StoryMediaItem viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.showViewers();
        }
        return null;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source 1 is a click on the root and source 3 a click on the text view. Both call
        // showLikes on the current view model and skip the call when the model is null.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                StoryMediaItem viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showLikes();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                StoryMediaItem viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showLikes();
                }
                break;
            }
        }
    }
}
