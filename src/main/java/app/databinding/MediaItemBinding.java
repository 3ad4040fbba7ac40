/*
 * Abstract binding for a chat list row with fifteen views, three of them SimpleDraweeViews, and a
 * ChatRowModel item that setItem receives. The static inflate methods build it from one fixed
 * layout resource.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class MediaItemBinding extends androidx.databinding.ViewDataBinding {

    public MediaItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView thumbnail
        , ir.melvono.baham.util.lottie.BahamAnimationView animationView
        , android.widget.ImageView iconImage
        , com.facebook.drawee.view.SimpleDraweeView avatarImage
        , android.view.View overlay
        , android.widget.ImageView statusIcon
        , android.widget.RelativeLayout rootLayout
        , com.facebook.drawee.view.SimpleDraweeView coverImage
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , ir.melvono.baham.tools.EmojiconTextView titleText
        , android.widget.TextView subtitleText
        , android.widget.TextView countText
        , ir.melvono.baham.tools.EmojiconTextView bodyText
        , android.widget.ImageView muteIcon
        , android.widget.ImageView checkIcon
    ) {
        // Each view is stored once in the field of the same name, in the order the subclass passes
        // them.
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.animationView = animationView;
        this.iconImage = iconImage;
        this.avatarImage = avatarImage;
        this.overlay = overlay;
        this.statusIcon = statusIcon;
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.bodyText = bodyText;
        this.muteIcon = muteIcon;
        this.checkIcon = checkIcon;
    }
    @NonNull
    public static MediaItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // the default component is looked up but not passed on
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        // Passing null means the inflated binding never receives the default component, whatever
        // getDefaultComponent returned; callers wanting a component must use the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static MediaItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the fixed layout and returns its binding; the cast throws
        // ClassCastException if that binding is not a MediaItemBinding.
        return (MediaItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558805, root, attachToRoot, bindingComponent);
    }

    /**
     * Abstract: how a new row model reaches the views is up to each concrete binding.
     */
    public abstract void setItem(@Nullable app.chat.list.ChatRowModel Item);

    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView thumbnail;
    @NonNull
    public final ir.melvono.baham.util.lottie.BahamAnimationView animationView;
    @Nullable
    public final android.widget.ImageView iconImage;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView avatarImage;
    @NonNull
    public final android.view.View overlay;
    @NonNull
    public final android.widget.ImageView statusIcon;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView coverImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final ir.melvono.baham.tools.EmojiconTextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final ir.melvono.baham.tools.EmojiconTextView bodyText;
    @NonNull
    public final android.widget.ImageView muteIcon;
    @NonNull
    public final android.widget.ImageView checkIcon;
    /**
     * Public and never assigned by this class, so it is null until set from outside.
     */
    public app.chat.list.ChatRowModel item;
}
