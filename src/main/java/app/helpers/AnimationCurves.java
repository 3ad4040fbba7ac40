package app.helpers;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * The standard ease curves as interpolators.
 */
public final class AnimationCurves {
    public static final Interpolator easeIn = PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f);
    public static final Interpolator easeOut = PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f);
    public static final Interpolator easeInOut = PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f);

    private AnimationCurves() {
    }
}
