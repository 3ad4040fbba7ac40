/*
 * Abstract data-binding base for a layout with one BahamAnimationView, which the constructor
 * stores in a public final field after the ViewDataBinding super call.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public abstract class AnimationBinding extends ViewDataBinding {
    public final BahamAnimationView animationView;

    public AnimationBinding(Object _bindingComponent, View _root, int _localFieldCount,
        BahamAnimationView animationView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
    }
}
