/*
 * Detects taps on SpoilerParticle regions of a view. onDown claims the gesture and sets pressed
 * only when the touch lands inside some particle's bounds. onSingleTapUp then plays a click,
 * clears pressed and gives the listener the first particle that contains the tap point, along with
 * that point. Callers forward their MotionEvents through onTouchEvent.
 */
package app.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import java.util.List;

public class TouchGestureHelper {
    public interface TapListener {
        void onTap(SpoilerParticle particle, float x, float y);
    }

    public GestureDetectorCompat detector;

    /**
     * By default, the view's padding is subtracted from touch coordinates.
     */
    public TouchGestureHelper(View view, List<SpoilerParticle> particles, TapListener listener) {
        this(view, particles, true, listener);
    }

    public boolean pressed;

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public TouchGestureHelper(View view, List<SpoilerParticle> particles, boolean includePadding, TapListener listener) {
        detector = new GestureDetectorCompat(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Converts touch coordinates to content space by adding the scroll offset and, if
                // includePadding is set, removing left and top padding. For example, y 50, scroll
                // 100 and padding top 8 give 142.
                int x = (int) e.getX();
                int y = (int) e.getY() + view.getScrollY();
                if (includePadding) {
                    x -= view.getPaddingLeft();
                    y -= view.getPaddingTop();
                }
                for (SpoilerParticle particle : particles) {
                    if (particle.getBounds().contains(x, y)) {
                        pressed = true;
                        return true;
                    }
                }
                // A miss returns false, so the down is reported as unhandled.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pressed) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    // pressed is cleared before the hit test, so a tap that ends outside every
                    // particle also resets it.
                    pressed = false;
                    int x = (int) e.getX();
                    int y = (int) e.getY() + view.getScrollY();
                    if (includePadding) {
                        x -= view.getPaddingLeft();
                        y -= view.getPaddingTop();
                    }
                    // Particles are checked in list order and the first hit wins; with no hit,
                    // false is returned and the listener is not called.
                    for (SpoilerParticle particle : particles) {
                        if (particle.getBounds().contains(x, y)) {
                            listener.onTap(particle, x, y);
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }
}
