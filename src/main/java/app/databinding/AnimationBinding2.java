package app.databinding;

import androidx.annotation.NonNull;

/**
 * Base for a layout pairing an animation view with a message text.
 */
abstract public class AnimationBinding2 extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final ir.melvono.baham.util.lottie.BahamAnimationView animationView;

    @NonNull
    public final android.widget.TextView messageText;

    /**
     * Creates an instance of <code>AnimationBinding2</code>.
     *
     * @param bindingComponent
     *         The binding component to be used.
     * @param root
     *         The root view on which the binding will be applied.
     * @param localFieldCount
     *         Number of observed fields of this binding.
     */
    public AnimationBinding2(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            ir.melvono.baham.util.lottie.BahamAnimationView animationView,
            @NonNull
            android.widget.TextView messageText
    ) {
        // Both views are stored as given; the layout has no bound variable here.
        super(bindingComponent, root, localFieldCount);
        this.animationView = animationView;
        this.messageText = messageText;
    }
}
