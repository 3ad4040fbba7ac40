/*
 * Abstract binding for a ViewPager2 paired with a dots indicator, bound to a ServiceItemHolder
 * through the abstract setViewModel. The static inflate methods build it from one layout resource,
 * with the default component or with one passed in.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.cards.ServiceItemHolder;
import ir.melvono.baham.util.wiget.DotsIndicator;

public abstract class DotsPagerBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final DotsIndicator indicator;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Holds the bound ServiceItemHolder for subclasses, which write it in their setViewModel.
   */
  public ServiceItemHolder mViewModel;

  public DotsPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DotsIndicator indicator, ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.pager = pager;
  }

  /**
   * Same as the four-argument overload with the component from androidx.databinding.DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  public static DotsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // inflation runs with the default component
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DotsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; the cast throws
    // ClassCastException if that layout's binding is some other type.
    return (DotsPagerBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558829, root, attachToRoot, component);
  }

  public abstract void setViewModel(@Nullable ServiceItemHolder viewModel);
}
