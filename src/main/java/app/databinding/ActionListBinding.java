/*
 * Binds a ProfileViewModel to four ActionTitleRecyclerView sections inside a NestedScrollView.
 * Three LiveData values are observed in slots 0 to 2, and their change callbacks set dirty bits
 * 0x1, 0x2 and 0x4 in mDirtyFlags. setViewModel sets bit 0x8 and invalidateAll sets bit 0x10, and
 * each of these requests a rebind. executeBindings consumes the bits, rereads and re-registers
 * only the LiveData that changed, then updates the visibility of the action buttons and of the
 * sections. Four ClickHandler listeners turn taps on the section action buttons into UserAction
 * singletons that are passed to viewModel.onAction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.list.ActionTitleRecyclerView;

import java.util.List;

import app.profile.intent.UserAction;
import app.profile2.ProfileViewModel;
import app.view.click.ClickHandler;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActionListBinding extends RecyclerListBinding3 implements ClickHandler.ClickListener {

    /**
     * No included layouts and no id-mapped views, so mapBindings fills all five slots from binding
     * tags alone.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;

    // listeners
    public final View.OnClickListener addFriendClickListener;
    public final View.OnClickListener manageMedalClickListener;
    public final View.OnClickListener manageAccountClickListener;
    public final View.OnClickListener changeFavClickListener;

    // runtime
    public long mDirtyFlags = -1L;

    public ActionListBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    public ActionListBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 3 is the number of observed-field slots, matching ids 0 to 2 in onFieldChange and
        // updateLiveDataRegistration. bindings[0] is the root scroll view, and slots 1 to 4 feed
        // the four sections.
        super(bindingComponent, view, 3
                , (ActionTitleRecyclerView) bindings[4]
                , (ActionTitleRecyclerView) bindings[2]
                , (ActionTitleRecyclerView) bindings[1]
                , (NestedScrollView) bindings[0]
                , (ActionTitleRecyclerView) bindings[3]
        );
        // Clears the binding tags that mapBindings used to find these views.
        this.topList.setTag(null);
        this.middleList.setTag(null);
        this.bottomList.setTag(null);
        this.scrollView.setTag(null);
        this.footerList.setTag(null);
        setRootTag(view);
        // listeners
        this.addFriendClickListener = new ClickHandler(this, 2);
        this.manageMedalClickListener = new ClickHandler(this, 3);
        this.manageAccountClickListener = new ClickHandler(this, 1);
        this.changeFavClickListener = new ClickHandler(this, 4);
        // Sets the full-refresh bit, so the first executeBindings attaches the listeners and reads
        // every value.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including right after construction.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x10 alone is enough, because every mask tested in
            // executeBindings includes it.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 13 is the viewModel variable id; any other id leaves the binding untouched and returns
        // false.
        if (13 == variableId) {
            setViewModel((app.profile2.ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 loading, 1 middle items,
        // 2 top items. Unknown slots return false and request no rebind.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelLoading((MutableLiveData) object, fieldId);
            }
            case 1: {
                return onChangeViewModelMiddleItems((MutableLiveData) object, fieldId);
            }
            case 2: {
                return onChangeViewModelTopItems((MutableLiveData) object, fieldId);
            }
        }
        return false;
    }
    public final boolean onChangeViewModelLoading(MutableLiveData ViewModelLoading, int fieldId) {
        // fieldId 0 is how a LiveData observer reports a new value. Setting only this bit and
        // returning true asks for a rebind that rereads just this value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelMiddleItems(MutableLiveData ViewModelMiddleItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelTopItems(MutableLiveData ViewModelTopItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId , View view) {
        // The ids match those given to the ClickHandler instances in the constructor; an unknown
        // id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                ProfileViewModel viewModel = app.databinding.ActionListBinding.this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    UserAction.ManageAccountAction viewModelDispatchActionProfileIntentUserActionManageAccountActionINSTANCE = null;
                    viewModelDispatchActionProfileIntentUserActionManageAccountActionINSTANCE = UserAction.ManageAccountAction.INSTANCE;

                    viewModel.onAction(viewModelDispatchActionProfileIntentUserActionManageAccountActionINSTANCE);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                ProfileViewModel viewModel = app.databinding.ActionListBinding.this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    UserAction.AddFriendAction viewModelDispatchActionProfileIntentUserActionAddFriendActionINSTANCE = null;
                    viewModelDispatchActionProfileIntentUserActionAddFriendActionINSTANCE = UserAction.AddFriendAction.INSTANCE;

                    viewModel.onAction(viewModelDispatchActionProfileIntentUserActionAddFriendActionINSTANCE);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                ProfileViewModel viewModel = app.databinding.ActionListBinding.this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    UserAction.ManageMedalAction viewModelDispatchActionProfileIntentUserActionManageMedalActionINSTANCE = null;
                    viewModelDispatchActionProfileIntentUserActionManageMedalActionINSTANCE = UserAction.ManageMedalAction.INSTANCE;

                    viewModel.onAction(viewModelDispatchActionProfileIntentUserActionManageMedalActionINSTANCE);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                ProfileViewModel viewModel = app.databinding.ActionListBinding.this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    UserAction.ChangeFavAction viewModelDispatchActionProfileIntentUserActionChangeFavActionINSTANCE = null;
                    viewModelDispatchActionProfileIntentUserActionChangeFavActionINSTANCE = UserAction.ChangeFavAction.INSTANCE;

                    viewModel.onAction(viewModelDispatchActionProfileIntentUserActionChangeFavActionINSTANCE);
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(ProfileViewModel ViewModel) {
        // The field is written before the bit is set, and executeBindings copies it into a local,
        // so a single pass always sees a single model.
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x8 is part of all three value masks, so a new model makes executeBindings reread
            // and re-register all three LiveData.
            mDirtyFlags |= 0x8L;
        }
        // 13 is the same id that setVariable accepts.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlag = 0;
        synchronized (this) {
            // Takes a snapshot and clears the flags under the lock. A change that lands while the
            // pass runs sets a fresh bit and is handled in the next pass rather than lost.
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        List viewModelMiddleItemsValue = null;
        List viewModelTopItemsValue = null;
        boolean viewModelLoadingValueUnboxed = false;
        LiveData viewModelLoading = null;
        boolean viewModelMiddleItemsValueNotNull = false;
        boolean viewModelTopItemsValueNotEmpty = false;
        LiveData viewModelMiddleItems = null;
        app.profile2.ProfileViewModel viewModel = this.viewModel;
        LiveData viewModelTopItems = null;




        // 0x1f covers every bit; if none is set, nothing is read.
        if ((dirtyFlag & 0x1fL) != 0) {


            // 0x19 means full refresh, model change or loading change.
            if ((dirtyFlag & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isMyProfile: the action buttons show on the user's own profile
                        viewModelLoading = viewModel.isMyProfile();
                    }
                    // Moves the slot 0 observer to the current LiveData; with no model it passes
                    // null, which drops the old observer. safeUnbox below turns a null Boolean or
                    // a missing LiveData into false, which hides the action buttons.
                    updateLiveDataRegistration(0, viewModelLoading);


                    // read safeUnbox(viewModel.loading.getValue())
                    viewModelLoadingValueUnboxed = ViewDataBinding.safeUnbox(viewModelLoading != null ? (java.lang.Boolean) viewModelLoading.getValue() : null);
            }
            // 0x1a means full refresh, model change or middle items change.
            if ((dirtyFlag & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.advanceList, the friends under the add-friend action
                        viewModelMiddleItems = viewModel.getAdvanceList();
                    }
                    // Slot 1. The flag computed below is true for any non-null list, so an empty
                    // list still shows the middle section.
                    updateLiveDataRegistration(1, viewModelMiddleItems);


                    if (viewModelMiddleItems != null) {
                        // read viewModel.middleItems.getValue()
                        viewModelMiddleItemsValue = (List) viewModelMiddleItems.getValue();
                    }


                    // read viewModel.middleItems.getValue() != null
                    viewModelMiddleItemsValueNotNull = (viewModelMiddleItemsValue) != (null);
            }
            // 0x1c means full refresh, model change or top items change.
            if ((dirtyFlag & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.favoriteList, the favourites under the change-favourite action
                        viewModelTopItems = viewModel.getFavoriteList();
                    }
                    // Slot 2.
                    updateLiveDataRegistration(2, viewModelTopItems);


                    if (viewModelTopItems != null) {
                        // read viewModel.topItems.getValue()
                        viewModelTopItemsValue = (List) viewModelTopItems.getValue();
                    }


                    // read viewModel.topItems.getValue().isEmpty(), false when there is no list
                    if (viewModelTopItemsValue != null) {
                        // Holds isEmpty for now, and the XOR below inverts it. Example: a list of
                        // 3 gives false, then true; an empty list gives true, then false; a null
                        // value leaves false, which the XOR turns into true.
                        viewModelTopItemsValueNotEmpty = viewModelTopItemsValue.isEmpty();
                    }
                    // read !viewModel.topItems.getValue().isEmpty()
                    viewModelTopItemsValueNotEmpty ^= true;
            }
        }
        if ((dirtyFlag & 0x1cL) != 0) {
            // Shows or hides the top section, with animation, whenever its list or the model
            // changes.
            BahamViewUtils.animateVisibility(this.topList, viewModelTopItemsValueNotEmpty);
        }
        // Listeners are attached only on a full refresh, because they never change after
        // construction.
        if ((dirtyFlag & 0x10L) != 0) {
            this.topList.setActionCall(changeFavClickListener);
            this.middleList.setActionCall(addFriendClickListener);
            this.bottomList.setActionCall(manageAccountClickListener);
            this.footerList.setActionCall(manageMedalClickListener);
        }
        // The same loading value drives the action buttons of all four sections.
        if ((dirtyFlag & 0x19L) != 0) {
            this.topList.setActionVisibility(viewModelLoadingValueUnboxed);
            this.middleList.setActionVisibility(viewModelLoadingValueUnboxed);
            this.bottomList.setActionVisibility(viewModelLoadingValueUnboxed);
            this.footerList.setActionVisibility(viewModelLoadingValueUnboxed);
        }
        // The middle section's visibility follows the null check on its list.
        if ((dirtyFlag & 0x1aL) != 0) {
            BahamViewUtils.animateVisibility(this.middleList, viewModelMiddleItemsValueNotNull);
        }
    }
}
