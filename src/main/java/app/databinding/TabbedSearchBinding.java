/*
 * Abstract base for the tabbed search screen. It stores the app bar, search and close icons,
 * search edit text, content layout, tabs, title and coordinator, plus the nested
 * ButtonListLayoutBinding of an included layout and a ChatListPresenter variable. A concrete
 * subclass such as ChatListBinding passes these in and manages the presenter and the dirty state.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.chat.list.ChatListPresenter;
import androidx.databinding.ViewDataBinding;

public abstract class TabbedSearchBinding extends ViewDataBinding {
    public final AppBarLayout appBar;

    public final ImageView searchIcon;

    /**
     * This is a nested binding, not a view. ChatListBinding forwards invalidation, the lifecycle
     * owner and pending-binding checks to it so it rebinds along with this binding.
     */
    public final ButtonListLayoutBinding chatListLayout;

    public final AppCompatEditText searchEdit;

    public final RelativeLayout contentLayout;

    public final ImageView closeIcon;

    public final TabLayout tabs;

    public final TextView titleText;

    public final CoordinatorLayout coordinator;

    public ChatListPresenter viewModel;

    public TabbedSearchBinding(Object obj, View view, int i, AppBarLayout appBarLayout, ImageView imageView, ButtonListLayoutBinding buttonListLayoutBinding, AppCompatEditText appCompatEditText, RelativeLayout relativeLayout, ImageView imageView2, TabLayout tabLayout, TextView textView, CoordinatorLayout coordinatorLayout) {
        super(obj, view, i);
        this.appBar = appBarLayout;
        this.searchIcon = imageView;
        this.chatListLayout = buttonListLayoutBinding;
        this.searchEdit = appCompatEditText;
        this.contentLayout = relativeLayout;
        this.closeIcon = imageView2;
        this.tabs = tabLayout;
        this.titleText = textView;
        this.coordinator = coordinatorLayout;
    }
}
