/*
 * Concrete binding for a searchable list screen backed by a SharedPreferencesItemsViewModel.
 * executeBindings observes two LiveData values from the view model, the search text in local slot
 * 0 and the processing flag in slot 1, and writes them into the search field, the title and the
 * container; updates on either slot come back through onFieldChange and mark its dirty bit. Edits
 * in the search field flow back through clickCallback into the search LiveData, and clicks on the
 * title and action button reach onClick, which dispatches Toggle or Submit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import states.ListAction;
import app.view.click.ClickHandler;
import app.devoptions.SharedPreferencesItemsViewModel;
import ir.melvono.baham.tools.BahamViewUtils;

public class ProfileCardBinding extends SearchBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // The RecyclerView carries no binding tag, so mapBindings places it in slot 5 by its id.
        VIEWS_WITH_IDS.put(2131363732, 5);
    }
    public final ConstraintLayout root;
    public final AppCompatButton actionButton;
    public final View.OnClickListener clickListenerTwo;
    public final View.OnClickListener clickListenerOne;

    // Writes the edited search text back into the view model
    public InverseBindingListener clickCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the current field text; if the view model or its search LiveData is null, the
            // edit is dropped.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(searchField);
            SharedPreferencesItemsViewModel viewModel = ProfileCardBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> searchText = viewModel.getSearchText();
                if (searchText != null) {
                    // Setting the LiveData marks bit 0x1 through onFieldChange and rebinds;
                    // TextViewBindingAdapter.setText then sees unchanged text and leaves the field
                    // alone, so the round trip does not loop.
                    searchText.setValue(callbackArg_0);
                }
            }
        }
    };
    // 0x1: search text, 0x2: processing state, 0x4: view model, 0x8: full rebind
    public long dirtyFlags = -1;

    public ProfileCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    public ProfileCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves the two LiveData observation slots used by
        // updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (AppCompatTextView) bindings[1]
            , (RelativeLayout) bindings[2]
            , (AppCompatEditText) bindings[3]
            , (RecyclerView) bindings[5]
            );
        this.titleView.setTag(null);
        this.container.setTag(null);
        this.searchField.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.actionButton = (AppCompatButton) bindings[4];
        this.actionButton.setTag(null);
        setRootTag(root);
        // The second ClickHandler argument is the sourceId that onClick receives: 1 for the
        // listener set on titleView, 2 for the one on actionButton.
        clickListenerTwo = new ClickHandler(this, 2);
        clickListenerOne = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8, but because masks 0xd and 0xe both include 0x8, this alone reruns
                // every branch of executeBindings.
                dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the search text LiveData and slot 1 the processing LiveData, matching the
        // registrations in executeBindings; returning true makes ViewDataBinding request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStateLiveData((MutableLiveData<?>) object, fieldId);
            case 1 :
                return onChangeLiveData((MutableLiveData<?>) object, fieldId);
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((SharedPreferencesItemsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                SharedPreferencesItemsViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.dispatchAction(ListAction.Submit.INSTANCE);
                }
                break;
            }
            case 1: {
                SharedPreferencesItemsViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.dispatchAction(ListAction.Toggle.INSTANCE);
                }
                break;
            }
        }
    }

    public final boolean onChangeLiveData(MutableLiveData<?> liveData, int fieldId) {
        // LiveData updates arrive with fieldId 0, which marks bit 0x2, the processing state; other
        // ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onChangeStateLiveData(MutableLiveData<?> stateLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public void setViewModel(SharedPreferencesItemsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 lies in both masks 0xd and 0xe, so a new view model makes executeBindings
            // re-register and re-read both LiveData values.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SharedPreferencesItemsViewModel viewModel1 = this.viewModel;
        boolean viewModelIsProcessing = false;
        String searchText;
        String titleText;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData<String> liveData = null;
                if (viewModel1 != null) {
                    liveData = viewModel1.getSearchText();
                }
                // Re-registering slot 0 moves observation to the current LiveData, or drops it
                // when liveData is null, so an earlier view model's updates stop reaching this
                // binding; LiveData is only observed once a LifecycleOwner is set on the binding.
                updateLiveDataRegistration(0, liveData);
                if (liveData != null) {
                    searchText = liveData.getValue();
                } else {
                    searchText = null;
                }
            } else {
                searchText = null;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData<Boolean> stateLiveData = null;
                if (viewModel1 != null) {
                    stateLiveData = viewModel1.isProcessing();
                }
                updateLiveDataRegistration(1, stateLiveData);
                // safeUnbox maps a null Boolean to false, so a missing view model or empty
                // LiveData shows the not-processing state.
                viewModelIsProcessing = safeUnbox(stateLiveData != null ? stateLiveData.getValue() : null);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelIsProcessing) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // Picks one of two string resources according to the processing flag.
                titleText = titleView.getResources().getString(viewModelIsProcessing ? 2131954012 : 2131952976);
            } else {
                titleText = null;
            }
        } else {
            titleText = null;
            searchText = null;
        }
        // Example: if only the processing LiveData changed, the flags are 0x2, so 0xe matches and
        // the title and container update, while 0xd is zero and the search field keeps what the
        // user typed.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
            BahamViewUtils.setVisibleTagged(this.container, viewModelIsProcessing);
        }
        // Listeners and the text watcher are attached only on a full rebind, which runs first from
        // the constructor's invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.titleView.setOnClickListener(clickListenerOne);
            // clickCallback is passed as the text-change inverse listener, so each edit in the
            // field triggers its onChange.
            TextViewBindingAdapter.setTextWatcher(this.searchField, null, null, null, clickCallback);
            this.actionButton.setOnClickListener(clickListenerTwo);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.searchField, searchText);
        }
    }
}
