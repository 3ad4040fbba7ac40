/*
 * Wraps a single AppCompatTextView with a TitledItem model slot; the model setter is abstract and
 * nothing here assigns the public viewModel field.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ui.menu.TitledItem;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding2 extends ViewDataBinding {
  // views
  public final AppCompatTextView textView;
  public TitledItem viewModel;

  public SingleTextBinding2(Object bindingComponent, View root, int localFieldCount, AppCompatTextView textView) {
    super(bindingComponent, root, localFieldCount);
    this.textView = textView;
  }

  public abstract void setViewModel(TitledItem viewModel);
}
