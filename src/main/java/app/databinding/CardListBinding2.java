/*
 * Wraps a layout holding a CardView and a ListView, stores both view references and offers inflate
 * overloads that build the binding through ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class CardListBinding2 extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.cardview.widget.CardView cardView;
    @NonNull
    public final android.widget.ListView listView;

    public CardListBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView cardView, android.widget.ListView listView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.listView = listView;
    }

  /**
   * With attachToRoot true the inflated view is added to root; root may be null, in which case
   * LayoutInflater attaches nothing.
   */
  @NonNull
  public static CardListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static CardListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, Object component) {
    // The cast holds only if the binding generated for the inflated layout extends
    // CardListBinding2; otherwise a ClassCastException is thrown here.
    return ((CardListBinding2)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558857, root, attachToRoot, component));
  }
}
