/*
 * Abstract base holding five views of a buy screen, each stored once by the constructor in the
 * order the subclass passes them, plus a BuyChatroomViewModel field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ChatroomShopBuyBindingBase extends androidx.databinding.ViewDataBinding {

    public ChatroomShopBuyBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconImage
        , android.widget.TextView titleText
        , ir.melvono.baham.tools.button.ActionButton actionButton
        , android.widget.TextView subtitleText
        , com.google.android.material.tabs.TabLayout tabLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.tabLayout = tabLayout;
    }

    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final ir.melvono.baham.tools.button.ActionButton actionButton;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    /**
     * Nothing in this class assigns model and no setter is declared for it here, so it stays null
     * unless assigned from outside.
     */
    public app.chatroom.buytype.BuyChatroomViewModel model;
}
