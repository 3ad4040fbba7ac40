/*
 * Binds the home screen: a coordinator root with four extended action buttons, one more action
 * button and an included layout held as includedToolbar. Five ClickHandler callbacks, each with
 * its own source id, are attached to the buttons on a full refresh and routed through onClick to
 * chat list presenter methods. The presenter given to setViewModel is handed down to the included
 * binding. Refreshes, pending checks, the lifecycle owner and binding execution are all forwarded
 * to that child so both stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.view.click.ClickHandler;
import app.chat.list.ChatListPresenter;

public class HomeScreenBinding extends MainAppBarBinding implements ClickHandler.ClickListener {

    /**
     * Thirteen view slots: the include below puts one layout at slot 6 under the root in slot 0,
     * and the id map fills slots 7 to 12.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(13);
    public static final SparseIntArray sViewsWithIds;

    static {
        // The layout name and resource id let mapBindings create the nested binding for slot 6,
        // which the constructor casts to ButtonListLayoutBinding.
        sIncludes.setIncludes(0
                , new String[] {"layout_chat_list"}
                , new int[] {6}
                , new int[] {2131558789});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361800, 7);
        sViewsWithIds.put(2131364211, 8);
        sViewsWithIds.put(2131364209, 9);
        sViewsWithIds.put(2131364214, 10);
        sViewsWithIds.put(2131363013, 11);
        sViewsWithIds.put(2131364073, 12);
    }

    // dirty flag
    public long mDirtyFlags = -1L;

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads mViewModel at tap time and does nothing when it is null. Example:
        // tapping fabPrimary runs mCallback4, which calls back with source id 4 and reaches
        // refreshView.
        switch (sourceId) {
            case 1: {
                ChatListPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.openSavedMessages();
                }
                break;
            }
            case 2: {
                ChatListPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.updateSelectionAndNotify();
                }
                break;
            }
            case 3: {
                ChatListPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.updateSelectionAndFooter();
                }
                break;
            }
            case 4: {
                ChatListPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.refreshView();
                }
                break;
            }
            case 5: {
                ChatListPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.updateSelection();
                }
                break;
            }
        }
    }

    /**
     * One final callback for each source id from 1 to 5; the id given to ClickHandler, not the
     * field name, decides which case in onClick runs.
     */
    public final View.OnClickListener mCallback5;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback4;
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback2;

    public HomeScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public HomeScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observable field slot, the one onFieldChange handles for the
        // included layout.
        super(bindingComponent, root, 1
                , (AppBarLayout) bindings[7]
                , (ButtonListLayoutBinding) bindings[6]
                , (ExtendedFloatingActionButton) bindings[4]
                , (ExtendedFloatingActionButton) bindings[3]
                , (ExtendedFloatingActionButton) bindings[2]
                , (ExtendedFloatingActionButton) bindings[1]
                , (AppCompatImageView) bindings[11]
                , (FloatingActionButton) bindings[5]
                , (CoordinatorLayout) bindings[0]
                , (TabLayout) bindings[12]
                , (Toolbar) bindings[9]
                , (RelativeLayout) bindings[8]
                , (TextView) bindings[10]
        );
        // Registers the included binding as a contained child, so its rebind requests go through
        // this binding.
        setContainedBinding(this.includedToolbar);
        this.fabPrimary.setTag(null);
        this.fabSecondary.setTag(null);
        this.fabTertiary.setTag(null);
        this.fabQuaternary.setTag(null);
        this.fab.setTag(null);
        this.coordinator.setTag(null);
        setRootTag(root);
        mCallback5 = new ClickHandler(this, 5);
        mCallback3 = new ClickHandler(this, 3);
        mCallback4 = new ClickHandler(this, 4);
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-refresh bit; the child is invalidated too so its own views are
            // rebound on the next pass.
            mDirtyFlags = 0x4L;
        }
        includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this binding as well.
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((ChatListPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ChatListPresenter ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 marks the presenter change so executeBindings hands it down to the included
            // binding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner, so any LiveData it observes follows
        // this screen's lifecycle.
        includedToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludedLayout((ButtonListLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIncludedLayout(ButtonListLayoutBinding IncludedLayout, int fieldId) {
        // A slot 0 change sets bit 0x1 and returns true so a rebind is requested; the included
        // layout itself is brought up to date by executeBindingsOn at the end of executeBindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ChatListPresenter viewModel = this.mViewModel;

        // 0x6 covers a new presenter (0x2) and a full refresh (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            this.includedToolbar.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Listeners are attached once per full refresh; they read the presenter only when
            // tapped, so a presenter change needs no new listeners.
            this.fabPrimary.setOnClickListener(mCallback4);
            this.fabSecondary.setOnClickListener(mCallback3);
            this.fabTertiary.setOnClickListener(mCallback2);
            this.fabQuaternary.setOnClickListener(mCallback1);
            this.fab.setOnClickListener(mCallback5);
        }
        // Runs the child's pending bindings on every pass, after the presenter has been handed to
        // it above.
        ViewDataBinding.executeBindingsOn(includedToolbar);
    }
}
