/*
 * Binds an EmojiPurchaseViewModel to a header layout, making titleText invisible while the model's
 * hidden ObservableField holds true. setViewModel and changes to that field set dirty bits and
 * schedule a rebind. executeBindings then takes and clears those bits under the lock, re-reads the
 * field, re-registers it in observable slot 0 and applies the visibility. The other views are only
 * located and passed to EmojiPackBinding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.R;

import app.profile.ui.EmojiPurchaseViewModel;
import ir.melvono.baham.ui.shop.emoji.EmojiPackView;

public class EmojiPackBinding2 extends EmojiPackBinding  {

  public static final ViewDataBinding.IncludedLayouts includes = null;

  public static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(2131362494, 2);
    viewIdMap.put(R.id.title, 3);
    viewIdMap.put(2131362692, 4);
  }

  /**
   * Bit 0x1 means the observed hidden field changed, 0x2 means a new viewModel and 0x4 means full
   * invalidation. Bits 0x8 and 0x10 are only set on the local copy inside executeBindings.
   */
  public long dirtyFlags = -1L;

  public EmojiPackBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
  }

  public EmojiPackBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (EmojiPackView) bindings[4]
        , (TextView) bindings[3]
        );
    this.headerLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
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
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (13 == variableId) {
      setViewModel((EmojiPurchaseViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(EmojiPurchaseViewModel viewModel) {
    this.mPackModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    // notifyPropertyChanged(13) informs property listeners of this binding, and requestRebind then
    // schedules executeBindings.
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelHidden((ObservableField<Boolean>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModelHidden(ObservableField<Boolean> ViewModelHidden, int fieldId) {
    // A fieldId of 0 means the whole field changed. That is the only change that marks 0x1, and
    // returning true makes the base class schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    EmojiPurchaseViewModel viewModel = this.mPackModel;
    long changedFlags = dirtyFlags & 0x7L;
    // Defaults to 0, which equals View.VISIBLE, so only a true hidden value changes the title's
    // visibility.
    int viewModelHiddenUnboxViewINVISIBLE = 0;

    if (changedFlags != 0) {
        Boolean viewModelHiddenDefault = null;
        ObservableField<Boolean> viewModelHidden;
        if (viewModel != null) {
          viewModelHidden = viewModel.getHidden();
        } else {
          viewModelHidden = null;
        }
        // Registering on every pass moves the slot-0 listener to the current viewModel's field, or
        // drops it when viewModel is null, so an old model's field stops marking this binding
        // dirty.
        updateRegistration(0, viewModelHidden);
        // safeUnbox turns a null Boolean into false; for example, with no viewModel the title
        // stays visible.
        boolean viewModelHiddenUnbox = ViewDataBinding.safeUnbox(viewModelHidden != null ? viewModelHidden.get() : viewModelHiddenDefault);

        if (changedFlags != 0) {
            if(viewModelHiddenUnbox) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        if (viewModelHiddenUnbox) {
            viewModelHiddenUnboxViewINVISIBLE = View.INVISIBLE;
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
        this.titleText.setVisibility(viewModelHiddenUnboxViewINVISIBLE);
    }
  }
}
