/*
 * Exposes six views of an app bar layout, including a toolbar, a RecyclerView and a container, as
 * final fields set once by the constructor, together with a nullable StoriesViewModel slot. The
 * constructor only forwards the component, root and field count to ViewDataBinding and stores each
 * view; no binding logic is declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import quametro.StoriesViewModel;

public abstract class AppBarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView subtitleText;

  /**
   * Public and not final, and this class declares no setter for it, so assigning it directly runs
   * no code here and does not by itself request a rebind.
   */
  @Nullable
  public StoriesViewModel viewModel;

  public AppBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView titleText, RecyclerView recyclerView,
      ConstraintLayout contentContainer, Toolbar toolbar, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.contentContainer = contentContainer;
    this.toolbar = toolbar;
    this.subtitleText = subtitleText;
  }
}
