/*
 * Binds a favorites-selection screen: a close icon, a title that shows the selected count against
 * the maximum, a search field, a list, and a save button with a loading state, all driven by the
 * FavoriteProfileViewModel given to setHandler. Three LiveData fields are observed in slots 0 to
 * 2: loading, the selected count and the submitting flag. Their changes set bits 0x1, 0x2 and 0x4,
 * a new model sets 0x8, and invalidateAll sets 0x10. executeBindings clears the flags under the
 * lock and updates only the views whose bits are set. The three click handlers and the search
 * listener call back into the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import app.view.click.ClickHandler;
import ui.profile.favorite.FavoriteProfileViewModel;
import app.favorites.ItemsAction;
import ir.melvono.baham.tools.BahamViewUtils;

public class EditProfileBinding extends ListSearchBinding implements ClickHandler.ClickListener {
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Views with no binding expression are mapped from their view id to their index in the array
    // that mapBindings fills, here indexes 6 to 9.
    sViewsWithIds.put(ir.melvono.baham.R.id.title, 6);
    sViewsWithIds.put(2131364189, 7);
    sViewsWithIds.put(2131364190, 8);
    sViewsWithIds.put(2131362807, 9);
  }

  // Pushes edits of the search field back to the model
  public androidx.databinding.InverseBindingListener searchTextListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {
      // The edit text's current content is read as a String and passed to onQueryChanged; with no
      // model bound, the edit is dropped.
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(EditProfileBinding.this.editText);
      FavoriteProfileViewModel model = EditProfileBinding.this.mModel;
      if (model != null) {
        model.onQueryChanged(text);
      }
    }
  };

  public final View.OnClickListener onDetailClick;

  public final View.OnClickListener onSaveClick;

  public final View.OnClickListener onCloseClick;

  // bits: 0x1 loading, 0x2 selected count, 0x4 list hidden, 0x8 model, 0x10 full rebind
  public long dirtyFlags = -1;

  public EditProfileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The count 10 sizes the bindings array for indexes 0 to 9, which covers the tagged views 0 to
    // 5 and the views 6 to 9 mapped by id.
    this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public EditProfileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 3 matches the observed LiveData slots 0 to 2 that onFieldChange() dispatches.
    super(bindingComponent, root, 3
        , (android.widget.ImageView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (ir.melvono.baham.tools.button.ActionButton) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
        // Binding tags written in the layout are cleared once the views are mapped, and setRootTag
        // then ties the root view to this binding.
        this.imageView.setTag(null);
        this.recyclerView.setTag(null);
        this.relativeLayout.setTag(null);
        this.titleView.setTag(null);
        this.editText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // onClick() switches on these source ids to tell the views apart: 2 for the title, 3 for
        // the save button and 1 for the close icon.
        this.onDetailClick = new ClickHandler(this, 2);
        this.onSaveClick = new ClickHandler(this, 3);
        this.onCloseClick = new ClickHandler(this, 1);
        invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      if (13 == variableId) {
        // Variable id 13 sets the model, and setHandler() passes the same id to
        // notifyPropertyChanged.
        setHandler((FavoriteProfileViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onProgressLoadingChange((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1 :
        return onTitleChange((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 2 :
        return onFlagChange((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }

  @Override
  public void executeBindings() {
    boolean listVisible = false;
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    FavoriteProfileViewModel model = this.mModel;
    boolean loading;
    String countText;
    String searchText;

    // The mask 0x1f covers every bit, so any pending change enters the computation block. Each
    // sub-block then tests the model bit 0x8 and the full-rebind bit 0x10 together with its own
    // LiveData bit; for loading, 0x19 = 0x10 | 0x8 | 0x1.
    if ((dirtyFlags & 0x1fL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.lifecycle.LiveData modelLoading;
            if (model != null) {
                modelLoading = model.getLoading();
            } else {
                modelLoading = null;
            }
            updateLiveDataRegistration(0, modelLoading);
            // safeUnbox turns a null Boolean into false, so the save button shows as not loading.
            // The value is null when the model is missing or the LiveData is unset.
            loading = androidx.databinding.ViewDataBinding.safeUnbox(modelLoading != null ? (Boolean) modelLoading.getValue() : null);
        } else {
            loading = false;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            int maxCount;
            androidx.lifecycle.LiveData modelSelectedCount;
            if (model != null) {
                // With no model, both the maximum and the selected count become 0, because a null
                // Integer unboxes to 0, and the title is formatted from "0" and "0".
                maxCount = model.getMaxSelection();
                modelSelectedCount = model.getSelectedCount();
            } else {
                maxCount = 0;
                modelSelectedCount = null;
            }
            updateLiveDataRegistration(1, modelSelectedCount);
            String maxCountText = String.valueOf(maxCount);
            String selectedCountText = String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(modelSelectedCount != null ? (Integer) modelSelectedCount.getValue() : null));
            // The format resource receives the selected count and then the maximum, both as
            // strings; with 3 selected of 10 it is passed "3" and "10".
            countText = String.format(this.titleView.getResources().getString(2131953032), selectedCountText, maxCountText);
        } else {
            countText = null;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.lifecycle.LiveData modelHideList;
            if (model != null) {
                modelHideList = model.getSubmitting();
            } else {
                modelHideList = null;
            }
            updateLiveDataRegistration(2, modelHideList);
            // The submitting value is inverted, so true hides the list. A null value unboxes to
            // false and turns into visible.
            listVisible = androidx.databinding.ViewDataBinding.safeUnbox(!androidx.databinding.ViewDataBinding.safeUnbox(modelHideList != null ? (Boolean) modelHideList.getValue() : null));
        } else {
            listVisible = false;
        }
        // The query is read only when the model bit or the full-rebind bit is set. It is not
        // observed, so a later change of the query in the model reaches the field only after
        // setHandler() or invalidateAll().
        searchText = (dirtyFlags & 0x18L) != 0 && model != null ? model.getQuery() : null;
    } else {
        searchText = null;
        countText = null;
        loading = false;
    }
    // Listeners are attached only on the full-rebind bit, which invalidateAll() sets from the
    // constructor, so each listener is installed once per invalidation.
    if ((dirtyFlags & 0x10L) != 0) {
        this.imageView.setOnClickListener(onCloseClick);
        this.titleView.setOnClickListener(onDetailClick);
        // The text watcher is attached once; later passes only set text through androidx.databinding.adapters.TextViewBindingAdapter.c.
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, searchTextListener);
        this.actionButton.setClickListener(onSaveClick);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
        // This runs whenever the model, the submitting flag or a full rebind is dirty, passing the
        // visibility computed above.
        BahamViewUtils.animateVisibility(this.recyclerView, listVisible);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, countText);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        // TextViewBindingAdapter.setText does nothing when the text is unchanged, so echoing the
        // query just typed into the field does not reset its content or cursor.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, searchText);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        this.actionButton.setLoading(loading);
    }
  }

  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    FavoriteProfileViewModel model = this.mModel;

    // sourceId is the id given to each ClickHandler in the constructor: 1 for close, 2 for the
    // title and 3 for save. When no model is bound, every tap does nothing.
    switch(sourceId) {
            case 1: {
              if (model != null) {
                  model.finishScreen();
              }
                break;
            }
            case 2: {
              if (model != null) {
                  model.onAction(ItemsAction.MyItemsSelectedAction.INSTANCE);
              }
                break;
            }
            case 3: {
              if (model != null) {
                  model.onAction(ItemsAction.SaveAction.INSTANCE);
              }
                break;
            }
    }
  }

  /**
   * Replacing the model sets 0x8, which every computation block in executeBindings() tests, so all
   * values and LiveData registrations that come from the model are refreshed.
   */
  public void setHandler(FavoriteProfileViewModel Handler) {
    this.mModel = Handler;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  /**
   * Only field id 0, the LiveData value itself, marks the loading bit; other ids return false, so
   * no rebind is requested.
   */
  private boolean onProgressLoadingChange(androidx.lifecycle.MutableLiveData LoadingF, int fieldId) {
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

  /**
   * Slot 1 is the selected-count LiveData, and its change sets 0x2 so that only the title text is
   * recomputed.
   */
  public final boolean onTitleChange(androidx.lifecycle.MutableLiveData TitleF, int fieldId) {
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

  /**
   * Slot 2 is the submitting LiveData, and its change sets 0x4, which drives the list visibility.
   */
  public final boolean onFlagChange(androidx.lifecycle.MutableLiveData FlagF, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
        return true;
      }
    }
    return false;
  }
}
