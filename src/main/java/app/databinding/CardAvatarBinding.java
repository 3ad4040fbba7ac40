/*
 * Abstract binding that only captures the views of a card layout: the CardView, an overlay, a
 * square container, two image views, two Fresco drawee views and a loading indicator. It declares
 * no variables or setters, so callers drive these views directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.melvono.baham.tools.SquareRelativeLayout;

public abstract class CardAvatarBinding extends androidx.databinding.ViewDataBinding {

    public final CardView cardView;

    public final View overlay;

    public final SquareRelativeLayout container;

    public final ImageView imageView;

    public final ImageView badgeView;

    public final SimpleDraweeView avatarView;

    public final SimpleDraweeView backgroundView;

    public final AVLoadingIndicatorView loadingView;

    /**
     * Each view is stored unchanged in its final field, in the order the concrete binding passes
     * them. localFieldCount goes to ViewDataBinding as the number of observable slots.
     */
    public CardAvatarBinding(Object component, View root, int localFieldCount,
                             final CardView cardView,

                             final View overlay,

                             final SquareRelativeLayout container,

                             final ImageView imageView,

                             final ImageView badgeView,

                             final SimpleDraweeView avatarView,

                             final SimpleDraweeView backgroundView,

                             final AVLoadingIndicatorView loadingView
    ) {
        super(component, root, localFieldCount);
        this.cardView = cardView;
        this.overlay = overlay;
        this.container = container;
        this.imageView = imageView;
        this.badgeView = badgeView;
        this.avatarView = avatarView;
        this.backgroundView = backgroundView;
        this.loadingView = loadingView;
    }
}
