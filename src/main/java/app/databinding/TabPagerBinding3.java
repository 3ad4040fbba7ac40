/*
 * Binding for a tab strip paired with a ViewPager2, plus a ServiceItemHolder slot behind an
 * abstract setter. Instances come from the static inflate pair, both ending in inflateInternal
 * with this class's layout id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.cards.ServiceItemHolder;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class TabPagerBinding3 extends ViewDataBinding {
  // views
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;
  public ServiceItemHolder viewModel;

  public TabPagerBinding3(Object bindingComponent, View root, int localFieldCount, TabLayout tabLayout, ViewPager2 viewPager) {
    super(bindingComponent, root, localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Calls DataBindingUtil.getDefaultComponent() and delegates with that component.
   */
  public static TabPagerBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static TabPagerBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    // When root is null, attachToRoot must be false and the returned root view gets no layout
    // parameters from a parent; the caller adds it to a hierarchy later.
    return (TabPagerBinding3) ViewDataBinding.inflateInternal(inflater, 2131558832, root, attachToRoot, component);
  }

  public abstract void setViewModel(ServiceItemHolder viewModel);
}
