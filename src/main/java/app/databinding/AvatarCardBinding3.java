package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for an avatar card showing photos, a badge, name and caption for a chat room view model.
 */
abstract public class AvatarCardBinding3 extends androidx.databinding.ViewDataBinding {

    public app.chatroom.ui.UserChatRoomUi viewModel;

    @NonNull
    public final ir.melvono.baham.tools.avatar.RoundedImageView photoView;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat contentLayout;

    @NonNull
    public final ir.melvono.baham.tools.avatar.RoundedImageView avatarView;

    @NonNull
    public final android.widget.ImageView badgeView;

    @NonNull
    public final androidx.cardview.widget.CardView cardView;

    @NonNull
    public final android.widget.TextView nameText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView captionText;

    /**
     * Creates an instance of <code>AvatarCardBinding3</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public AvatarCardBinding3(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            androidx.cardview.widget.CardView cardView,
            @NonNull
            ir.melvono.baham.tools.avatar.RoundedImageView avatarView,
            @NonNull
            android.widget.ImageView badgeView,
            @NonNull
            androidx.appcompat.widget.LinearLayoutCompat contentLayout,
            @NonNull
            ir.melvono.baham.tools.avatar.RoundedImageView photoView,
            @NonNull
            android.widget.TextView nameText,
            @NonNull
            androidx.appcompat.widget.AppCompatTextView captionText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.photoView = photoView;
        this.contentLayout = contentLayout;
        this.avatarView = avatarView;
        this.badgeView = badgeView;
        this.cardView = cardView;
        this.nameText = nameText;
        this.captionText = captionText;
    }

    @NonNull
    public static app.databinding.AvatarCardBinding3 inflate(
            @NonNull
            android.view.LayoutInflater inflater,
            @Nullable
            android.view.ViewGroup root,
            boolean attachToRoot
    ) {
        // Runs this before inflating with a null binding component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static app.databinding.AvatarCardBinding3 inflate(
            @NonNull
            android.view.LayoutInflater inflater,
            @Nullable
            android.view.ViewGroup root,
            boolean attachToRoot,
            @Nullable
            java.lang.Object bindingComponent
    ) {
        // Inflates the card layout resource; the result must be this binding type or the cast
        // throws.
        return (app.databinding.AvatarCardBinding3)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558828, root, attachToRoot, bindingComponent);
    }

    /**
     * Updates the ViewModel used by the data binding class.
     *
     * @param viewModel The ViewModel content to be assigned. This ViewModel provides the data
     *                  and state to be displayed in the corresponding view.
     */
    public abstract void setViewModel(@Nullable app.chatroom.ui.UserChatRoomUi viewModel);
}
