/*
 * Binds a notification screen header and swipe-to-refresh list to a NotificationViewModel. Two
 * Boolean LiveData values are observed in slots 0 and 1: the UI state and the error LiveData. They
 * decide whether refreshIcon and actionImage are VISIBLE or GONE. Three click listeners and one
 * refresh callback are built in the constructor and attached on the first bind; each sends a
 * NotificationMenuAction or, for the avatar, calls finishScreen(). Dirty bits 0x1 and 0x2 track
 * the slots, 0x4 the view model and 0x8 the first bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.paging.adapter.BaseViewModel;
import app.view.click.ChangeListenerImpl;
import app.view.click.ClickHandler;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import notification.NotificationViewModel;
import notification.mvi.NotificationMenuAction;

public class SwipeRefreshBinding2 extends SwipeListBinding implements ClickHandler.ClickListener, ChangeListenerImpl.RefreshCallback {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled by the static block below with slots 5 to 7. That block runs at class initialization,
     * before any constructor reads the table.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // listeners
    public final kotlin.jvm.functions.Function0 refreshListener;
    public long dirtyFlags = -1;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    public final View.OnClickListener thirdClickListener;

    public SwipeRefreshBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight views, slots 0 to 7.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    static {
        sViewsWithIds.put(2131362923, 5);
        sViewsWithIds.put(ir.melvono.baham.R.id.title, 6);
        sViewsWithIds.put(2131363286, 7);
    }

    public SwipeRefreshBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // 2 is the count of observed fields. Slot 0, the root ConstraintLayout, goes to the
        // superclass rather than to a field here.
        super(bindingComponent, root, 2
                , (AppCompatImageView) bindings[3]
                , (ConstraintLayout) bindings[5]
                , (RecyclerView) bindings[7]
                , (AppCompatImageView) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (AppCompatImageView) bindings[2]
                , (LottieSwipeRefreshLayout) bindings[4]
                , (AppCompatTextView) bindings[6]
        );
        this.avatarImage.setTag(null);
        this.refreshIcon.setTag(null);
        this.contentLayout.setTag(null);
        this.actionImage.setTag(null);
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        // listeners
        this.refreshListener = new ChangeListenerImpl(this, 4);
        this.firstClickListener = new ClickHandler(this, 3);
        this.secondClickListener = new ClickHandler(this, 1);
        this.thirdClickListener = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the first-bind bit; the masks 0xf, 0xd and 0xe all contain it, so the first
            // pass sets both visibilities and attaches every listener.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object,
                                     int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onFirstStateChanged((MutableLiveData) object, fieldId);
            }
            case 1: {
                return onSecondStateChanged((MutableLiveData) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((NotificationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final kotlin.Unit create(int sourceId) {
        // localize variables for thread safety
        // viewModel
        NotificationViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // sourceId is not checked because only id 4 calls this. The refresh action is sent only
        // when a view model is present, and null is returned as the Kotlin Unit result.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onMenuAction(NotificationMenuAction.RefreshAction.INSTANCE);
        }
        return null;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Source 3 is the avatar (back), 1 is the refresh icon (menu) and 2 is the action image
        // (seen all); see the listener wiring in executeBindings().
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                NotificationViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onMenuAction(NotificationMenuAction.MenuAction.INSTANCE);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                NotificationViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onMenuAction(NotificationMenuAction.SeenAllAction.INSTANCE);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                BaseViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.finishScreen();
                }
                break;
            }
        }
    }

        public void setViewModel(@Nullable NotificationViewModel viewModel) {
            this.viewModel = viewModel;
            synchronized (this) {
                // 0x4 lies in both 0xd and 0xe, so a new view model re-registers and re-reads both
                // LiveData values.
                dirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(13);
            super.requestRebind();
        }

        @Override
        public void executeBindings() {
            long dirtyFlags = 0;
            synchronized (this) {
                dirtyFlags = this.dirtyFlags;
                this.dirtyFlags = 0;
            }
            // field component
            NotificationViewModel component = this.viewModel;
            // field component.stateNotification
            LiveData componentStateNotification = null;
            // field component.loadStateAction
            LiveData componentLoadStateAction = null;
            // field component.stateNotification value
            boolean componentStateNotificationValue = false;
            // field component.loadStateAction value
            boolean componentLoadStateActionValue = false;
            // visibility of refreshIcon
            int refreshIconVisibility = 0;
            // visibility of actionImage
            int actionImageVisibility = 0;

            // Example: a UI-state change sets 0x1, which passes 0xd but fails 0xe, so only
            // refreshIcon visibility is recomputed.
            if ((dirtyFlags & 0xfL) != 0) {

                if ((dirtyFlags & 0xdL) != 0) {
                    // read component.uiStateLiveData (seen notifications exist)
                    componentStateNotification = (component != null) ? component.getUiStateLiveData() : null;
                    updateLiveDataRegistration(0, componentStateNotification);
                    // read component.stateNotification value
                    componentStateNotificationValue = androidx.databinding.ViewDataBinding.safeUnbox(componentStateNotification != null ? (Boolean) componentStateNotification.getValue() : null);
                    if ((dirtyFlags & 0xdL) != 0) {
                        dirtyFlags |= componentStateNotificationValue ? 0x20L : 0x10L;
                    }
                    // true gives VISIBLE, false gives GONE.
                    refreshIconVisibility = componentStateNotificationValue ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    // read component.errorLiveData (unseen notifications exist)
                    componentLoadStateAction = (component != null) ? component.getErrorLiveData() : null;
                    updateLiveDataRegistration(1, componentLoadStateAction);
                    // read component.loadStateAction value
                    componentLoadStateActionValue = androidx.databinding.ViewDataBinding.safeUnbox(componentLoadStateAction != null ? (Boolean) componentLoadStateAction.getValue() : null);
                    if ((dirtyFlags & 0xeL) != 0) {
                        dirtyFlags |= componentLoadStateActionValue ? 0x80L : 0x40L;
                    }
                    // Same rule for the action image: false or missing gives GONE.
                    actionImageVisibility = componentLoadStateActionValue ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            }
            // Listeners are attached on the first bind only.
            if ((dirtyFlags & 0x8L) != 0) {
                this.avatarImage.setOnClickListener(firstClickListener);
                this.refreshIcon.setOnClickListener(secondClickListener);
                this.actionImage.setOnClickListener(thirdClickListener);
                this.swipeRefresh.setRefreshListener(refreshListener);
            }
            if ((dirtyFlags & 0xdL) != 0) {
                this.refreshIcon.setVisibility(refreshIconVisibility);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                this.actionImage.setVisibility(actionImageVisibility);
            }
        }

        /**
         * Slot 0 callback: field id 0 sets 0x1 and returns true to schedule a rebind.
         */
        public final boolean onFirstStateChanged(MutableLiveData MutableLiveData, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Slot 1 callback: field id 0 sets 0x2.
         */
        public final boolean onSecondStateChanged(MutableLiveData MutableLiveData, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized (this) {
                        dirtyFlags |= 0x2L;
                    }
                    return true;
                }
            }
            return false;
        }
    }
