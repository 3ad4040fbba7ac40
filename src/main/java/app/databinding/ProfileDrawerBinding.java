/*
 * Abstract binding for a profile screen built around a drawer layout. It holds an app bar with a
 * toolbar, cover, avatars, badge, title and subtitle; header, footer, title and detail sections; a
 * tab layout with a ViewPager2; a swipe-refresh container; a RecyclerView; and several image
 * buttons. The constructor takes each view from the subclass and stores it in a final field, so
 * the references stay fixed for the life of the binding. The ProfileViewModel field is public and
 * mutable, with no setter declared in this class.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.melvono.baham.tools.avatar.MultiStateAvatarView;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.tools.button.ProfileActionButton;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import app.profile2.ProfileViewModel;

public abstract class ProfileDrawerBinding extends androidx.databinding.ViewDataBinding {
  public final LinearLayoutCompat headerLayout;

  public final ProfileActionButton actionButton;

  public final AppBarLayout appBarLayout;

  public final AppCompatTextView titleText;

  public final AppCompatImageView coverImage;

  public final FrameLayout contentFrame;

  public final DrawerLayout drawerLayout;

  public final AppCompatImageButton menuButton;

  public final LinearLayoutCompat footerLayout;

  public final AppCompatImageButton backButton;

  public final RecyclerView recyclerView;

  public final RoundedImageView avatarImage;

  public final MultiStateAvatarView multiStateAvatar;

  public final AppCompatImageView badgeImage;

  public final AppCompatTextView subtitleText;

  public final RelativeLayout topLayout;

  public final RelativeLayout bottomLayout;

  public final LottieSwipeRefreshLayout swipeRefresh;

  public final AppCompatImageButton searchButton;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  public final ViewPager2 viewPager;

  public final LinearLayoutCompat titleLayout;

  public final LinearLayoutCompat detailsLayout;

  public ProfileViewModel viewModel;

  /**
   * Views arrive in the order the fields are declared. Many parameters share a type, such as the
   * four LinearLayoutCompat sections, the three image buttons, the two image views and the two
   * RelativeLayouts. Passing two of them swapped compiles without error but stores each view under
   * the other's field.
   */
  public ProfileDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat headerLayout, ProfileActionButton actionButton,
      AppBarLayout appBarLayout, AppCompatTextView titleText, AppCompatImageView coverImage,
      FrameLayout contentFrame, DrawerLayout drawerLayout, AppCompatImageButton menuButton,
      LinearLayoutCompat footerLayout, AppCompatImageButton backButton, RecyclerView recyclerView,
      RoundedImageView avatarImage, MultiStateAvatarView multiStateAvatar, AppCompatImageView badgeImage,
      AppCompatTextView subtitleText, RelativeLayout topLayout, RelativeLayout bottomLayout,
      LottieSwipeRefreshLayout swipeRefresh, AppCompatImageButton searchButton, TabLayout tabLayout,
      Toolbar toolbar, ViewPager2 viewPager, LinearLayoutCompat titleLayout,
      LinearLayoutCompat detailsLayout) {
    // _localFieldCount goes to the base class, which reserves that many observer slots for the
    // fields the subclass observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.actionButton = actionButton;
    this.appBarLayout = appBarLayout;
    this.titleText = titleText;
    this.coverImage = coverImage;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.menuButton = menuButton;
    this.footerLayout = footerLayout;
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.avatarImage = avatarImage;
    this.multiStateAvatar = multiStateAvatar;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.swipeRefresh = swipeRefresh;
    this.searchButton = searchButton;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.titleLayout = titleLayout;
    this.detailsLayout = detailsLayout;
  }
}
