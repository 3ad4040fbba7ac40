/*
 * Abstract binding for a screen with a header, a swipe-refresh layout, a RecyclerView, a title and
 * three images, each stored once in a final field by the constructor. It keeps a public
 * NotificationViewModel field but declares no setter, so that field is only assigned directly or
 * by a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import notification.NotificationViewModel;

public abstract class SwipeListBinding extends ViewDataBinding {
  public final AppCompatImageView actionImage;

  public final AppCompatImageView avatarImage;

  public final ConstraintLayout contentLayout;

  public final ConstraintLayout headerLayout;

  public final RecyclerView recyclerView;

  public final AppCompatImageView refreshIcon;

  public final LottieSwipeRefreshLayout swipeRefresh;

  public final AppCompatTextView titleText;

  public NotificationViewModel viewModel;

  /**
   * The parameter order differs from the field order, so views must be passed in the declared
   * positions, for example headerLayout second and titleText last.
   */
  public SwipeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView avatarImage, ConstraintLayout headerLayout, RecyclerView recyclerView,
      AppCompatImageView refreshIcon, ConstraintLayout contentLayout,
      AppCompatImageView actionImage, LottieSwipeRefreshLayout swipeRefresh,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionImage = actionImage;
    this.avatarImage = avatarImage;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
    this.refreshIcon = refreshIcon;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
  }
}
