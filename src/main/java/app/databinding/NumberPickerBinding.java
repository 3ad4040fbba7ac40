/*
 * Abstract binding over a picker layout with five NumberPickers (hour, minute, second, day and
 * month) and a separator text view. Callers use inflate, which forwards the parent and attach flag
 * to inflateInternal with a null component. inflateInternal inflates a fixed layout resource and
 * casts the resulting binding to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class NumberPickerBinding extends ViewDataBinding {
    public final NumberPicker hourPicker;

    public final TextView separator;

    public final NumberPicker minutePicker;

    public final NumberPicker secondPicker;

    public final NumberPicker dayPicker;

    public final NumberPicker monthPicker;

    public NumberPickerBinding(Object obj, View view, int i, NumberPicker numberPicker, TextView textView, NumberPicker numberPicker2, NumberPicker numberPicker3, NumberPicker numberPicker4, NumberPicker numberPicker5) {
        super(obj, view, i);
        this.hourPicker = numberPicker;
        this.separator = textView;
        this.minutePicker = numberPicker2;
        this.secondPicker = numberPicker3;
        this.dayPicker = numberPicker4;
        this.monthPicker = numberPicker5;
    }

    public static NumberPickerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The default component's result is discarded; the component passed on is null.
        DataBindingUtil.getDefaultComponent();
        return inflateInternal(layoutInflater, viewGroup, z, null);
    }

    public static NumberPickerBinding inflateInternal(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // z is the attach-to-parent flag. It is handed with viewGroup to the layout inflater,
        // which decides whether the root is added to viewGroup.
        return (NumberPickerBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558975, viewGroup, z, obj);
    }
}
