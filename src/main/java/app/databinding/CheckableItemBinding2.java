package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import p4.g_2;
import p4.r_2;

public abstract class CheckableItemBinding2 extends r_2 {
  public final CheckedTextView checkbox;

  public CheckableItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      CheckedTextView checkbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
  }

  /**
   * Runs g_2.g() first, then delegates with a null component.
   */
  public static CheckableItemBinding2 inflate(LayoutInflater inflater) {
    g_2.g();
    return inflate(inflater, null);
  }

  public static CheckableItemBinding2 inflate(LayoutInflater inflater, Object component) {
    // Always inflated without a parent and without attaching, so the caller must add the root view
    // itself.
    return (CheckableItemBinding2) B(inflater, 2131558680, null, false, component);
  }
}
