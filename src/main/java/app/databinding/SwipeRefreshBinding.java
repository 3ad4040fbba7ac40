/*
 * Abstract binding for a list screen built from a frame, a relative container, a coordinator and a
 * LottieSwipeRefreshLayout, carrying a MessageListViewModel variable. It only stores what a
 * concrete subclass passes to its constructor and has no inflate helper or setter, so this class
 * itself neither inflates nor rebinds.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import app.messages.MessageListViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class SwipeRefreshBinding extends ViewDataBinding {
    public final FrameLayout frame;

    public final RelativeLayout relativeContainer;

    public final CoordinatorLayout coordinator;

    public final LottieSwipeRefreshLayout swipeRefresh;

    public MessageListViewModel refreshViewModel;

    public SwipeRefreshBinding(Object obj, View view, int i, FrameLayout frameLayout, RelativeLayout relativeLayout, CoordinatorLayout coordinatorLayout, LottieSwipeRefreshLayout lottieSwipeRefreshLayout) {
        super(obj, view, i);
        this.frame = frameLayout;
        this.relativeContainer = relativeLayout;
        this.coordinator = coordinatorLayout;
        this.swipeRefresh = lottieSwipeRefreshLayout;
    }
}
