/*
 * Abstract binding for a radio option row holding a MaterialRadioButton and a label text; the
 * constructor stores both views after the ViewDataBinding setup, and a subclass implements
 * setViewModel for a CitySelectionItemUi.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;

import app.ui.city.CitySelectionItemUi;

public abstract class RadioOptionBinding extends ViewDataBinding {
  public final MaterialRadioButton radioButton;

  public final TextView labelText;

  public CitySelectionItemUi viewModel;

  public RadioOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialRadioButton radioButton, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
    this.labelText = labelText;
  }

  public abstract void setViewModel(CitySelectionItemUi viewModel);
}
