/*
 * Abstract binding for a channel detail screen that holds 24 final view references, among them
 * three ActionTitleRecyclerView lists, three rounded avatars, a scroll view and a divider, plus
 * two view models: a channel header and a chat-room footer. A subclass constructor passes every
 * view in, and each is stored once, so the references never change after construction. The two
 * models are set separately through the abstract setters, which a subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.chatroom.ui.UserChatRoomUi;
import chatroom.adapter.ChannelHeader;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.tools.list.ActionTitleRecyclerView;
import ir.melvono.baham.tools.ui.CustomIndicatorView;
import androidx.databinding.ViewDataBinding;

public abstract class ChannelDetailBinding extends ViewDataBinding {
    /**
     * Public and mutable, unlike the view fields; nothing in this class assigns it, so it stays
     * null until a subclass or caller sets it, and the same holds for footerViewModel.
     */
    public ChannelHeader headerViewModel;
    public final ImageView imageView;
    public final AppCompatImageView avatarImage;
    public final AppCompatTextView titleView;
    public UserChatRoomUi footerViewModel;
    public final CustomIndicatorView indicator;
    public final ActionTitleRecyclerView recyclerView;
    public final ConstraintLayout layout;
    public final AppCompatImageView icon;
    public final RoundedImageView avatarOne;
    public final ConstraintLayout layoutOne;
    public final RoundedImageView avatarTwo;
    public final RoundedImageView avatarThree;
    public final ConstraintLayout layoutTwo;
    public final ActionTitleRecyclerView recyclerViewTwo;
    public final RelativeLayout relativeLayout;
    public final AppCompatTextView subtitleView;
    public final LinearLayoutCompat linearLayout;
    public final AppCompatImageView iconViewTwo;
    public final ImageView imageViewTwo;
    public final NestedScrollView scrollView;
    public final AppCompatTextView titleViewTwo;
    public final AppCompatTextView subtitleViewTwo;
    public final ActionTitleRecyclerView recyclerViewThree;
    public final TextView textView;
    public final View divider;

    /**
     * The first three parameters go to ViewDataBinding and the rest map one-to-one onto the view
     * fields of the same name; several share a type (three ActionTitleRecyclerView, three
     * RoundedImageView, three ConstraintLayout), so a swapped argument still compiles but stores
     * the wrong view.
     */
    public ChannelDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, AppCompatImageView avatarImage, AppCompatTextView titleView, CustomIndicatorView indicator, ActionTitleRecyclerView recyclerView, ConstraintLayout layout, AppCompatImageView icon, RoundedImageView avatarOne, ConstraintLayout layoutOne, RoundedImageView avatarTwo, RoundedImageView avatarThree, ConstraintLayout layoutTwo, ActionTitleRecyclerView recyclerViewTwo, RelativeLayout relativeLayout, AppCompatTextView subtitleView, LinearLayoutCompat linearLayout, AppCompatImageView iconViewTwo, ImageView imageViewTwo, NestedScrollView scrollView, AppCompatTextView titleViewTwo, AppCompatTextView subtitleViewTwo, ActionTitleRecyclerView recyclerViewThree, TextView textView, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.avatarImage = avatarImage;
        this.titleView = titleView;
        this.indicator = indicator;
        this.recyclerView = recyclerView;
        this.layout = layout;
        this.icon = icon;
        this.avatarOne = avatarOne;
        this.layoutOne = layoutOne;
        this.avatarTwo = avatarTwo;
        this.avatarThree = avatarThree;
        this.layoutTwo = layoutTwo;
        this.recyclerViewTwo = recyclerViewTwo;
        this.relativeLayout = relativeLayout;
        this.subtitleView = subtitleView;
        this.linearLayout = linearLayout;
        this.iconViewTwo = iconViewTwo;
        this.imageViewTwo = imageViewTwo;
        this.scrollView = scrollView;
        this.titleViewTwo = titleViewTwo;
        this.subtitleViewTwo = subtitleViewTwo;
        this.recyclerViewThree = recyclerViewThree;
        this.textView = textView;
        this.divider = divider;
    }

    /**
     * Abstract, with a separate setter for each model, so the header can be replaced without
     * touching the footer and the other way round.
     */
    public abstract void setHeaderViewModel(ChannelHeader headerViewModel);

    public abstract void setFooterViewModel(UserChatRoomUi footerViewModel);
}
