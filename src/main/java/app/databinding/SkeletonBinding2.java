package app.databinding;

import androidx.annotation.NonNull;

/**
 * Base for a layout showing a skeleton placeholder view for a chat room view model.
 */
abstract public class SkeletonBinding2 extends androidx.databinding.ViewDataBinding {

    /**
     * View model reference, null until a subclass sets it.
     */
    public app.chatroom.ui.UserChatRoomUi viewModel;

    @NonNull
    public final ir.melvono.baham.ui.servicetab.SkeletonView skeletonView;

    /**
     * Creates an instance of <code>SkeletonBinding2</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public SkeletonBinding2(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            ir.melvono.baham.ui.servicetab.SkeletonView skeletonView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.skeletonView = skeletonView;
    }
}
