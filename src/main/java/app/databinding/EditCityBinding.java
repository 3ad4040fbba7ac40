package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import callback.ClickHandler;
import app.editprofile.EditProfileViewModel;
import input.InputFieldHolder;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.profileEdit.EditCityUiModel;
import app.profile.action.ProfileAction;

/**
 * Binds the city name text from the edit-profile view model and routes taps on it to a change-city
 * action.
 */
public class EditCityBinding extends TextBinding implements ClickHandler.ClickListener {
  public static final p4.r_2.i_2 sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    // No views beyond the tagged ones are needed, so there is no id map.
    sViewsWithIds = null;
  }

  public final RelativeLayout container;

  public final View.OnClickListener clickListener;

  public long dirtyFlags = -1;

  public EditCityBinding(p4.f_2 bindingComponent, View root) {
    this(bindingComponent, root, p4.r_2.H(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public EditCityBinding(p4.f_2 bindingComponent, View root, Object[] bindings) {
    // Local field count 1: slot 0 observes the city item's LiveData.
    super(bindingComponent, root, 1
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
          );
        this.cityText.setTag(null);
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        X(root);
    // Created after X(root) and before D(), so the first rebind in m() can attach it.
    this.clickListener = new ClickHandler(this, 1);
        D();
  }

  @Override
  public void D() {
    synchronized(this) {
            // 0x4 means full rebind, which installs the click listener; 0x1 is city data and 0x2
            // is the view model.
            dirtyFlags = 0x4L;
    }
    N();
  }

  @Override
  public boolean A() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean Y(int variableId, Object variable)  {
    boolean variableSet = true;
      if (13 == variableId) {
        setViewModel((EditProfileViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewModel(EditProfileViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // After the bit is set, f(13) notifies observers of variable 13 and N() schedules m().
      dirtyFlags |= 0x2L;
    }
    f(13);
    super.N();
  }

  @Override
  public boolean I(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onCityItemChange((androidx.lifecycle.b0_2) object, fieldId);
    }
    return false;
  }

  /**
   * Any change to observed field 0 marks the city text dirty and reports the change as handled.
   */
  public final boolean onCityItemChange(androidx.lifecycle.b0_2 cityItem, int fieldId) {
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
  public void m() {
    // Flags are copied and cleared under the lock, so changes made during binding queue a new
    // pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    EditProfileViewModel viewModel = this.viewModel;
    String viewModelCityItemName = null;
    androidx.lifecycle.z_2 viewModelCityItemData = null;
    InputFieldHolder viewModelCityItem = null;
    EditCityUiModel viewModelCityItemValue = null;

    if ((dirtyFlags & 0x7L) != 0) {
        if (viewModel != null) {
            viewModelCityItem = viewModel.getCityItem();
        }
        if (viewModelCityItem != null) {
            viewModelCityItemData = viewModelCityItem.getLiveData();
        }

        // Registers or replaces the observer on slot 0; a null value drops the old subscription,
        // so a stale city item stops updating the view.
        b0(0, viewModelCityItemData);

        if (viewModelCityItemData != null) {
            viewModelCityItemValue = (EditCityUiModel) viewModelCityItemData.f();
        }
        if (viewModelCityItemValue != null) {
            viewModelCityItemName = viewModelCityItemValue.getCityName();
        }
    }
    // The listener is set only on full rebind, because it never changes.
    if ((dirtyFlags & 0x4L) != 0) {
        this.cityText.setOnClickListener(this.clickListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // A null model, item or name falls back to the string resource instead of showing empty
        // text.
        BahamViewUtils.setTextOrDefault(this.cityText, viewModelCityItemName, this.cityText.getResources().getString(2131952996));
    }
  }

  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    EditProfileViewModel viewModel = this.viewModel;
    if (viewModel != null) {
        viewModel.dispatchAction(ProfileAction.ChangeCity.INSTANCE);
    }
  }
}
