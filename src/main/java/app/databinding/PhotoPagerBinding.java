/*
 * Abstract data-binding base for a screen built around a ViewPager2, with left and right
 * RelativeLayout panels, a title TextView, a backdrop view and a PullDismissLayout. The
 * constructor hands the component, root and observable field count to ViewDataBinding and keeps
 * each view in a public final field for callers to reach directly.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import ir.melvono.baham.tools.draglayout.PullDismissLayout;
import app.stories.StoryListPresenter;

/**
 * Base type for the pager screen. It holds the views and the bound StoryListPresenter.
 */
public abstract class PhotoPagerBinding extends ViewDataBinding {
    public final TextView titleText;
    public final View backdrop;
    public final PullDismissLayout dismissLayout;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public final ViewPager2 viewPager;
    public StoryListPresenter mPagerModel;

    public PhotoPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText, View backdrop, PullDismissLayout dismissLayout,
        RelativeLayout leftPanel, RelativeLayout rightPanel, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.backdrop = backdrop;
        this.dismissLayout = dismissLayout;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.viewPager = viewPager;
    }
}
