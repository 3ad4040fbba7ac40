/*
 * Holds the views of a date dialog layout: a container, positive and negative MaterialButtons, a
 * message text, a divider and a PersianDatePicker. It builds itself by inflating that layout
 * through ViewDataBinding.inflateInternal. The constructor only stores the views, and the class
 * declares no variables, so nothing here reacts to model changes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class DatePickerBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout container;
    @NonNull
    public final com.google.android.material.button.MaterialButton positiveButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton negativeButton;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final ir.melvono.baham.ui.profileEdit.sheets.PersianDatePicker datePicker;

    public DatePickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout container, com.google.android.material.button.MaterialButton positiveButton
        , com.google.android.material.button.MaterialButton negativeButton
        , android.widget.TextView messageText, android.view.View divider
        , ir.melvono.baham.ui.profileEdit.sheets.PersianDatePicker datePicker
    ) {
        // The _localFieldCount argument tells ViewDataBinding how many observable slots the
        // concrete subclass may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.messageText = messageText;
        this.divider = divider;
        this.datePicker = datePicker;
    }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    // Returns the same type as the four-argument overload, to which it delegates with a null
    // component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, Object component) {
    // The attachToRoot flag follows LayoutInflater: when it is true and root is not null, the new
    // view is added to root.
    return ((DatePickerBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558644, root, attachToRoot, component));
  }
}
