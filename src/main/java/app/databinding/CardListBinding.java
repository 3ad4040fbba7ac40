/*
 * Abstract binding for a layout that holds a Material card and a ListView, both kept as final
 * fields. The layout is inflated through ViewDataBinding.inflateInternal, and the three-argument
 * overload hands off to the four-argument one with a null component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.card.MaterialCardView;

public abstract class CardListBinding extends androidx.databinding.ViewDataBinding {
  public final MaterialCardView card;

  public final ListView list;

  public CardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView card, ListView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.list = list;
  }

  /**
   * Forwards to the component overload with null after calling androidx.databinding.DataBindingUtil.getDefaultComponent().
   */
  public static CardListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * The result of inflateInternal is cast to this abstract type, so the layout resource passed
   * must yield a binding of a class that extends it, or the cast throws ClassCastException.
   */
  public static CardListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (CardListBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558854, root, attachToRoot, component);
  }
}
