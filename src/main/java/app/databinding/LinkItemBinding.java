/*
 * Abstract base holding eight views of a list row, each assigned once by the constructor, and an
 * AdsChatroomUi item that setItem receives.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LinkItemBinding extends androidx.databinding.ViewDataBinding {

    public LinkItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView titleText
        , ir.melvono.baham.tools.avatar.RoundedImageView avatarImage
        , androidx.appcompat.widget.AppCompatButton actionButton
        , androidx.appcompat.widget.AppCompatTextView nameText
        , android.widget.TextView subtitleText
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.AppCompatTextView badgeText
        , android.view.View divider
    ) {
        // Arguments are stored in the order received; several share a type, such as the three
        // AppCompatTextViews, so a subclass passing them in another order would still compile and
        // fill the wrong fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.avatarImage = avatarImage;
        this.actionButton = actionButton;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.rootLayout = rootLayout;
        this.badgeText = badgeText;
        this.divider = divider;
    }
    /**
     * Abstract: each concrete binding decides how a new item reaches the views.
     */
    public abstract void setItem(@Nullable app.chatroom.ui.AdsChatroomUi Item);

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final ir.melvono.baham.tools.avatar.RoundedImageView avatarImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton actionButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView nameText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView badgeText;
    @NonNull
    public final android.view.View divider;
    /**
     * Public and mutable; nothing in this class writes it.
     */
    public app.chatroom.ui.AdsChatroomUi item;
}
