/*
 * Binds a profile panel to the GoldenUiModel held in the view model's panel LiveData: an image, a
 * list, and a title and subtitle ShiningTextView. executeBindings reads that model once per pass
 * and applies the user name, remaining-day message, golden flag and image visibility together. The
 * first bind also wires two clicks, which send SettingAction or GoldenAction, and starts the shine
 * and bounce on the title text. Bits 0x1 (panel), 0x2 (view model) and 0x4 (first bind) drive
 * rebinding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.profile.intent.UserAction;
import app.profile.model.GoldenUiModel;
import app.profile2.ProfileViewModel;
import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.ShiningTextView;

public class ShiningRecyclerBinding extends FragmentShinyListBinding implements ClickHandler.ClickListener {
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the list needs an id lookup (slot 4); mapBindings locates the other slots without this
    // table.
    sViewsWithIds.put(2131363315, 4);
  }
  // views
  @NonNull
  public final LinearLayout containerLayout;
  /**
   * Starts with every bit set so that nothing reads as clean before invalidateAll() assigns the initial mask.
   */
  public long dirtyFlags = -1;
  // listeners
  public final View.OnClickListener firstClickListener;
  public final View.OnClickListener secondClickListener;

  public ShiningRecyclerBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five views, slots 0 to 4, with the container layout at slot 0.
    this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public ShiningRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the count of observed fields: the panel LiveData in slot 0.
    super(bindingComponent, root, 1
        , (ImageView) bindings[3]
        , (RecyclerView) bindings[4]
        , (ShiningTextView) bindings[1]
        , (ShiningTextView) bindings[2]
        );
    this.imageView.setTag(null);
    this.containerLayout = (LinearLayout) bindings[0];
    this.containerLayout.setTag(null);
    this.subtitleText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    this.firstClickListener = new ClickHandler(this, 1);
    this.secondClickListener = new ClickHandler(this, 2);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 4 is the first-bind bit. It is inside the 0x7 mask as well, so the first pass applies the
      // texts and visibility along with the listeners.
      dirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object,
      int fieldId) {
    switch (localFieldId) {
      case 0: {
        return onStatusChanged((MutableLiveData) object, fieldId);
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (13 == variableId) {
      setViewModel((ProfileViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void onClick(int sourceId, View view) {
    // Id 1 belongs to the subtitle text and id 2 to the title text, per the wiring in
    // executeBindings; with no view model, clicks do nothing.
    switch (sourceId) {
      case 1: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ProfileViewModel viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onAction(UserAction.SettingAction.INSTANCE);
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ProfileViewModel viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onAction(UserAction.GoldenAction.INSTANCE);
        }
        break;
      }
    }
  }
  @Override
  public void setViewModel(@Nullable ProfileViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x2 falls inside the 0x7 mask, so a new view model re-registers and re-reads the panel
      // LiveData.
      dirtyFlags |= 0x2L;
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
    // field component
    ProfileViewModel component = this.viewModel;
    // field component.panelLiveData
    LiveData componentPanelLiveData = null;
    // field GoldenUiModelTitle
    String goldenUiModelTitle = null;
    // field GoldenUiModelSubTitle
    String goldenUiModelSubTitle = null;
    // field GoldenUiModelGolden
    boolean goldenUiModelGolden = false;
    // field GoldenUiModelVisible
    boolean goldenUiModelVisible = false;
    // field component.panelLiveData value
    GoldenUiModel componentPanelLiveDataGetValue = null;
    // field !GoldenUiModelVisible
    boolean goldenUiModelVisible1 = false;

    // Example: a panel update sets only 0x1, which passes 0x7 but fails 0x4. The texts and
    // visibility refresh, while the listeners, shine and bounce are not reapplied.
    if ((dirtyFlags & 0x7L) != 0) {
      // read component.panelLiveData
      componentPanelLiveData = (component != null) ? component.getPanelLiveData() : null;
      updateLiveDataRegistration(0, componentPanelLiveData);
      // read component.panelLiveData value
      componentPanelLiveDataGetValue = (componentPanelLiveData != null) ? (GoldenUiModel) componentPanelLiveData.getValue() : null;

      // A null model leaves both strings null and both golden flags false.
      if (componentPanelLiveDataGetValue != null) {
        // read GoldenUiModel.title
        goldenUiModelTitle = componentPanelLiveDataGetValue.getUserName();
        // read GoldenUiModel.golden
        goldenUiModelVisible = componentPanelLiveDataGetValue.isGoldenUser();
        // read GoldenUiModel.subTitle
        goldenUiModelSubTitle = componentPanelLiveDataGetValue.getRemindDayMessage();
        // read GoldenUiModel.golden
        goldenUiModelGolden = componentPanelLiveDataGetValue.isGoldenUser();
      }


      // read !GoldenUiModel.golden
      goldenUiModelVisible1 = !goldenUiModelVisible;
    }
    if ((dirtyFlags & 0x7L) != 0) {
      BahamViewUtils.animateVisibility(this.imageView, goldenUiModelVisible1);
      // By the code, subtitleText shows the user name and shines only for golden users, while
      // titleText shows the remind-day message.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, goldenUiModelTitle);
      this.subtitleText.setEnableShine(goldenUiModelGolden);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, goldenUiModelSubTitle);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.subtitleText.setOnClickListener(firstClickListener);
      this.titleText.setEnableShine(true);
      // The bounce with 1100L runs once, on the first bind.
      BahamViewUtils.bounceView(this.titleText, 1100L);
      this.titleText.setOnClickListener(secondClickListener);
    }
  }
  /**
   * Slot 0 callback: a change with field id 0 sets 0x1 and asks for a rebind; other ids return
   * false.
   */
  public final boolean onStatusChanged(MutableLiveData MutableLiveData, int fieldId) {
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
}
