package ir.melvono.baham.tools.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar the editors' layouts place (font size and the like); its tick marks come from the
 * seek bar's own tickMark drawable.
 */
public class TickSeekBar extends AppCompatSeekBar {
    public TickSeekBar(Context context) {
        super(context);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
