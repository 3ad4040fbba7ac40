package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import ir.melvono.baham.util.lottie.BahamAnimationView;
import p4.g_2;
import p4.r_2;

public abstract class AnimatedButtonBinding extends r_2 {
  public final BahamAnimationView animationView;
  public final AppCompatButton button;

  public AnimatedButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BahamAnimationView animationView, AppCompatButton button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.button = button;
  }

  /**
   * Calls g_2.g() before delegating with a null component; layout params come from root when it is
   * non-null.
   */
  public static AnimatedButtonBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    g_2.g();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static AnimatedButtonBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // attachToRoot true with a null root would have no parent to attach to, so pass a root
    // whenever attaching.
    return (AnimatedButtonBinding) B(inflater, 2131558704, root, attachToRoot, component);
  }
}
