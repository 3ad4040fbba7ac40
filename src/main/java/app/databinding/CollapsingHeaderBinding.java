package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds twelve views, including an app bar, a collapsing toolbar and a toolbar. model is a
 * PocketModel field with no setter on this class.
 */
public abstract class CollapsingHeaderBinding extends androidx.databinding.ViewDataBinding {

    public CollapsingHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar
        , ir.melvono.baham.tools.EmojiconTextView titleText
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
        , android.widget.LinearLayout contentLayout
        , androidx.appcompat.widget.AppCompatImageView avatarImage
        , androidx.appcompat.widget.AppCompatImageView backImage
        , androidx.recyclerview.widget.RecyclerView listView
        , android.widget.TextView subtitleText
        , android.widget.TextView countText
        , android.widget.TextView dateText
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.titleText = titleText;
        this.coordinator = coordinator;
        this.contentLayout = contentLayout;
        this.avatarImage = avatarImage;
        this.backImage = backImage;
        this.listView = listView;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.dateText = dateText;
        this.toolbar = toolbar;
    }

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final ir.melvono.baham.tools.EmojiconTextView titleText;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView avatarImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView backImage;
    /**
     * listView is the only view here that may be null, so check it before use.
     */
    @Nullable
    public final androidx.recyclerview.widget.RecyclerView listView;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final android.widget.TextView dateText;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    public pocket.PocketModel model;
}
