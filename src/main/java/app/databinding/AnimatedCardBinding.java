/*
 * Declares the typed view fields of a card binding and the ServiceItemHolder it shows: an
 * animation view, an action button, a card, an image view, a container and a count text. Concrete
 * subclasses implement setViewModel and do the binding work, and the static inflate methods build
 * an instance through the data binding library.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.cards.ServiceItemHolder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public abstract class AnimatedCardBinding extends ViewDataBinding {

  public final BahamAnimationView animationView;

  public final MaterialButton actionButton;

  public final CardView cardView;

  public final SimpleDraweeView avatarView;

  public final ConstraintLayout containerLayout;

  public final TextView countView;

  public ServiceItemHolder viewModel;

  public AnimatedCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BahamAnimationView animationView, MaterialButton actionButton, CardView cardView,
      SimpleDraweeView avatarView, ConstraintLayout containerLayout, TextView countView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.actionButton = actionButton;
    this.cardView = cardView;
    this.avatarView = avatarView;
    this.containerLayout = containerLayout;
    this.countView = countView;
  }

  /**
   * Convenience overload that passes a null binding component to the four-argument inflate.
   */
  public static AnimatedCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, parent, attachToRoot, null);
  }

  public static AnimatedCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot, Object component) {
    // inflateInternal inflates the fixed resource id under parent, attaching the result only when
    // attachToRoot is true, and returns the binding the library creates for it.
    return ViewDataBinding.inflateInternal(inflater, 2131558823, parent, attachToRoot, component);
  }

  public abstract void setViewModel(ServiceItemHolder viewModel);
}
