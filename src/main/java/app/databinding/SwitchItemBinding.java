/*
 * Abstract binding for a row with one SwitchCompat toggle and its SwitchItemUiModel, where the
 * subclass implements setItem to bind the model.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import input.SwitchItemUiModel;

public abstract class SwitchItemBinding extends androidx.databinding.ViewDataBinding {
  public final SwitchCompat toggle;

  public SwitchItemUiModel item;

  public SwitchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat toggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toggle = toggle;
  }

  public abstract void setItem(SwitchItemUiModel item);
}
