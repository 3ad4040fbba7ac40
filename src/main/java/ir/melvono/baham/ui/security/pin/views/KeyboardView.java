/*
 * Builds the pin keypad in code as four horizontal rows of equal-width keys and sends each tap to
 * one LockCallback as a KeyboardButtonEnum. The layout is a grid of int codes: a digit stands for
 * itself, -1 for the clear key and -2 for an empty cell. Taps made before
 * setKeyboardButtonClickedListener is called do nothing.
 */
package ir.melvono.baham.ui.security.pin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melvono.baham.ui.security.pin.enums.KeyboardButtonEnum;
import listeners.LockCallback;

/**
 * The pin keyboard: rows 1-3, 4-6, 7-9 and a last row of 0 and the clear key.
 */
public class KeyboardView extends LinearLayout {
    private LockCallback listener;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // -2 leaves the bottom-left cell blank, so 0 sits under 8.
        int[][] rows = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {-2, 0, -1}};
        for (int[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int value : row) line.addView(createKey(context, value), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createKey(Context context, int value) {
        if (value == -2) return new View(context);
        View key;
        if (value == -1) {
            ImageButton clear = new ImageButton(context);
            clear.setImageResource(android.R.drawable.ic_input_delete);
            clear.setBackground(null);
            key = clear;
        } else {
            TextView digit = new TextView(context);
            digit.setText(String.valueOf(value));
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(28);
            // 16 dp converted to pixels, so the key height follows screen density.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            digit.setPadding(0, padding, 0, padding);
            key = digit;
        }
        // values()[value] relies on BUTTON_0 to BUTTON_9 being declared first and in order, so
        // value 5 maps to BUTTON_5.
        KeyboardButtonEnum button = value == -1 ? KeyboardButtonEnum.BUTTON_CLEAR : KeyboardButtonEnum.values()[value];
        key.setOnClickListener(v -> {
            if (listener != null) listener.onKeyboardClick(button);
        });
        return key;
    }

    public void setKeyboardButtonClickedListener(LockCallback listener) {
        this.listener = listener;
    }
}
