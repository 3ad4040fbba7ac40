/*
 * Holds the two views of an inflated layout, an animation view and a button, as final fields set
 * once in the constructor. The static inflate methods are the entry points: the three-argument one
 * forwards to the four-argument one, which has ViewDataBinding.inflateInternal inflate the layout
 * and build the concrete binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import ir.melvono.baham.util.lottie.BahamAnimationView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class AnimatedButtonBinding extends ViewDataBinding {
  public final BahamAnimationView animationView;
  public final AppCompatButton button;

  public AnimatedButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BahamAnimationView animationView, AppCompatButton button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.button = button;
  }

  /**
   * Calls DataBindingUtil.getDefaultComponent() before delegating with a null component; layout params come from root when it is
   * non-null.
   */
  public static AnimatedButtonBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static AnimatedButtonBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast succeeds only if the binding created for this layout id extends this class;
    // otherwise a ClassCastException is thrown.
    return (AnimatedButtonBinding) inflateInternal(inflater, 2131558704, root, attachToRoot, component);
  }
}
