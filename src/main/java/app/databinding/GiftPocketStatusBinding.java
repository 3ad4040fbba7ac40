/*
 * Abstract base that holds the twelve views of a collapsing-toolbar screen with a list and text
 * rows, plus a Placeholder view model field. Subclasses pass the views in the parameter order
 * shown, and each lands in the field of the same name.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class GiftPocketStatusBinding extends androidx.databinding.ViewDataBinding {

    public GiftPocketStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar
        , ir.melvono.baham.tools.EmojiconTextView messageText
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
        , android.widget.LinearLayout contentLayout
        , androidx.appcompat.widget.AppCompatImageView avatarImage
        , androidx.appcompat.widget.AppCompatImageView backButton
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.TextView subtitleText
        , android.widget.TextView consumedText
        , android.widget.TextView remainingText
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        // Fields are set only after super returns, so they are still null while the superclass
        // constructor runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.messageText = messageText;
        this.coordinator = coordinator;
        this.contentLayout = contentLayout;
        this.avatarImage = avatarImage;
        this.backButton = backButton;
        this.recyclerView = recyclerView;
        this.subtitleText = subtitleText;
        this.consumedText = consumedText;
        this.remainingText = remainingText;
        this.toolbar = toolbar;
    }

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final ir.melvono.baham.tools.EmojiconTextView messageText;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView avatarImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView backButton;
    /**
     * recyclerView is the only view here that may be null, so check it before use.
     */
    @Nullable
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView consumedText;
    @NonNull
    public final android.widget.TextView remainingText;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * Typed as Placeholder and never set by this class; it stays null unless assigned from
     * outside.
     */
    public app.gift.pocket.Placeholder viewModel;
}
