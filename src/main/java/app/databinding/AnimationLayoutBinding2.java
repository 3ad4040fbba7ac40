/*
 * Keeps typed references to four views of one layout, a button, two text views and an animation
 * view, in final fields set once by the constructor; it declares no variables or binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public abstract class AnimationLayoutBinding2 extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final BahamAnimationView animationView;

  @NonNull
  public final TextView footerText;

  public AnimationLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, TextView messageText, BahamAnimationView animationView,
      TextView footerText) {
    // The superclass has to be built first, and the count passed here is how many observable slots
    // it tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.messageText = messageText;
    this.animationView = animationView;
    this.footerText = footerText;
  }
}
