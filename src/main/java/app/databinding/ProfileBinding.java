/*
 * Holds the eight views of a profile header so callers reach them as typed, non-null fields; the
 * constructor only passes the root and field count to the base binding and stores each view once.
 * No view model, setter or inflate method is declared here, so values are pushed into the views by
 * whatever code holds the binding.
 */
package app.databinding;

import androidx.annotation.NonNull;

abstract public class ProfileBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.view.View dividerView;

    @NonNull
    public final android.widget.TextView statusText;

    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView avatarView;

    @NonNull
    public final android.widget.TextView countText;

    @NonNull
    public final android.widget.TextView nameText;

    @NonNull
    public final android.widget.ImageView badgeView;

    @NonNull
    public final android.widget.RelativeLayout headerLayout;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout infoLayout;

    /**
     * Creates an instance of <code>ProfileBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public ProfileBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            android.widget.RelativeLayout headerLayout,
            @NonNull
            androidx.constraintlayout.widget.ConstraintLayout infoLayout,
            @NonNull
            android.view.View dividerView,
            @NonNull
            com.facebook.drawee.view.SimpleDraweeView avatarView,
            @NonNull
            android.widget.ImageView badgeView,
            @NonNull
            android.widget.TextView nameText,
            @NonNull
            android.widget.TextView statusText,
            @NonNull
            android.widget.TextView countText
    ) {
        super(bindingComponent, root, localFieldCount);
        // Fields are assigned in a different order from the parameters. Three TextView parameters
        // sit side by side, so swapping nameText, statusText or countText at the call site
        // compiles but shows text in the wrong view.
        this.dividerView = dividerView;
        this.statusText = statusText;
        this.avatarView = avatarView;
        this.countText = countText;
        this.nameText = nameText;
        this.badgeView = badgeView;
        this.headerLayout = headerLayout;
        this.infoLayout = infoLayout;
    }
}
