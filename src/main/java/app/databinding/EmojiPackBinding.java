/*
 * Abstract binding base for an emoji pack item that stores a header layout, title, count and price
 * texts and the pack view. It also has a public slot for the purchase view model, and contains no
 * binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.melvono.baham.ui.shop.emoji.EmojiPackView;
import app.profile.ui.EmojiPurchaseViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class EmojiPackBinding extends ViewDataBinding{
    /**
     * Not final; null until something assigns it, and no code here reads it.
     */
    public EmojiPurchaseViewModel mPackModel;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final TextView countText;

    @NonNull
    public final EmojiPackView emojiPackView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView priceText;
    public EmojiPackBinding(Object component, View root, int localFieldCount,
        RelativeLayout headerLayout, TextView titleText, TextView countText,
        EmojiPackView emojiPackView, TextView priceText) {
        super(component, root, localFieldCount);
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.countText = countText;
        this.emojiPackView = emojiPackView;
        this.priceText = priceText;
    }
}
