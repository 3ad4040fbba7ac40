/*
 * Abstract binding for an app bar containing a toolbar, logo and action images, a TabLayout and a
 * ViewPager, all stored by the constructor in final fields.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.feed.DefaultErrorHandler;

public abstract class ToolbarTabsBinding extends ViewDataBinding {
  /**
   * Public and not final, with no setter here; it is null until code outside this class assigns a
   * DefaultErrorHandler.
   */
  public DefaultErrorHandler handler;

  public final AppBarLayout appBar;

  public final AppCompatImageView logoImage;

  public final ViewPager viewPager;

  public final AppCompatImageView actionImage;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  public ToolbarTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, AppCompatImageView logoImage, ViewPager viewPager,
      AppCompatImageView actionImage, TabLayout tabLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.logoImage = logoImage;
    this.viewPager = viewPager;
    this.actionImage = actionImage;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }
}
