package com.flask.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the colour picker library's view (not the library). The code uses only its wheel
 * type, which the app's colour dialog builder takes.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
