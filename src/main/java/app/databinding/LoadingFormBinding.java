/*
 * Concrete binding for a city search form. It wires a CitySearchViewModel to the search input's
 * text watcher and to the action button's loading state. setViewModel, and changes to the view
 * model's loading LiveData, set bits in dirtyFlags and request a rebind. executeBindings then
 * takes a copy of the bits, clears them under the lock and updates only the parts whose bits were
 * set. Bit 0x1 marks a loading change, 0x2 a new view model and 0x4 a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.city.search.CitySearchViewModel;
import ir.melvono.baham.R;

public class LoadingFormBinding extends BaseSearchBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  public static final SparseIntArray viewsWithIds;

  /**
   * Kept across rebinds so one listener instance serves every pass; it is created on first need in
   * executeBindings.
   */
  public TextChangedListener textChangedListener;

  /**
   * Starts with all bits set; the constructor's invalidateAll replaces this with 0x4.
   */
  public long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    // Each entry puts a view id into a slot of the bindings array; these ids take slots 3 to 8,
    // and slots 0 to 2 are not listed here.
    viewsWithIds.put(R.id.city_search_input, 3);
    viewsWithIds.put(R.id.form_layout, 4);
    viewsWithIds.put(2131364452, 5);
    viewsWithIds.put(2131363700, 6);
    viewsWithIds.put(R.id.options, 7);
    viewsWithIds.put(R.id.all_search_result, 8);
  }

  public LoadingFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
  }

  public LoadingFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field allocates observable slot 0, which executeBindings uses for the loading
    // LiveData.
    super(bindingComponent, root, 1
        , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[1]
        , (android.widget.Button) bindings[8]
        , (ir.melvono.baham.tools.button.ActionButton) bindings[2]
        , (com.google.android.material.textfield.TextInputLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[7]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        );
    // Clears the tags mapBindings read on these views, before the root is tagged with this
    // binding.
    this.searchInput.setTag(null);
    this.actionButton.setTag(null);
    this.optionsLayout.setTag(null);
    setRootTag(root);
    // invalidate all pending bindings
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
      // 0x4 alone is enough because both masks in executeBindings include it, so a full
      // invalidation refreshes the watcher and the loading state together.
      dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Slot 0 is the only registered observable; a change reported for any other slot is
            // ignored.
            return onObservableChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }
    private boolean onObservableChanged(androidx.lifecycle.MutableLiveData Observable,
                                        int fieldId) {
        // Only fieldId 0 counts as a change; any other id returns false and leaves the flags
        // alone.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 13 is the only variable id this binding accepts; any other id returns false, telling the
    // caller the value was not applied.
    if (13 == variableId) {
      setViewModel((CitySearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable CitySearchViewModel ViewModel) {
    // Stored before the bit is set, so the rebind reads the new model; bit 0x2 makes
    // executeBindings rebuild the watcher and read the loading state again.
    this.mViewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Copying and clearing under the lock means a change that arrives during the update sets new
      // bits for the next pass, so it is not lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    CitySearchViewModel viewModel = mViewModel;
    // Any of the three bits means loading must be read again; a LiveData change alone gives 0x7 &
    // 0x1 = 1, which is not zero.
    long loadingDirty = 0x7L & dirtyFlags;
    boolean loading = false;
    TextChangedListener textChangeCallback;
    if (loadingDirty != 0) {
      androidx.lifecycle.LiveData loadingList;
      if (viewModel != null) {
        // read viewModel.loading
        loadingList = viewModel.getLoadingState();
      } else {
        loadingList = null;
      }
      // Registers the current LiveData in slot 0, so its later changes come back through
      // onFieldChange; with null, slot 0 has nothing to observe.
      updateLiveDataRegistration(0, loadingList);
      // safeUnbox turns null into false, so a missing view model or an unset LiveData value shows
      // as not loading.
      loading = ViewDataBinding.safeUnbox(loadingList != null ? (Boolean) loadingList.getValue() : null);
      // The watcher is rebuilt only for a new view model or a full invalidation; for example,
      // flags of 0x1 give 0x1 & 0x6 = 0, so this is skipped.
      if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
        // reuse one listener and point it at the current view model
        TextChangedListener listener = textChangedListener;
        if (listener == null) {
          listener = new TextChangedListener();
          textChangedListener = listener;
        }
        textChangeCallback = listener.setValue(viewModel);
      } else {
        textChangeCallback = null;
      }
    } else {
      textChangeCallback = null;
    }
    // With a null callback the previous watcher is replaced by none, so typing no longer reaches a
    // view model once it has been cleared.
    if ((dirtyFlags & 0x6L) != 0) {
        TextViewBindingAdapter.setTextWatcher(this.searchInput, null, textChangeCallback, null, null);
    }
    if (loadingDirty != 0) {
        // On a pass where only 0x1 is set, this is the only view that gets updated.
        this.actionButton.setLoading(loading);
    }
  }
  // Listener Stub Implementations
  public static class TextChangedListener implements TextViewBindingAdapter.OnTextChanged {
    public CitySearchViewModel value;
    public TextChangedListener setValue(CitySearchViewModel viewModel) {
        this.value = viewModel;
        // Returning null for a null model means no watcher is installed at all, rather than one
        // whose onTextChanged would hit a null value.
        return viewModel == null ? null : this;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes each change through unchanged to the view model given to the last setValue.
        this.value.onTextChanged(s, start, before, count);
    }
}
}
