package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for a link card showing avatar, link text, icon and title for a story item.
 */
abstract public class LinkCardBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The bound story item; null until set through setViewModel.
     */
    public app.story.StoryItem viewModel;

    @NonNull
    public final androidx.cardview.widget.CardView cardView;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @NonNull
    public final android.view.View dividerView;

    @NonNull
    public final ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink linkText;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView avatarView;

    @NonNull
    public final android.widget.ImageView iconView;

    /**
     * Creates an instance of <code>LinkCardBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public LinkCardBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            androidx.cardview.widget.CardView cardView,
            @NonNull
            androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @NonNull
            com.facebook.drawee.view.SimpleDraweeView avatarView,
            @NonNull
            ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink linkText,
            @NonNull
            android.widget.ImageView iconView,
            @NonNull
            android.view.View dividerView,
            @NonNull
            android.widget.TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.avatarView = avatarView;
        this.linkText = linkText;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.titleText = titleText;
    }

    /**
     * Inflates and binds a new view to this data binder.
     *
     * @param inflater
     *         The {@link android.view.LayoutInflater} used to inflate the view.
     * @param root
     *         The root view if available, or {@code null} if not.
     * @param attachToRoot
     *         A boolean indicating whether the view should be attached to the given {@code root}.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static app.databinding.LinkCardBinding inflate(
            @NonNull
            android.view.LayoutInflater inflater,
            @Nullable
            android.view.ViewGroup root,
            boolean attachToRoot
    ) {
        // The same call the other inflate overloads make before inflating with a null component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * Inflates and binds a new view to this data binder.
     *
     * @param inflater
     *         The {@link android.view.LayoutInflater} used to inflate the view.
     * @param root
     *         The root view if available, or {@code null} if not.
     * @param attachToRoot
     *         A boolean indicating whether the view should be attached to the given {@code root}.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static app.databinding.LinkCardBinding inflate(
            @NonNull
            android.view.LayoutInflater inflater,
            @Nullable
            android.view.ViewGroup root,
            boolean attachToRoot,
            @Nullable
            java.lang.Object bindingComponent
    ) {
        // Inflates the link card layout; the cast fails if the layout yields another binding type.
        return (app.databinding.LinkCardBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558842, root, attachToRoot, bindingComponent);
    }

    /**
     * Updates the ViewModel used by the data binding class.
     *
     * @param viewModel The ViewModel content to be assigned. This ViewModel provides the data
     *                  and state to be displayed in the corresponding view.
     */
    public abstract void setViewModel(@Nullable app.story.StoryItem viewModel);
}
