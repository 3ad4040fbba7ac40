/*
 * Binding for a layout whose only referenced view is a RecyclerView, with no variables. Instances
 * come from the two static inflate methods. The three-argument form looks up the default
 * DataBindingComponent and passes it on. The four-argument form inflates a fixed layout resource
 * through ViewDataBinding.inflateInternal and casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemBinding2 extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  public RecyclerItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * This overload passes the default component configured globally, so inflation uses whatever
   * default is configured globally.
   */
  @NonNull
  public static RecyclerItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up and passed on
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @SuppressWarnings("deprecation")
  public static RecyclerItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast succeeds only if this resource id names this binding's layout; inflateInternal is
    // deprecated, which the annotation above silences.
    return (RecyclerItemBinding2)ViewDataBinding.inflateInternal(inflater, 2131558827, root, attachToRoot, component);
  }
}
