/*
 * Abstract binding that exposes three text views and the ContentViewModel they display; subclasses
 * implement setViewModel and the actual binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import content.ContentViewModel;

public abstract class FooterInfoBinding extends ViewDataBinding {

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView footerView;

  public ContentViewModel viewModel;

  /**
   * The local field count sets how many observable slots the base class tracks for this layout.
   */
  public FooterInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView subtitleView, TextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
  }

  public abstract void setViewModel(ContentViewModel viewModel);
}
