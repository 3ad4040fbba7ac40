/*
 * Binds a layout that exposes no named views. It carries only a ServiceItemHolder listener, set
 * through the abstract setListener, and creates itself through the same pair of inflate overloads
 * as the other layout bindings.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ChoiceBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Public and mutable; it is null until assigned.
     */
    public app.cards.ServiceItemHolder mListener;

    public ChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

  @NonNull
  public static ChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static ChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, Object component) {
    return ((ChoiceBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558822, root, attachToRoot, component));
  }

    /**
     * The listener is the only variable declared for this layout, and the argument may be null.
     */
    public abstract void setListener(@Nullable app.cards.ServiceItemHolder Listener);

}
