/*
 * Declares the shared base for bindings of a layout that holds a FrameLayout container and a
 * LottieCheckableView. Its inflate methods inflate that layout through the data binding library
 * and cast the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ir.melvono.baham.tools.waveSeekbar.LottieCheckableView;

/**
 * Base class for bindings
 */
public abstract class LottieCheckableBinding extends androidx.databinding.ViewDataBinding {
  public final FrameLayout container;
  public final LottieCheckableView lottieView;

  public LottieCheckableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, LottieCheckableView lottieView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.lottieView = lottieView;
  }

  public static LottieCheckableBinding inflate(LayoutInflater inflater) {
    // Inflates with the default binding component (null unless the app sets one).
    androidx.databinding.DataBindingComponent component = androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflateInternal(inflater, component);
  }

  public static LottieCheckableBinding inflateInternal(LayoutInflater inflater,
      Object component) {
    // The layout is inflated with no parent and is not attached, so the caller must add the
    // returned binding's root view to a view hierarchy itself.
    return (LottieCheckableBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558638, null, false, component);
  }
}
