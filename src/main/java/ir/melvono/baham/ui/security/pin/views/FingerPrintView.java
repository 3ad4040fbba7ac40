package ir.melvono.baham.ui.security.pin.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The fingerprint icon of the lock screen: dimmed after a failed or unrecognised touch, full
 * again once reset.
 */
public class FingerPrintView extends AppCompatImageView {
    public FingerPrintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setAlpha(1f);
    }

    public void showFailure() {
        setAlpha(0.4f);
    }
}
