/*
 * Wraps a single CheckedTextView from an inflated layout, created through inflate without a
 * parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CheckableItemBinding2 extends ViewDataBinding {
  public final CheckedTextView checkbox;

  public CheckableItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      CheckedTextView checkbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
  }

  /**
   * Runs DataBindingUtil.getDefaultComponent() first, then delegates with a null component.
   */
  public static CheckableItemBinding2 inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  public static CheckableItemBinding2 inflate(LayoutInflater inflater, Object component) {
    // With a null parent and attachToRoot false, the returned view is detached, so the caller
    // attaches it, and the layout attributes of the layout's root are not turned into LayoutParams
    // here.
    return (CheckableItemBinding2) inflateInternal(inflater, 2131558680, null, false, component);
  }
}
