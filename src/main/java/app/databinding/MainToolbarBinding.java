/*
 * Abstract binding base for a screen with an app bar, toolbar and title, a swipe-refresh grid list
 * in a coordinator layout, and an included sub-layout. It stores these views and a presenter slot
 * but contains no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import ir.melvono.baham.tools.GridRecyclerView;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;

import app.cards.ServicesPresenter;
import androidx.databinding.ViewDataBinding;

public abstract class MainToolbarBinding extends ViewDataBinding{
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final GridRecyclerView gridList;

    @NonNull
    public final LottieSwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final CoordinatorLayout coordinator;

    /**
     * Not final; null until assigned and not read here.
     */
    public ServicesPresenter mRefreshModel;

    /**
     * Holds the included layout's binding rather than a plain view; it is nullable, so callers
     * must check it before use.
     */
    @Nullable
    public final AnimationButtonBinding includedContent;
    /**
     * The argument order is fixed by this constructor and differs from the field order, so
     * subclasses must pass views positionally.
     */
    public MainToolbarBinding(Object component, View root, int localFieldCount,
        AppBarLayout appBar, AnimationButtonBinding includedContent, CoordinatorLayout coordinator,
        GridRecyclerView gridList, LottieSwipeRefreshLayout swipeRefresh, Toolbar toolbar,
        TextView titleText) {
        super(component, root, localFieldCount);
        this.appBar = appBar;
        this.includedContent = includedContent;
        this.coordinator = coordinator;
        this.gridList = gridList;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }
}
