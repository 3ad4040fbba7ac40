/*
 * Holds typed references to the four views of a layout (an AppCompatButton, a BahamAnimationView,
 * and title and subtitle TextViews) that a subclass constructor passes in. It declares no bound
 * variable and no binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public abstract class AnimationButtonBinding extends ViewDataBinding {
    public final AppCompatButton button;

    public final TextView titleText;

    public final BahamAnimationView animation;

    public final TextView subtitleText;

    /**
     * Passes the component, root and field count to ViewDataBinding, then stores each view as
     * given, with no null checks.
     */
    public AnimationButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatButton button, TextView titleText, BahamAnimationView animation, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.titleText = titleText;
        this.animation = animation;
        this.subtitleText = subtitleText;
    }
}
