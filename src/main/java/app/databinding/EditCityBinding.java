/*
 * Binds one text view that shows the chosen city name from the edit-profile view model and sends a
 * change-city action when it is tapped. setItem stores the model and sets bit 0x2, a change in the
 * observed city LiveData sets 0x1 through onFieldChange, and invalidateAll sets 0x4.
 * executeBindings takes a snapshot of those flags under the lock and clears them. On any of the
 * three bits it re-reads the city LiveData, and it attaches the click listener only on the
 * full-rebind bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import app.view.click.ClickHandler;
import app.editprofile.EditProfileViewModel;
import in.InputFieldHolder;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.profileEdit.EditCityUiModel;
import app.profile.action.ProfileAction;

public class EditCityBinding extends TextBinding implements ClickHandler.ClickListener {
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }

  public final RelativeLayout container;

  public final View.OnClickListener clickListener;

  /**
   * Dirty bits are 0x1 for the city LiveData, 0x2 for the view model and 0x4 for a full rebind.
   * The starting value -1 counts every bit as set until invalidateAll() in the constructor
   * replaces it with 0x4.
   */
  public long dirtyFlags = -1;

  public EditCityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public EditCityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves the single LiveData slot 0 that executeBindings()
    // registers and onFieldChange() dispatches.
    super(bindingComponent, root, 1
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
          );
        this.textView.setTag(null);
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
    // Created after setRootTag(root) and before invalidateAll(), so the first rebind in executeBindings() can attach it.
    this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x4L;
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
      // Only variable id 13 is accepted; any other id returns false, which tells the caller this
      // binding ignored it.
      if (13 == variableId) {
        setItem((EditProfileViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setItem(EditProfileViewModel viewModel) {
    this.mItem = viewModel;
    synchronized(this) {
      // After the bit is set, notifyPropertyChanged(13) notifies observers of variable 13 and requestRebind() schedules executeBindings().
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onCityItemChange((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }

  /**
   * Field id 0 means the LiveData value itself changed, and marking 0x1 makes the next
   * executeBindings() read the new city name. Any other field id is reported as unhandled.
   */
  public final boolean onCityItemChange(androidx.lifecycle.MutableLiveData cityItem, int fieldId) {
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

  @Override
  public void executeBindings() {
    // Flags are copied and reset inside the lock, so bits set by a change that arrives during
    // binding stay in the field for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    EditProfileViewModel viewModel = this.mItem;
    String viewModelCityItemName = null;
    androidx.lifecycle.LiveData viewModelCityItemData = null;
    InputFieldHolder viewModelCityItem = null;
    EditCityUiModel viewModelCityItemValue = null;

    if ((dirtyFlags & 0x7L) != 0) {
        if (viewModel != null) {
            viewModelCityItem = viewModel.getCityItem();
        }
        if (viewModelCityItem != null) {
            viewModelCityItemData = viewModelCityItem.getItem();
        }

        // Registering even when the LiveData is null drops the observer on any LiveData bound
        // before, so a replaced view model stops driving this view.
        updateLiveDataRegistration(0, viewModelCityItemData);

        if (viewModelCityItemData != null) {
            viewModelCityItemValue = (EditCityUiModel) viewModelCityItemData.getValue();
        }
        if (viewModelCityItemValue != null) {
            viewModelCityItemName = viewModelCityItemValue.getCityName();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.textView.setOnClickListener(this.clickListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // A null name falls back to the string resource as the default text. The name is null when
        // the model, holder, LiveData or value is missing.
        BahamViewUtils.setTextOrDefault(this.textView, viewModelCityItemName, this.textView.getResources().getString(2131952996));
    }
  }

  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // The model is read at click time; with no model bound, the tap does nothing.
    EditProfileViewModel viewModel = this.mItem;
    if (viewModel != null) {
        viewModel.dispatchAction(ProfileAction.ChangeCity.INSTANCE);
    }
  }
}
