/*
 * Abstract data-binding base that exposes a layout's animation view as a final field, set by
 * subclasses through the constructor along with the component, root and observed-field count.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public abstract class AnimationViewBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final BahamAnimationView animationView;

  public AnimationViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BahamAnimationView animationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
  }
}
