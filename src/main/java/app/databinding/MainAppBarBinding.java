/*
 * Holds the views of a main screen: a CoordinatorLayout, an AppBarLayout, a Toolbar, a TabLayout,
 * a title, an icon, a container, a main FloatingActionButton and four
 * ExtendedFloatingActionButtons. It also holds the binding of an included layout and a
 * ChatListPresenter reference. The constructor only stores the references it is given, and the
 * class has no setter and no binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class MainAppBarBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    /**
     * This is the binding of the included layout, so its views are reached through this object
     * rather than through fields of this class.
     */
    @NonNull
    public final app.databinding.ButtonListLayoutBinding includedToolbar;
    @NonNull
    public final com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabPrimary;
    @NonNull
    public final com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabSecondary;
    @NonNull
    public final com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabTertiary;
    @NonNull
    public final com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabQuaternary;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.RelativeLayout container;
    @NonNull
    public final android.widget.TextView titleText;
    /**
     * Public and non-final, with no setter in this class; it is null until assigned.
     */
    public app.chat.list.ChatListPresenter mViewModel;

    public MainAppBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar, app.databinding.ButtonListLayoutBinding includedToolbar
        , com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabPrimary
        , com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabSecondary
        , com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabTertiary
        , com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton fabQuaternary
        , androidx.appcompat.widget.AppCompatImageView iconImage
        , com.google.android.material.floatingactionbutton.FloatingActionButton fab
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
        , com.google.android.material.tabs.TabLayout tabs
        , androidx.appcompat.widget.Toolbar toolbar, android.widget.RelativeLayout container
        , android.widget.TextView titleText
    ) {
        // The ViewDataBinding constructor runs first with the root and local field count, and then
        // the thirteen references are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.includedToolbar = includedToolbar;
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
        this.fabTertiary = fabTertiary;
        this.fabQuaternary = fabQuaternary;
        this.iconImage = iconImage;
        this.fab = fab;
        this.coordinator = coordinator;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.container = container;
        this.titleText = titleText;
    }

}
