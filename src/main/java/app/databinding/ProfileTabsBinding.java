/*
 * Abstract binding for a profile-style screen. It holds an app bar, a divider and a separator
 * view, an avatar, a RecyclerView, tabs, a toolbar, a header container, a title text and a footer,
 * plus a ReactionUsersPresenter variable. It only stores the views a concrete subclass passes to
 * its constructor, and it offers no inflate helper and no setter for the presenter.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.fragments.ReactionUsersPresenter;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileTabsBinding extends ViewDataBinding {
    public final AppBarLayout appBar;

    public final View divider;

    public final AppCompatImageView avatar;

    public final RecyclerView recycler;

    public final View separator;

    public final TabLayout tabs;

    public final Toolbar toolbar;

    public final RelativeLayout headerContainer;

    public final TextView titleText;

    public final RelativeLayout footer;

    public ReactionUsersPresenter profileViewModel;

    /**
     * Arguments are assigned strictly by position. The two plain View arguments become divider and
     * separator, so swapping them at a call site would swap the fields with no type error.
     */
    public ProfileTabsBinding(Object obj, View view, int i, AppBarLayout appBarLayout, View view2, AppCompatImageView appCompatImageView, RecyclerView recyclerView, View view3, TabLayout tabLayout, Toolbar toolbar2, RelativeLayout relativeLayout, TextView textView, RelativeLayout relativeLayout2) {
        super(obj, view, i);
        this.appBar = appBarLayout;
        this.divider = view2;
        this.avatar = appCompatImageView;
        this.recycler = recyclerView;
        this.separator = view3;
        this.tabs = tabLayout;
        this.toolbar = toolbar2;
        this.headerContainer = relativeLayout;
        this.titleText = textView;
        this.footer = relativeLayout2;
    }
}
