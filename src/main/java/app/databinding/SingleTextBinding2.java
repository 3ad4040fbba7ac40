package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ui.menu.TitledItem;
import p4.r_2;

/**
 * One text view bound to a TitledItem through the abstract setter.
 */
public abstract class SingleTextBinding2 extends r_2 {
  // views
  public final AppCompatTextView textView;
  public TitledItem viewModel;

  public SingleTextBinding2(Object bindingComponent, View root, int localFieldCount, AppCompatTextView textView) {
    super(bindingComponent, root, localFieldCount);
    this.textView = textView;
  }

  public abstract void setViewModel(TitledItem viewModel);
}
