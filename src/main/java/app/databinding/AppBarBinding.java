/*
 * Gives typed access to the views of an app bar layout: an AppBarLayout, a FrameLayout, an icon, a
 * SimpleDraweeView photo, a RecyclerView list and title and subtitle texts. It also has a
 * PinnedMessagesViewModel slot. A subclass such as AppBarBindingImpl supplies the views in its
 * constructor call, and the view model is set separately.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import channel.pinned.PinnedMessagesViewModel;

public abstract class AppBarBinding extends ViewDataBinding {
    /**
     * Not final and not a constructor argument, so it stays null until
     * AppBarBindingImpl.setViewModel or a caller assigns it.
     */
    public PinnedMessagesViewModel viewModel;
    public final AppBarLayout appBar;

    public final FrameLayout frame;

    public final AppCompatImageView icon;

    public final SimpleDraweeView photo;

    public final RecyclerView list;

    public final TextView titleText;

    public final TextView subtitleText;

    /**
     * Stores each view as given; titleText and subtitleText share a type, so swapped arguments
     * compile but bind the wrong view.
     */
    public AppBarBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar,
                         FrameLayout frame, AppCompatImageView icon, SimpleDraweeView photo, RecyclerView list,
                         TextView titleText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.frame = frame;
        this.icon = icon;
        this.photo = photo;
        this.list = list;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
