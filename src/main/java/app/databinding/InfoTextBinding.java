/*
 * Binding for a text block of title, subtitle and footer views inside a RelativeLayout, plus a
 * plain String message field. The three-argument inflate forwards to the four-argument one, which
 * builds the binding with inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class InfoTextBinding extends ViewDataBinding {
  // views
  public final AppCompatTextView footerText;
  public final RelativeLayout container;
  public final AppCompatTextView subtitleText;
  public final AppCompatTextView titleText;
  // variable
  public String message;

  /**
   * Parameter order is container, title, subtitle, footer, unlike the field declarations; the
   * three text views share one type, so callers must pass them in exactly this order.
   */
  public InfoTextBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout container, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView footerText) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  /**
   * Calls DataBindingUtil.getDefaultComponent() before delegating with a null component.
   */
  public static InfoTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static InfoTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    // Returns the binding for the inflated layout; the cast fails at run time if that layout's
    // binding does not extend this class.
    return (InfoTextBinding) ViewDataBinding.inflateInternal(inflater, 2131558775, root, attachToRoot, component);
  }
}
