/*
 * Abstract binding for a chatroom shop screen: it holds twelve views plus a nested
 * ChatroomItemBaseBinding, all set once by the constructor, and a public ChatroomShopViewModel
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ShopFragmentBinding extends androidx.databinding.ViewDataBinding {

    public ShopFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView badgeIcon
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , androidx.constraintlayout.widget.ConstraintLayout footerLayout
        , androidx.recyclerview.widget.RecyclerView listView
        , androidx.appcompat.widget.AppCompatImageView leftIcon
        , androidx.appcompat.widget.AppCompatImageView rightIcon
        , androidx.appcompat.widget.AppCompatTextView titleText
        , app.databinding.ChatroomItemBaseBinding innerBinding
        , com.google.android.material.card.MaterialCardView topCard
        , com.google.android.material.card.MaterialCardView bottomCard
        , androidx.appcompat.widget.AppCompatTextView nameText
        , androidx.appcompat.widget.AppCompatTextView countText
        , androidx.appcompat.widget.AppCompatTextView statusText
    ) {
        // Fields are assigned only after the superclass constructor, in the order the subclass
        // passes them; several arguments share a type, such as the four AppCompatTextViews, so a
        // swapped order would still compile.
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeIcon = badgeIcon;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.listView = listView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
        // innerBinding is a whole binding, so the nested layout's RemindDate is set through
        // innerBinding.setItem.
        this.innerBinding = innerBinding;
        this.topCard = topCard;
        this.bottomCard = bottomCard;
        this.nameText = nameText;
        this.countText = countText;
        this.statusText = statusText;
    }

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView badgeIcon;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    @Nullable
    public final androidx.recyclerview.widget.RecyclerView listView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView leftIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView rightIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final app.databinding.ChatroomItemBaseBinding innerBinding;
    @NonNull
    public final com.google.android.material.card.MaterialCardView topCard;
    @NonNull
    public final com.google.android.material.card.MaterialCardView bottomCard;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView nameText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView countText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView statusText;
    /**
     * No setter is declared for item here, unlike the abstract setItem on other bases, and this
     * class never assigns it.
     */
    public chatroom.shop.ChatroomShopViewModel item;
}
