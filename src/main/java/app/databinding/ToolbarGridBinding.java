/*
 * Binds a ServicesPresenter to a grid list screen. Its loading ObservableField drives the swipe
 * refresh indicator, and its empty ObservableField switches between the grid list and an included
 * error layout. The included binding sits in slot 3 and is driven together with this one: it is
 * invalidated, checked for pending work, given the lifecycle owner and executed alongside this
 * binding. Dirty bits are 0x1 for loading, 0x2 for empty, 0x4 for a change in the included
 * binding, 0x8 for a new model and 0x10 for full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LifecycleOwner;

import app.cards.ServicesPresenter;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.BahamViewUtils;

public class ToolbarGridBinding  extends MainToolbarBinding {

    public static final IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS_BY_ID;
    static  {
        // Seven slots in total: root 0, tagged views 1–2, the include at 3, and id-mapped views
        // 4–6.
        INCLUDES = new IncludedLayouts(
                7);
        // The layout found in slot 0 holds the include, and the include's binding fills slot 3.
        INCLUDES.setIncludes(0,
                new String[] {"layout_item_error"},
                new int[] {3},
                new int[] {R.layout.layout_item_error});
        VIEWS_BY_ID = new SparseIntArray();
        // These ids fill slots 4, 5 and 6.
        VIEWS_BY_ID.put(R.id.app_bar_layout, 4);
        VIEWS_BY_ID.put(R.id.list, 5);
        VIEWS_BY_ID.put(R.id.swipeLayout, 6);
    }
    public long dirtyFlags = -1L;
    public ToolbarGridBinding(DataBindingComponent bindingComponent,
                              View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7,
                INCLUDES, VIEWS_BY_ID));
    }
    public ToolbarGridBinding(DataBindingComponent bindingComponent,
                               View root,  Object[] bindings) {
        // 3 observed local fields match cases 0–2 in onFieldChange.
        super(bindingComponent, root, 3
                , (com.google.android.material.appbar.AppBarLayout) bindings[4]
                , (app.databinding.AnimationButtonBinding) bindings[3]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (ir.melvono.baham.tools.GridRecyclerView) bindings[2]
                , (ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout) bindings[1]
                , (androidx.appcompat.widget.Toolbar) bindings[5]
                , (android.widget.TextView) bindings[6]
        );
        // Marks the included binding as contained by this one before any pass runs.
        setContainedBinding(this.includedContent);
        this.coordinator.setTag(null);
        this.gridList.setTag(null);
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x10L;
        }
        // The included binding is invalidated as well, so its own full pass runs when
        // executeBindingsOn reaches it.
        includedContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding or the included one still has dirty flags.
        if (includedContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the lifecycle owner on, so the included binding observes with the same owner.
        includedContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 13 sets the presenter; any other id returns false.
        if (13 == variableId) {
            setViewModel((app.cards.ServicesPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onErrorStateChanged((ObservableField) object, fieldId);
            }
            case 1: {
                return onSwipeStateChanged((ObservableField) object, fieldId);
            }
            case 2: {
                return onItemErrorChanged((app.databinding.AnimationButtonBinding) object, fieldId);
            }
        }
        return false;
    }
    private boolean onErrorStateChanged(ObservableField observableField, int fieldId) {
        // Only a whole-object change (BR._all) marks a bit. Returning true tells the base binding
        // to schedule a rebind, and the two handlers below follow the same pattern.
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSwipeStateChanged(ObservableField observableField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onItemErrorChanged(app.databinding.AnimationButtonBinding bindable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are copied and cleared under the lock, so changes arriving mid-pass set
            // bits for another pass.
            this.dirtyFlags = 0;
        }
        ServicesPresenter refreshModel = mRefreshModel;
        // These defaults apply only when the empty group runs. When the data is empty,
        // errorVisibility keeps this VISIBLE value.
        int errorVisibility = View.VISIBLE;
        boolean refreshing = false;
        int listVisibility = View.VISIBLE;

        // 0x1b is loading 0x1, empty 0x2, model 0x8 and full 0x10.
        if ((dirtyFlags & 0x1bL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField refreshingState = null;
                if (refreshModel != null) {
                    // read refresh_model.refreshing
                    refreshingState = refreshModel.getLoadingState();
                }
                // Moves the slot 0 observer to the new presenter's loading field. A null field
                // leaves the slot unwatched.
                updateRegistration(0, refreshingState);
                // read refresh_model.refreshing.get()
                refreshing = safeUnbox(refreshingState != null ? (Boolean) refreshingState.get() : null);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableField isDataEmpty = null;
                if (refreshModel != null) {
                    // read refresh_model.dataEmpty
                    isDataEmpty = refreshModel.getEmptyState();
                }
                updateRegistration(1, isDataEmpty);
                // read refresh_model.dataEmpty.get()
                boolean isDataEmptyGetValueBoolean = safeUnbox(isDataEmpty != null ? (Boolean) isDataEmpty.get() : null);
                if (isDataEmptyGetValueBoolean) {
                    dirtyFlags |= 0x140L;
                }
                else {
                    dirtyFlags |= 0xa0L;
                }
                // read refresh_model.dataEmpty.get() ? View.INVISIBLE : View.VISIBLE
                listVisibility = isDataEmptyGetValueBoolean ? View.INVISIBLE : View.VISIBLE;
                if (!isDataEmptyGetValueBoolean) {
                    errorVisibility = View.GONE;
                }
            }
        }

        // The error root and the list always change together, so the two views never both show a
        // stale state.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.includedContent.getRoot().setVisibility(errorVisibility);
            this.gridList.setVisibility(listVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            BahamViewUtils.setRefreshingState(this.swipeRefresh, refreshing);
        }
        // Runs the included binding's pending work after this binding's views are set, including
        // the full pass requested by invalidateAll.
        executeBindingsOn(includedContent);
    }

    public void setViewModel(ServicesPresenter viewModel) {
        mRefreshModel = viewModel;
        synchronized(this) {
            // 0x8 is inside both the 0x19 and 0x1a masks, so a new presenter rereads, re-registers
            // and applies both fields.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
}
