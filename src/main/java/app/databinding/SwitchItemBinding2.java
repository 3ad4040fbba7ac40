/*
 * Binds a SwitchItemUiModel to a single SwitchCompat. The switch's checked state follows the
 * model's checked LiveData, observed in slot 0, and its text follows the model's title. Bit 0x1
 * comes from that LiveData, 0x2 from setItem() and 0x4 from invalidateAll(). executeBindings()
 * sets the checked state for any of these bits but re-reads and sets the title only for 0x2 or
 * 0x4.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import input.SwitchItemUiModel;

public class SwitchItemBinding2 extends SwitchItemBinding  {

  // Included layouts

  public static final ViewDataBinding.IncludedLayouts includes = null;

  // View IDs

  public static final SparseIntArray viewIdMap = null;

  // Binding fields

  public final ConstraintLayout rootLayout;

  public long dirtyFlags = -1L;

  public SwitchItemBinding2(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 2, includes, viewIdMap));
  }

  public SwitchItemBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // One local field is reserved, for the checked LiveData slot.
    super(bindingComponent, view, 1, (SwitchCompat) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.toggle.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The initial bind uses 0x4 because 0x1 and 0x2 are taken by the LiveData and the item.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldID, Object object, int fieldID) {
    switch (localFieldID) {
      case 0:
        return onChangeCheckedData((LiveData<Boolean>) object, fieldID);

    }
    return false;
  }

  public final boolean onChangeCheckedData(LiveData<Boolean> CheckedData, int fieldID) {
    if (fieldID == 0) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    SwitchItemUiModel inputSwitch = this.item;
    long itemChanged = dirtyFlags & 0x7L;
    boolean viewModelValueUnboxModelCheckedData = false;
    String stringTitle = null;

    if (itemChanged != 0) {
      // When only the LiveData fired (0x1), the title is not read, and the text block below also
      // skips, leaving the switch's text unchanged.
      stringTitle = (dirtyFlags & 0x6L) != 0 && inputSwitch != null ? inputSwitch.getTitle() : null;
      LiveData<Boolean> checkedData;
      if (inputSwitch != null) {
        checkedData = inputSwitch.getChecked();
      } else {
        checkedData = null;
      }
      // Re-registering each pass moves the observer to the current item's LiveData, or clears the
      // slot when the item is null.
      this.updateLiveDataRegistration(0, checkedData);
      // safeUnbox turns a null LiveData or a null value into false, so the switch then shows
      // unchecked.
      viewModelValueUnboxModelCheckedData = safeUnbox(checkedData != null ? (Boolean) checkedData.getValue() : null);
    }

    if (itemChanged != 0) {
      CompoundButtonBindingAdapter.setChecked(this.toggle, viewModelValueUnboxModelCheckedData);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.toggle, stringTitle);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 6 is accepted; any other id returns false.
    if (6 == variableId) {
      setItem((SwitchItemUiModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(SwitchItemUiModel ViewModel) {
    this.item = ViewModel;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
}
