/*
 * Fills a plain single-choice AlertDialog with text swatches. The builder methods only store
 * settings, and build() turns them into the list and buttons; the wheel type and alpha slider
 * setters keep nothing. The list's click listener and the positive button share the selected
 * index, and the button looks the colour up in the same array.
 */
package app.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.flask.colorpicker.ColorPickerView;

/**
 * Builds a colour choice dialog (a list, whatever wheel type or alpha slider is asked for): `density` colours around the hue circle (plus white and black),
 * each a swatch in a single-choice list; the positive button reports the chosen one.
 */
public class ColorDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private int density = 10;
    private CharSequence positiveText;
    private ColorSelectedListener positiveListener;
    /**
     * Index into the colours of the last build; it is reset to 0 on each build, so the initial
     * colour is the default choice.
     */
    private int selected;

    private ColorDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorDialogBuilder showAlphaSlider(boolean show) {
        return this;
    }

    public ColorDialogBuilder density(int density) {
        // At least one hue, so the division in build() never divides by zero.
        this.density = Math.max(1, density);
        return this;
    }

    public ColorDialogBuilder setPositiveButton(CharSequence text, ColorSelectedListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        // Holds the initial colour, then density hues, then white and black; density 10 gives 13
        // entries.
        final Integer[] colors = new Integer[density + 3];
        colors[0] = initialColor;
        for (int i = 0; i < density; i++) {
            // Hues are spread evenly at full saturation and value: with density 4 they sit at 0,
            // 90, 180 and 270 degrees.
            colors[i + 1] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        colors[density + 1] = Color.WHITE;
        colors[density + 2] = Color.BLACK;
        CharSequence[] swatches = new CharSequence[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Each swatch is a row of block characters, drawn in its colour by a span over the
            // whole text.
            SpannableString s = new SpannableString("\u2588\u2588\u2588\u2588\u2588\u2588");
            s.setSpan(new ForegroundColorSpan(colors[i]), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            swatches[i] = s;
        }
        selected = 0;
        builder.setSingleChoiceItems(swatches, 0, (dialog, which) -> selected = which);
        // Without a listener the dialog has no positive button at all.
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, (dialog, which) ->
                    positiveListener.onColorSelected(dialog, colors[selected], colors));
        }
        return builder.create();
    }
}
