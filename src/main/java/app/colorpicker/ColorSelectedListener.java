package app.colorpicker;

import android.content.DialogInterface;

/** Told the colour chosen in a ColorDialogBuilder dialog, with all the colours it offered. */
public interface ColorSelectedListener {
    void onColorSelected(DialogInterface dialog, int colorSelected, Integer[] colors);
}
