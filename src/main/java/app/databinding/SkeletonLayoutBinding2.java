/*
 * Holds five SkeletonView references from one layout and nothing else: no variables, setters or
 * inflate helpers. The constructor passes the base arguments up to ViewDataBinding and stores each
 * view once in a final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.ui.servicetab.SkeletonView;

public abstract class SkeletonLayoutBinding2 extends ViewDataBinding {
  @NonNull
  public final SkeletonView skeletonOne;

  @NonNull
  public final SkeletonView skeletonTwo;

  @NonNull
  public final SkeletonView skeletonThree;

  @NonNull
  public final SkeletonView skeletonFour;

  @NonNull
  public final SkeletonView skeletonFive;

  public SkeletonLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      SkeletonView skeletonOne, SkeletonView skeletonTwo, SkeletonView skeletonThree,
      SkeletonView skeletonFour, SkeletonView skeletonFive) {
    // The superclass is built first; the field count it receives sets its observable slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.skeletonOne = skeletonOne;
    this.skeletonTwo = skeletonTwo;
    this.skeletonThree = skeletonThree;
    this.skeletonFour = skeletonFour;
    this.skeletonFive = skeletonFive;
  }
}
