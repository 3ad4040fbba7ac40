/*
 * Binding for a scrollable screen built from a NestedScrollView and four ActionTitleRecyclerView
 * lists, with a ProfileViewModel slot behind an abstract setter. Instances come from the static
 * inflate pair, which ends in inflateInternal with this class's layout id and a cast of the
 * result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import ir.melvono.baham.tools.list.ActionTitleRecyclerView;
import app.profile2.ProfileViewModel;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerListBinding3 extends ViewDataBinding {
  // views
  public final ActionTitleRecyclerView bottomList;
  public final ActionTitleRecyclerView footerList;
  public final ActionTitleRecyclerView middleList;
  public final NestedScrollView scrollView;
  public final ActionTitleRecyclerView topList;
  public ProfileViewModel viewModel;

  /**
   * Parameters run top list, middle list, bottom list, scroll view, footer list; all four lists
   * share one type, so swapping two of them still compiles but wires the wrong list.
   */
  public RecyclerListBinding3(Object bindingComponent, View root, int localFieldCount, ActionTitleRecyclerView topList, ActionTitleRecyclerView middleList, ActionTitleRecyclerView bottomList, NestedScrollView scrollView, ActionTitleRecyclerView footerList) {
    super(bindingComponent, root, localFieldCount);
    this.topList = topList;
    this.middleList = middleList;
    this.bottomList = bottomList;
    this.scrollView = scrollView;
    this.footerList = footerList;
  }

  public abstract void setViewModel(ProfileViewModel viewModel);

  /**
   * Calls DataBindingUtil.getDefaultComponent() and passes it to the four-argument overload.
   */
  public static RecyclerListBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RecyclerListBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    // With attachToRoot true, root must be non-null since the inflated view is added to it.
    return (RecyclerListBinding3) ViewDataBinding.inflateInternal(inflater, 2131558725, root, attachToRoot, component);
  }
}
