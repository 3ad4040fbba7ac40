/*
 * Abstract binding for a video player screen. It stores top and bottom frames, a cover image, an
 * avatar SimpleDraweeView, a coordinator and a media3 PlayerControlView, plus a ScreenStateBase
 * variable. It only keeps the views a concrete subclass passes in constructor order and has no
 * inflate helper or setter, so this class binds the variable to no view itself.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerControlView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.base2.ScreenStateBase;
import androidx.databinding.ViewDataBinding;

public abstract class VideoPlayerBinding extends ViewDataBinding {
    public final FrameLayout topFrame;

    public final FrameLayout bottomFrame;

    public final AppCompatImageView coverImage;

    public final SimpleDraweeView avatarImage;

    public final CoordinatorLayout coordinator;

    public final PlayerControlView playerControls;

    public ScreenStateBase videoModel;

    public VideoPlayerBinding(Object obj, View view, int i, FrameLayout frameLayout, FrameLayout frameLayout2, AppCompatImageView appCompatImageView, SimpleDraweeView simpleDraweeView, CoordinatorLayout coordinatorLayout, PlayerControlView playerControlView) {
        super(obj, view, i);
        this.topFrame = frameLayout;
        this.bottomFrame = frameLayout2;
        this.coverImage = appCompatImageView;
        this.avatarImage = simpleDraweeView;
        this.coordinator = coordinatorLayout;
        this.playerControls = playerControlView;
    }
}
