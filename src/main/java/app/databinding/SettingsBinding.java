/*
 * Holds typed references to a settings screen's views: an AppBarLayout with a Toolbar, title and
 * footer texts, a SwitchCompat toggle, an icon, a RecyclerView list, a RelativeLayout container
 * and a plain View divider. It also has a ReactionViewModel slot, with no setter or binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.callback.ReactionViewModel;

public abstract class SettingsBinding extends ViewDataBinding {
    public final AppBarLayout appBar;

    public final TextView titleText;

    public final SwitchCompat toggle;

    public final ImageView icon;

    public final RecyclerView list;

    public final RelativeLayout container;

    public final Toolbar toolbar;

    public final View divider;

    public final TextView footerText;

    /**
     * Not assigned here; null until a subclass or caller sets it.
     */
    public ReactionViewModel viewModel;

    /**
     * titleText and footerText are both TextViews, so swapping them compiles but binds the wrong
     * view.
     */
    public SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar,
                           TextView titleText, SwitchCompat toggle, ImageView icon, RecyclerView list,
                           RelativeLayout container, Toolbar toolbar, View divider, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.titleText = titleText;
        this.toggle = toggle;
        this.icon = icon;
        this.list = list;
        this.container = container;
        this.toolbar = toolbar;
        this.divider = divider;
        this.footerText = footerText;
    }
}
